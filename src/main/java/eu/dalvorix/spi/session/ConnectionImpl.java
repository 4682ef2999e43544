/*
 * Owns the client's OpenDolphin connection to one server URL. The constructor wires an HTTP
 * connector with a JSON codec and a JavaFX UI-thread handler, adds the shared user session model
 * and starts validation if needed. Changes to session validation drive a background Poller that
 * sends change and persister-status polls every ten seconds until invalidation. The other methods
 * send farm, delete and next-ID commands, turn claimed ID blocks into AgroURIs and create
 * new-entity presentation models. Blocking calls wait on a CountDownLatch that the reply handler
 * releases.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.session.Session;
import eu.dalvorix.api.session.cmd.Commands;
import eu.dalvorix.api.session.cmd.DeleteEntityCommand;
import eu.dalvorix.api.session.cmd.FindFarmsCommand;
import eu.dalvorix.api.session.cmd.NewFarmCommand;
import eu.dalvorix.api.session.cmd.NextIdCommand;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.AgroURIFactory;
import eu.dalvorix.shared.model.ItemIdType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;

import org.opendolphin.core.ModelStoreListener;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientModelStore;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.BlindCommandBatcher;
import org.opendolphin.core.client.comm.HttpClientConnector;
import org.opendolphin.core.client.comm.JavaFXUiThreadHandler;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.comm.JsonCodec;
import org.openide.util.Exceptions;

public class ConnectionImpl implements Connection {

    private static final Logger LOGGER = Logger.getLogger(ConnectionImpl.class.getName());
    private final ClientDolphin clientDolphin;
    private final ValidationListener validationListener = new ValidationListener();
    private final URL url;
    private final Authorization authorization = new Authorization();
    /**
     * Cleared on invalidation; the Poller checks it before each round, so a stop takes effect
     * after at most one 10-second sleep.
     */
    private volatile boolean poll = false;
    /**
     * The newest Poller; an older Poller sees that it no longer matches and leaves its loop.
     */
    private volatile Poller currentPoller;

    static {
        // ensure the JFX runtime is started
        new JFXPanel();
    }

    /**
     * Takes the server URL from Connections.get().
     */
    protected ConnectionImpl() {
        this(Connections.get().getURL());
    }

    ConnectionImpl(URL url) {
        LOGGER.finest("Initializing client dolphin");
        this.url = url;
        clientDolphin = new ClientDolphin();
        clientDolphin.setClientModelStore(new ClientModelStore(clientDolphin));

        HttpClientConnector connector = new HttpClientConnector(clientDolphin, new BlindCommandBatcher(), url.toExternalForm());
        connector.setCodec(new JsonCodec());
        connector.setUiThreadHandler(new JavaFXUiThreadHandler());
        // From here on, clientDolphin.send and getClientConnector() have a connector to use.
        clientDolphin.setClientConnector(connector);

        // add the user session model to the dolphin
        PresentationModel userSessionModel = SessionController.getInstance().getSessionModel();
        clientDolphin.getModelStore().add(userSessionModel);

        // and add a listener to switch when the validation changes
        SessionController.getInstance().getSession().addValidationListener(validationListener);

        // Runs after the validation listener is registered, so a validation this check triggers
        // reaches handleValidation and starts polling.
        checkUserSession();
        LOGGER.finest("client dolphin initialized");
    }

    @Override
    public URL getURL() {
        return url;
    }

    private void checkUserSession() {
        LOGGER.finest("checking user session");
        // A session that is already validated gets no validation call here.
        if (!SessionController.getInstance().getSession().isValidated()) {
            SessionController.getInstance().validateSession(authorization);
        }
    }

    @Override
    public ClientDolphin getClientDolphin() {
        return clientDolphin;
    }

    @Override
    public void addModelStoreListener(ModelStoreListener listener) {
        // Registers the listener only for models of the farm type FRM.
        getClientDolphin().addModelStoreListener(ItemIdType.FRM.toString(), listener);
    }

    @Override
    public void sendNewFarmCommand(NewFarmCommand newFarmCommand) {
        getClientDolphin().getClientConnector().send(newFarmCommand);
    }

    /**
     * Each validation starts a new Poller thread; an earlier one stops after its current sleep.
     */
    protected void handleValidation() {
        Session session = SessionController.getInstance().getSession();
        assert session.isValidated() : "Can only pull farms when UserSession is validated!";

        LOGGER.info("Requesting Farms");
        // Farms are requested once per validation, before polling starts.
        getClientDolphin().getClientConnector().send(new FindFarmsCommand());
        // Set before the new Poller starts, so its loop condition holds on its first check.
        poll = true;
        currentPoller = new Poller();
        Thread poller = new Thread(currentPoller);
        // A daemon, so that it does not keep the program alive once its window is closed.
        poller.setDaemon(true);
        poller.start();

    }

    protected void handleInvalidation() {
        // Only stops polling; the Poller thread ends after its current sleep, and nothing is sent
        // to the server.
        poll = false;
    }

    /**
     * Delete an entity from its corresponding repository.
     */
    @Override
    public void deleteEntity(PresentationModel model) {
        // A model whose URI is null is skipped and no command is sent.
        String uri = (String) model.getAt("URI").getValue();
        if (uri != null) {
            getClientDolphin().getClientConnector().send(new DeleteEntityCommand(uri));
        }
    }

    @Override
    public void deleteModel(PresentationModel model) {
        // Removes the model from the local store only; no command goes to the server.
        getClientDolphin().getModelStore().remove(model);
    }

    @Override
    public Session getSession() {
        return SessionController.getInstance().getSession();
    }

    /**
     * Attached to the session in the constructor; a change to true loads farms and starts polling,
     * and a change to false stops polling.
     */
    private class ValidationListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ((Boolean) evt.getNewValue()) {
                LOGGER.info("Session validated!");
                handleValidation();
            } else {
                LOGGER.warning("Session invalidated!");
                handleInvalidation();
            }
        }

    }

    private class Authorization implements AuthorizationCallback {

        @Override
        public boolean callback() {
            System.out.println("checkUserSession.callback");
            // Waits at most 1 second; if no reply map carries a validated entry in time, holder
            // stays false and the session is reported as not validated.
            final CountDownLatch latch = new CountDownLatch(1);
            final AtomicBoolean holder = new AtomicBoolean(false);
            clientDolphin.send(Commands.VALIDATE_USER_SESSION, new OnFinishedHandler() {
                @Override
                public void onFinished(List<ClientPresentationModel> list) {
                }

                @Override
                public void onFinishedData(List<Map> data) {
                    System.out.println("checkUserSession.callback.onFinishedData");
                    // The first map with a non-null validated entry decides the result; later maps
                    // are ignored.
                    for (Map map : data) {
                        Boolean b = (Boolean) map.get("validated");
                        if (b != null) {
                            holder.set(b);
                            latch.countDown();
                            break;
                        }
                    }
                }
            });
            try {
                latch.await(1, TimeUnit.SECONDS);
                return holder.get();
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
                throw new RuntimeException(ex);
            }

        }

    }

    @Override
    public AgroURI generateURI(AgroURI farmId, ItemIdType itemIdType) {
        // With n = 1 the reply is the id itself, e.g. a reply of 42 yields the URI for id 42.
        long nextId = nextId(farmId, itemIdType, 1);
        return new AgroURIFactory(farmId).createURI(itemIdType, Long.toString(nextId));
    }

    @Override
    public Iterator<AgroURI> generateURIs(AgroURI farmId, ItemIdType itemIdType, int n) {
        // The reply is taken as the last id of a block of n: with n = 3 and a reply of 12, prevId
        // starts at 9 and next() yields 10, 11 and 12, after which hasNext is false.
        long lastId = nextId(farmId, itemIdType, n);
        return new Iterator<AgroURI>() {

            // Each next() pre-increments, so the iterator covers lastId - n + 1 through lastId.
            private long prevId = lastId - n;

            @Override
            public boolean hasNext() {
                return prevId < lastId;
            }

            @Override
            public AgroURI next() {
                if (hasNext()) {
                    return new AgroURIFactory(farmId).createURI(itemIdType, Long.toString(++prevId));
                }
                throw new NoSuchElementException("claimed range of IDs has been exhausted");
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("No.");
            }
        };
    }

    /**
     * Asks the server to reserve n ids of one type for a farm and blocks up to 10 seconds for the
     * item_id_number reply. A timeout or interrupt becomes a RuntimeException, so callers never
     * get a default value.
     */
    public long nextId(AgroURI farmId, ItemIdType itemIdType, int n) {

        // Only checked when assertions are enabled.
        assert n > 0;
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicLong holder = new AtomicLong();
        NextIdCommand command = new NextIdCommand(farmId.toString(), itemIdType.name());
        command.setNumberOfIDs(n);
        getClientDolphin().getClientConnector().send(command, new OnFinishedHandler() {
            @Override
            public void onFinished(List<ClientPresentationModel> list) {
            }

            @Override
            public void onFinishedData(List<Map> list) {
                // The first map with a non-null item_id_number decides the result; it is read as a
                // Number and widened to long.
                for (Map map : list) {
                    Number idNumber = (Number) map.get("item_id_number");
                    if (idNumber != null) {
                        holder.set(idNumber.longValue());
                        latch.countDown();
                        break;
                    }
                }
            }
        });
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new RuntimeException("nextId request for type " + itemIdType.name() + " timed out");
            }
            return holder.get();
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public PresentationModel presentationModel(String farmID, ItemIdType itemIdType) {
        // Passes a fresh map, so the defaults are filled without touching any map the caller
        // holds.
        return presentationModel(farmID, itemIdType, new HashMap());
    }

    @Override
    public PresentationModel presentationModel(String farmID, ItemIdType itemIdType, Map<String, Object> initialValues) {
        // Every new-entity model created through this overload gets the same fixed id.
        return presentationModel(farmID, itemIdType, initialValues, "eu.dalvorix.shared.model.newEntity");
    }

    @Override
    public PresentationModel presentationModel(String farmID, ItemIdType itemIdType, Map<String, Object> initialValues, String id) {
        // Defaults fill only missing keys, so values the caller supplies win; the map passed in is
        // changed in place.
        if (!initialValues.containsKey("farm_URI")) {
            initialValues.put("farm_URI", farmID);
        }
        if (!initialValues.containsKey("item_id_type")) {
            initialValues.put("item_id_type", itemIdType.toString());
        }
        if (!initialValues.containsKey("eu.dalvorix.shared.model.newEntity.finshed")) {
            initialValues.put("eu.dalvorix.shared.model.newEntity.finshed", false);
        }

        // Only one model per id can exist, so a leftover model with this id is deleted before the
        // new one is created.
        if (getClientDolphin().findPresentationModelById(id) != null) {
            LOGGER.log(Level.WARNING, "WARNING:Presentation model with id {0} already exist, probably something went wrong with a new model dialog. removing the model!", id);
            getClientDolphin().delete((ClientPresentationModel) getClientDolphin().findPresentationModelById(id));

        }
        return getClientDolphin().presentationModel(id, "eu.dalvorix.shared.model.newEntity", initialValues);
    }

    /**
     * Started once per validation by handleValidation and run on a daemon thread.
     */
    class Poller implements Runnable {

        @Override
        public void run() {
            // Sends both poll commands every 10 seconds while poll is true and no later validation
            // has started another Poller.
            while (poll && currentPoller == this) {
                getClientDolphin().send(Commands.POLL_CHANGES);
                getClientDolphin().send(Commands.POLL_PERSISTER_STATUS);

                try {
                    // An interrupt is only logged; the loop continues and still ends only through
                    // poll or currentPoller.
                    Thread.sleep(10000);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
    
}
