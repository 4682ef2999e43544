package eu.dalvorix.api.agent;

public class AgentConstants
{
    public static final String CMD_PULL_AGENT_LIST = unique( "pullAgentList" );

    /**
     * Prefixes the full class name and a dash, e.g. "x" becomes
     * "eu.dalvorix.api.agent.AgentConstants-x".
     */
    public static String unique(String part) {
        return AgentConstants.class.getName() + '-' + part;
    }

    public static String qualify(String id, String attributeName) {
        return unique( id + '.' + attributeName);
    }
}
