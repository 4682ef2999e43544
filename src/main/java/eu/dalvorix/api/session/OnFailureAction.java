/*
 * Callback run on a failure and given its type; SERVER_TIMEOUT is the only type declared.
 */
package eu.dalvorix.api.session;

public interface OnFailureAction
{
	void perform(Type type);

	enum Type
	{
		SERVER_TIMEOUT
	}
}
