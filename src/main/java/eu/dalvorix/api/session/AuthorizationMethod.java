package eu.dalvorix.api.session;

import org.opendolphin.core.PresentationModel;

/**
 * A way to authorize the user session, chosen by the session's "method".
 */
public interface AuthorizationMethod
{
	String getSupportedMethod();

	void authorize(AuthorizationCallback authorizationCallback, PresentationModel userSessionModel);

	void onSuccess(OnSuccessAction onSuccessAction);

	void onShowLogin(ShowLoginAction showLoginAction);

	void onFailure(OnFailureAction onFailureAction);

	void triggerFailure(OnFailureAction.Type type);
}
