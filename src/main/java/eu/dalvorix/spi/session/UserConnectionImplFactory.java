/*
 * Creates a ConnectionImpl for a given URL and works out the default server URL. The system
 * property server.url comes first, then the DALVORIX_HOST environment variable, then the module
 * preference under server.url, which falls back to a fixed local address.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.ConnectionFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

public class UserConnectionImplFactory implements ConnectionFactory {
    private static final Logger LOGGER = Logger.getLogger(UserConnectionImplFactory.class.getName());
    private static final String FALLBACK = "http://localhost:8080/web-app/dalvorix/";
    public static final String PROP_SERVER_URL = "server.url";
    public static final String ENV_SERVER_URL = "DALVORIX_HOST";

    @Override
    public Connection create(URL url){
        return new ConnectionImpl(url);
    }

    @Override
    public URL getDefaultURL() {
        URL result = null;
        try {
            String system = System.getProperty(PROP_SERVER_URL);
            String env = System.getenv(ENV_SERVER_URL);
            String pref = NbPreferences.forModule(ConnectionImpl.class).get(PROP_SERVER_URL, FALLBACK);
            // For example, with no system property but DALVORIX_HOST set, the environment value
            // wins; the preference is used only when both are null.
            String location = system == null ? (env == null ? pref : env) : system;
            LOGGER.log(Level.INFO, "Retrieving default url, system={0} env={1} preference={2} determined location to be:{3}", new Object[]{system, env, pref, location});
            result = new URL(location);
        } catch (MalformedURLException ex) {
            // A malformed location is printed and null is returned, so callers get no URL.
            Exceptions.printStackTrace(ex);
        }
        return result;
    }
}
