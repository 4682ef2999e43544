package eu.dalvorix.api.session.cmd;

import org.opendolphin.core.comm.Command;

/**
 * Asks the server for a presentation model per farm.
 */
public class FindFarmsCommand extends Command
{
}
