/*
 * Three task states whose display name is read from the resource bundle under "TaskStatus_" plus
 * the constant, e.g. "TaskStatus_COMPLETE".
 */
package eu.dalvorix.api.task;

import eu.limetri.api.model.aspect.HasName;

import org.openide.util.NbBundle;

public enum TaskStatus implements HasName
{
	CANCELED,
	INCOMPLETE,
	COMPLETE;

	private static final String BUNDLE_PREFIX = "TaskStatus_";

	@Override
	public String getName()
	{
		return NbBundle.getMessage(getClass(), BUNDLE_PREFIX + name());
	}

	@Override
	public String toString()
	{
		// String conversion yields the bundle text, not the constant name.
		return getName();
	}
}
