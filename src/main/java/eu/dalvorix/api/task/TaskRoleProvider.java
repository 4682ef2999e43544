/*
 * Supplies the two task roles, user and admin, each tagged with this provider's class.
 */
package eu.dalvorix.api.task;

import eu.dalvorix.api.session.Role;
import eu.dalvorix.api.session.RoleProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskRoleProvider implements RoleProvider
{
	public static final Role USER = new Role("user", TaskRoleProvider.class);
	public static final Role ADMIN = new Role("admin", TaskRoleProvider.class);
	/**
	 * getRoles hands out this one shared list rather than a new list per call.
	 */
	static final List<Role> roles = new ArrayList<>(Arrays.asList(USER, ADMIN));

	@Override
	public List<Role> getRoles()
	{
		return roles;
	}
}
