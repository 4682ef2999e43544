/*
 * Runs a login loop for the "method.local" authorization method. authorize listens to the session
 * model's validated attribute and shows the login. Each later change either runs the success
 * action (true) or shows the login again (false). The actions come from the onSuccess, onShowLogin
 * and onFailure setters: showLoginAction must be set before authorize, and onSuccess before
 * validated becomes true.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.session.AuthorizationMethod;
import eu.dalvorix.api.session.OnFailureAction;
import eu.dalvorix.api.session.OnSuccessAction;
import eu.dalvorix.api.session.ShowLoginAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.opendolphin.core.PresentationModel;

public class AuthorizationTrigger implements AuthorizationMethod, PropertyChangeListener {

    private AuthorizationCallback callback;
    private OnSuccessAction onSuccess;
    private ShowLoginAction showLoginAction;
    private OnFailureAction onFailureAction;
    private PresentationModel userSessionModel;

    @Override
    public String getSupportedMethod() {
        return "method.local";
    }

    @Override
    public void authorize(AuthorizationCallback authorizationCallback, PresentationModel userSessionModel) {
        this.callback = authorizationCallback;
        this.userSessionModel = userSessionModel;
        // Registered again on each authorize call, on whichever model is passed in.
        this.userSessionModel.getAt("validated").addPropertyChangeListener("value", this);
        showLoginAction.perform(callback, this.userSessionModel);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is cast to Boolean, so the validated attribute must hold a Boolean.
        if ((Boolean) evt.getNewValue()) {
            this.onSuccess.perform();
        } else {
            showLoginAction.perform(callback, userSessionModel);
        }
    }

    @Override
    public void onSuccess(OnSuccessAction onSuccessAction) {
        this.onSuccess = onSuccessAction;
    }

    @Override
    public void onShowLogin(ShowLoginAction showLoginAction) {
        this.showLoginAction = showLoginAction;
    }

    @Override
    public void onFailure(OnFailureAction onFailureAction) {
        this.onFailureAction = onFailureAction;
    }

    @Override
    public void triggerFailure(OnFailureAction.Type type) {
        // The failure action is optional: if none was set, the trigger does nothing.
        if (onFailureAction != null) {
            onFailureAction.perform(type);
        }
    }

}
