package eu.dalvorix.api.session;

/**
 * A role a user can have. Its name is the key that the session's "roles" attribute lists.
 */
public class Role
{
	private final String name;
	private final Class provider;

	public Role(String name, Class provider)
	{
		this.name = name;
		this.provider = provider;
	}

	public String getName()
	{
		return name;
	}
}
