package eu.dalvorix.api.session;

public interface AuthorizationCallback
{
	/**
	 * Asks the server to validate the session; true when it did.
	 */
	boolean callback();
}
