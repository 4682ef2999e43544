package eu.dalvorix.api.session;

import java.util.List;

import org.openide.util.Lookup;

public interface RoleProvider
{
	List<Role> getRoles();

	public class Find
	{
		/**
		 * Returns the first role of any registered RoleProvider whose name equals the key, or null.
		 */
		public static Role byKey(String key)
		{
			for (RoleProvider provider : Lookup.getDefault().lookupAll(RoleProvider.class))
			{
				for (Role role : provider.getRoles())
				{
					if (role.getName().equals(key))
					{
						return role;
					}
				}
			}
			return null;
		}
	}
}
