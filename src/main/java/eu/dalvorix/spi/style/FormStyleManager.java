package eu.dalvorix.spi.style;

import eu.dalvorix.api.style.StyleManager;

import javafx.scene.Scene;

/**
 * Gives a scene the form stylesheet shipped beside this class.
 */
public class FormStyleManager implements StyleManager
{
	@Override
	public void applyFormStyle(Scene scene)
	{
		scene.getStylesheets().add(FormStyleManager.class.getResource("form.css").toExternalForm());
	}
}
