package eu.dalvorix.api.session.cmd;

/**
 * Names of the session commands sent to the server.
 */
public class Commands
{
	public static final String VALIDATE_USER_SESSION = "validateUserSession";
	public static final String POLL_CHANGES = "pollChanges";
	public static final String POLL_PERSISTER_STATUS = "pollPersisterStatus";
}
