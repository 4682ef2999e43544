/*
 * Builds the worker-list command id as this class's full name, a dash and the part name.
 */
package eu.dalvorix.api.worker;

public class WorkerConstants
{
    public static final String CMD_PULL_WORKER_LIST = unique("pullWorkerList");

    public static String unique(String part)
    {
        return WorkerConstants.class.getName() + '-' + part;
    }
}
