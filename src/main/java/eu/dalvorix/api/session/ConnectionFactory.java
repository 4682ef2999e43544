package eu.dalvorix.api.session;

import java.net.URL;

/**
 * Creates a new Connection to the Dolphin server
 */
public interface ConnectionFactory
{
	/**
	 * Opens a Connection to the given server. getDefaultURL supplies the usual server address.
	 */
	Connection create( URL url );

	URL getDefaultURL();
}
