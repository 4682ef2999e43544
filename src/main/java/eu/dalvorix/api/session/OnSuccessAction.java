/*
 * Callback with no arguments, run when the session is authorized.
 */
package eu.dalvorix.api.session;

public interface OnSuccessAction
{
	void perform();
}
