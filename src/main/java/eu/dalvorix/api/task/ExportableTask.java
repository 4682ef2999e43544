package eu.dalvorix.api.task;

/**
 * A task that can be exported, see ExportableTaskCapability.
 */
public interface ExportableTask extends Task
{
}
