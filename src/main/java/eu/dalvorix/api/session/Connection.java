package eu.dalvorix.api.session;

import eu.dalvorix.api.session.cmd.NewFarmCommand;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.ItemIdType;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.opendolphin.core.ModelStoreListener;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientDolphin;

/**
 * A Connection encapsulates the Dolphin connection and provides higher-level services for URI creation and deletion.
 */
public interface Connection
{
	/**
	 * Return the session state.
	 */
	Session getSession();

	/**
	 * Add a model store listener on the underlying Dolphin
	 * @param listener the listener to add
	 */
	void addModelStoreListener(ModelStoreListener listener);

	/**
	 * Provide access to the actual connection
	 * @return underlying Dolphin instance
	 */
	ClientDolphin getClientDolphin();

	/**
	 * Send a New Farm Command.
	 */
	void sendNewFarmCommand(final NewFarmCommand newFarmCommand);

	/**
	 * The server URL of this connection.
	 */
	URL getURL();

	/**
	 * Generate a new URI for the supplied AgroURI and ItemIdType.
	 *
	 * @param agroUriMeta the AgroURI information
	 * @param itemIdType the ItemIdType
	 * @return the new URI as an {@link AgroURI}
	 */
	AgroURI generateURI( AgroURI agroUriMeta, ItemIdType itemIdType );

	/**
	 * Generate new URIs for the supplied AgroURI and ItemIdType.
	 *
	 * @param agroUriMeta the AgroURI information
	 * @param itemIdType the ItemIdType
	 * @param count the number of new URIs to generate
	 * @return the new URIs as an Iterator of {@link AgroURI}
	 */
	Iterator<AgroURI> generateURIs( AgroURI agroUriMeta, ItemIdType itemIdType, int count );

	/**
	 * Delete the data for the supplied {@link org.opendolphin.core.PresentationModel} from the server without removing the underlying
	 * {@link org.opendolphin.core.Model} or associated {@link org.opendolphin.core.PresentationModel}.
	 *
	 * @param pm the {@link org.opendolphin.core.PresentationModel} of the entity
	 */
	void deleteEntity( PresentationModel pm );

	/**
	 * Delete the data for the supplied {@link org.opendolphin.core.PresentationModel} from the server and remove the underlying
	 * {@link org.opendolphin.core.Model} and associated {@link org.opendolphin.core.PresentationModel} from the client.
	 *
	 * @param pm the {@link org.opendolphin.core.PresentationModel} of the entity
	 */
	void deleteModel( PresentationModel pm );

	/**
	 * Return a PM with the given id and type.
	 *
	 * @param id the model identifier
	 * @param itemIdType the Dolphin id type
	 * @return the PM
	 */
	PresentationModel presentationModel( final String id, final ItemIdType itemIdType );


	/**
	 * Same as presentationModel(id, itemIdType), but also sets initial attribute values, keyed by
	 * attribute name.
	 */
	PresentationModel presentationModel( final String id, final ItemIdType itemIdType,
	                                     final Map<String, Object> attributeMap );

	/**
	 * Same as the overload above, and also gives the model the supplied presentation model type.
	 */
	PresentationModel presentationModel( final String id, final ItemIdType itemIdType,
	                                     final Map<String, Object> attributeMap, final String pmType );

}
