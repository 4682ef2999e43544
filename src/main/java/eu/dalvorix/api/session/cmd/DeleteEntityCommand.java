package eu.dalvorix.api.session.cmd;

import org.opendolphin.core.comm.Command;

/**
 * Asks the server to delete the entity with the given URI.
 */
public class DeleteEntityCommand extends Command
{
	private String uri;

	public DeleteEntityCommand()
	{
	}

	public DeleteEntityCommand(String uri)
	{
		this.uri = uri;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}
}
