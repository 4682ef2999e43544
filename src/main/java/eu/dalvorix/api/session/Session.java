/*
 * Declares the client session contract: the id and type of the user-session presentation model,
 * the names of the attributes it carries, read accessors for them, listener registration for
 * validation and handshake changes, and role checks.
 */
package eu.dalvorix.api.session;

import java.beans.PropertyChangeListener;

import org.opendolphin.core.PresentationModel;

/**
 * Encapsulates and exposes the client session state.
 */
public interface Session
{
	String METHOD_OPENID = "method.openid";
	String METHOD_LOCAL = "method.local";

	/**
	 * The id and the type of the session model are the same string.
	 */
	String PM_ID = "eu.dalvorix.shared.model.session.UserSession";
	String PM_TYPE = "eu.dalvorix.shared.model.session.UserSession";

	String PROP_SERVER_HAND_SHOOK = "serverHandShook";
	String PROP_USER_LOGIN_REQUIRED = "userLoginRequired";
    String PROP_VALIDATED = "validated";
	String PROP_USER_NAME = "userName";
	String PROP_PASS_HASH = "passHash";
	String PROP_METHOD = "method";
	String PROP_ROLES = "roles";

	PresentationModel getModel();
	boolean isServerHandShook();
	boolean isUserLoginRequired();
	boolean isValidated();
	String getUserName();
	String getPassHash();
    String getMethod();

	void addValidationListener(PropertyChangeListener listener);
	void removeValidationListener(PropertyChangeListener listener);
	void addServerHandShakeListener(PropertyChangeListener listener);
	void removeServerHandShakeListener(PropertyChangeListener listener);

	/**
	 * Roles can be checked either by Role object or by role name alone.
	 */
	boolean hasRole(Role role);
	boolean hasRole(String roleName);
}
