/*
 * Carries an id reservation request for the server. The no-argument constructor and setters let
 * the command be built empty and filled field by field. The two-argument constructor sets only
 * farm and type, leaving the count at its default. No field is checked, so a null URI or a count
 * of zero or below is sent as it stands.
 */
package eu.dalvorix.api.session.cmd;

import org.opendolphin.core.comm.Command;

/**
 * Asks the server to reserve numberOfIDs ids of one item type under one farm.
 */
public class NextIdCommand extends Command
{
	private String farmUri;
	private String itemIdType;
	/**
	 * The default of 1 means a command built with the two-argument constructor asks for a single
	 * id.
	 */
	private int numberOfIDs = 1;

	public NextIdCommand()
	{
	}

	public NextIdCommand(String farmUri, String itemIdType)
	{
		this.farmUri = farmUri;
		this.itemIdType = itemIdType;
	}

	public String getFarmUri()
	{
		return farmUri;
	}

	public void setFarmUri(String farmUri)
	{
		this.farmUri = farmUri;
	}

	public String getItemIdType()
	{
		return itemIdType;
	}

	public void setItemIdType(String itemIdType)
	{
		this.itemIdType = itemIdType;
	}

	public int getNumberOfIDs()
	{
		return numberOfIDs;
	}

	public void setNumberOfIDs(int numberOfIDs)
	{
		this.numberOfIDs = numberOfIDs;
	}
}
