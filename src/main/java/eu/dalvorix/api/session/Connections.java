package eu.dalvorix.api.session;

import org.openide.util.Lookup;

/**
 * Holds the one current Connection, made on first use by the registered ConnectionFactory.
 */
public class Connections
{
	private static Connection connection;

	public static synchronized Connection get()
	{
		if (connection == null)
		{
			ConnectionFactory factory = Lookup.getDefault().lookup(ConnectionFactory.class);
			connection = factory.create(factory.getDefaultURL());
		}
		return connection;
	}
}
