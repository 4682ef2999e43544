/*
 * Describes a task entity: its item id type and MIME type, the attribute name of each property,
 * and one getter per property. Most properties are string ids that tie a task to its activity,
 * operation, job, crop and activity fields, machine, worker and agent. Agent amount and work width
 * are Doubles, status is a TaskStatus, and checked is a Boolean.
 */
package eu.dalvorix.api.task;

import eu.dalvorix.shared.model.AgroEntity;
import eu.dalvorix.shared.model.ItemIdType;
import eu.limetri.api.model.aspect.HasDescription;
import eu.limetri.api.model.aspect.HasName;

public interface Task extends AgroEntity, HasName, HasDescription
{
    public static final ItemIdType ITEM_ID_TYPE = ItemIdType.TSK;
    public static final String MIME_TYPE = "application/x-dalvorix-task";
    /**
     * Each PROP_ name is the camelCase form of its getter, e.g. PROP_AGENT_AMOUNT is "agentAmount"
     * and pairs with getAgentAmount.
     */
    public static final String PROP_ACTIVITY_ID = "activityId";
    public static final String PROP_OPERATION_ID = "operationId";
    public static final String PROP_JOB_ID = "jobId";
    public static final String PROP_CROP_FIELD_ID = "cropFieldId";
    public static final String PROP_ACTIVITY_FIELD_ID = "activityFieldId";
    public static final String PROP_MACHINE_ID = "machineId";
    public static final String PROP_WORKER_ID = "workerId";
    public static final String PROP_DATE = "date";
    public static final String PROP_START_TIME = "startTime";
    public static final String PROP_END_TIME = "endTime";
    public static final String PROP_AGENT_ID = "agentId";
    public static final String PROP_AGENT_AMOUNT = "agentAmount";
    public static final String PROP_AGENT_UNIT = "agentUnit";
    public static final String PROP_WORK_WIDTH = "workWidth";
    public static final String PROP_STATUS = "status";
    public static final String PROP_CHECKED = "checked";

    String getActivityId();

    String getOperationId();

    String getJobId();

    String getCropFieldId();

    String getActivityFieldId();

    String getMachineId();

    String getWorkerId();

    /**
     * Date, start time and end time are returned as strings, not as date or time types.
     */
    String getDate();

    String getStartTime();

    String getEndTime();

    String getAgentId();

    Double getAgentAmount();

    String getAgentUnit();

    Double getWorkWidth();

    /**
     * Status and checked use object types, so either getter may return null.
     */
    TaskStatus getStatus();

    Boolean getChecked();
}
