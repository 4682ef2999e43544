/*
 * Callback given what it needs to let the user log in: the authorization callback and the session
 * model.
 */
package eu.dalvorix.api.session;

import org.opendolphin.core.PresentationModel;

public interface ShowLoginAction
{
	void perform(AuthorizationCallback callback, PresentationModel userSessionModel);
}
