/*
 * Wraps a LoginPane as a DefaultWidget: the constructor creates the pane, gives it the callback
 * and binds it to the session model, and the size and node methods pass through to that pane.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.widget.DefaultWidget;

import javafx.scene.layout.Pane;

import org.opendolphin.core.PresentationModel;

public class LoginWidget extends DefaultWidget {
    final private LoginPane loginPane;

    public LoginWidget(AuthorizationCallback callback, PresentationModel userSessionModel) {
        loginPane = new LoginPane();
        loginPane.setCallback(callback);
        loginPane.setUserSession(userSessionModel);
    }

    @Override
    public double getMinWidth() {
        return loginPane.getMinWidth();
    }

    @Override
    public double getMinHeight() {
        return loginPane.getMinHeight();
    }

    @Override
    public Pane getAsNode() {
        return loginPane;
    }
}
