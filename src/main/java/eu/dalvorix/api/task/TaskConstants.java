/*
 * Holds the command names, model type, id prefix and model ids used for tasks, each made unique by
 * prefixing the class name; qualify passes on to Qualifier.
 */
package eu.dalvorix.api.task;

import eu.dalvorix.shared.model.Qualifier;

/**
 * Task API Constants.
 */
public class TaskConstants
{
    public static final String CMD_PULL_TASK_LIST = unique("pullTaskList");
    @Deprecated
    public static final String CMD_PULL_TASKS_FOR_CURRENT_WORKER = unique("pullTasksForCurrentWorker");
    public static final String CMD_PULL_PM_FOR_CURRENT_TASK = unique("pullPMForCurrentTask");

    /**
     * The aggregated-task model type and its id prefix differ only in their suffix,
     * "aggregatedTask" versus "aggregatedTaskId".
     */
    public static final String PM_TYPE_AGGREGATED_TASK = unique("aggregatedTask");
    public static final String ID_PREFIX_AGGREGATED_TASK = unique("aggregatedTaskId");

    public static final String CMD_NEW_TASK = unique("newTask");
    public static final String CMD_PULL_ACTIVITY_LIST = unique("pullActivityList");
    public static final String CMD_PULL_IMPORT_ACTIVITY_LIST = unique("pullImportActivityList");

    /**
     * Ids of the models for the current worker and the current task, e.g.
     * "eu.dalvorix.api.task.TaskConstants-currentTask".
     */
    public static final String ID_CURRENT_WORKER = unique("currentWorker");
    public static final String ID_CURRENT_TASK = unique("currentTask");

    /**
     * Prefixes the full class name and a dash, e.g. "newTask" becomes
     * "eu.dalvorix.api.task.TaskConstants-newTask".
     */
    public static String unique(String s)
    {
        return TaskConstants.class.getName() + '-' + s;
    }

    /**
     * Passes both arguments to Qualifier unchanged; no class prefix is added here.
     */
    public static String qualify(String id, String attrName)
    {
        return Qualifier.qualify(id, attrName);
    }

}
