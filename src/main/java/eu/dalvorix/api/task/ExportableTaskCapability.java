/*
 * Wraps one ExportableTask in a serializable holder; the task is set once at construction and read
 * back through getTask.
 */
package eu.dalvorix.api.task;

import java.io.Serializable;

/**
 * A Capability to export a Task.
 */
public class ExportableTaskCapability implements Serializable
{
		private static final long serialVersionUID = 42L;

		private final ExportableTask task;

		public ExportableTaskCapability(final ExportableTask task)
		{
			this.task = task;
		}

		public ExportableTask getTask()
		{
			return task;
		}
}
