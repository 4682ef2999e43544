package eu.dalvorix.api.session.cmd;

import org.opendolphin.core.comm.Command;

/**
 * Asks the server to create a farm with the given name.
 */
public class NewFarmCommand extends Command
{
	private String name;

	public NewFarmCommand()
	{
	}

	public NewFarmCommand(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
