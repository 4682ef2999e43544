/*
 * Finds StyleManager implementations through the NetBeans default Lookup; Default forwards to the
 * first one registered, while Locator can also pick one by class name.
 */
package eu.dalvorix.api.style;

import java.util.Collection;

import javafx.scene.Scene;

import org.openide.util.Lookup;

public interface StyleManager
{
	void applyFormStyle(Scene scene);

	public class Default
	{
		public static void applyFormStyle(Scene scene)
		{
			Locator.locate().applyFormStyle(scene);
		}
	}

	public class Locator
	{
		public static StyleManager locate(String name)
		{
			StyleManager result = null;
			Collection<? extends StyleManager> styleManagers = Lookup.getDefault().lookupAll(StyleManager.class);
			for (StyleManager styleManager : styleManagers)
			{
				// Matching uses the simple class name and ignores case, so "darkstyle" finds a
				// class named DarkStyle; with no match, null is returned.
				if(name.equalsIgnoreCase(styleManager.getClass().getSimpleName()))
				{
					result = styleManager;
					break;
				}
			}
			return result;
		}

		public static StyleManager locate()
		{
			return Lookup.getDefault().lookup(StyleManager.class);
		}
	}
}
