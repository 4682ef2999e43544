/*
 * Holds a single SessionController with one shared SessionImpl and decides when to show a login.
 * If the server has already hand-shaken and login is required, each AuthorizationMethod found
 * through Lookup whose supported method matches the session's method is asked to authorize. Before
 * a handshake, validateSession waits: a listener retries once the handshake attribute turns true.
 * Meanwhile a repeating timer reports SERVER_TIMEOUT to every AuthorizationMethod on the JavaFX
 * thread for as long as no handshake has happened.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.session.AuthorizationMethod;
import eu.dalvorix.api.session.OnFailureAction;
import eu.dalvorix.api.session.Session;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

import org.opendolphin.core.PresentationModel;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionController {
    private static final Logger log = LoggerFactory.getLogger(SessionController.class);
    /**
     * An eager singleton; the private constructor means getInstance is the only way in.
     */
    private final static SessionController INSTANCE = new SessionController();
    /**
     * Built with the default model, so the handshake starts false and login starts required.
     */
    private final SessionImpl session = new SessionImpl();
    private static final int TIMEOUT_SECONDS = 30;

    static SessionController getInstance() {
        return INSTANCE;
    }

    private SessionController() {
    }

    Session getSession() {
        return session;
    }

    PresentationModel getSessionModel() {
        return session.getModel();
    }

    void validateSession(final AuthorizationCallback authorizationCallback) {
        if (session.isServerHandShook()) {
            if (session.isUserLoginRequired()) {
                presentLogin(authorizationCallback);
            }
        } else {
            // Each call made before the handshake registers its own listener and its own timer; both
            // end once the handshake has happened.
            session.addServerHandShakeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The listener reacts only when the value becomes true, and removes itself
                    // first so it runs once.
                    if ((Boolean) evt.getNewValue()) {
                        session.removeServerHandShakeListener(this);
                        validateSession(authorizationCallback);
                    }
                }
            });

            // Daemon timer, so it does not keep the JVM alive. The first check runs after 30 s, so an
            // answering server has time to hand-shake, then every 30 s; it acts only while no
            // handshake has happened, and is cancelled after one.
            final Timer connectionCheckerTimer = new Timer(true);
            connectionCheckerTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!session.isServerHandShook()) {
                        // Failure handling is moved to the JavaFX thread. The timer keeps firing,
                        // so while the server stays silent, SERVER_TIMEOUT is reported again every
                        // period.
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                log.debug("triggering server timeout");
                                triggerServerTimeout();
                            }
                        });
                    } else {
                        connectionCheckerTimer.cancel();
                    }
                }
            }, TIMEOUT_SECONDS*1000, TIMEOUT_SECONDS*1000);
        }
    }

    private void triggerServerTimeout() {
        for (AuthorizationMethod method : Lookup.getDefault().lookupAll(AuthorizationMethod.class)) {
            method.triggerFailure(OnFailureAction.Type.SERVER_TIMEOUT);
        }
    }

    private void presentLogin(AuthorizationCallback authorizationCallback) {
        for (AuthorizationMethod method : Lookup.getDefault().lookupAll(AuthorizationMethod.class)) {
            // Every method whose supported method equals the session's is asked, so more than one
            // can be called.
            if (session.getMethod().equals(method.getSupportedMethod())) {
                method.authorize(authorizationCallback, session.getModel());
            }
        }
    }

}
