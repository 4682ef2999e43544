package eu.dalvorix.spi.session;

import static eu.dalvorix.StandIn.await;
import static eu.dalvorix.StandIn.fx;
import static org.junit.jupiter.api.Assertions.*;

import eu.dalvorix.StandIn;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskRoleProvider;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The started client against the stand-in: handshake, a refused and an accepted login. */
class LoginTest {

    /**
     * Searches the scene of each open window in turn and returns the first match; windows without
     * a scene are skipped, and null means no window holds the node yet, which the awaits below
     * poll on.
     */
    private static Node find(String id) {
        for (Window window : Window.getWindows()) {
            Scene scene = window.getScene();
            Node node = scene == null ? null : scene.lookup(id);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Sets both fields and fires the button inside one fx call, so the login sees both values; it
     * returns without waiting for the login to finish, so callers must await its outcome.
     */
    private static void logIn(String user, String password) throws Exception {
        fx(() -> {
            ((TextField) find("#username")).setText(user);
            ((TextField) find("#password")).setText(password);
            ((Button) find("#button")).fire();
            return null;
        });
    }

    @Test
    void handshakeThenLoginRefusedThenAccepted() throws Exception {
        StandIn.start();
        StandIn.launchClient();
        await(20, () -> find("#username") != null);
        // The first child of the session tree's root shows the server host, here the loopback
        // address.
        assertEquals("127.0.0.1", fx(() -> ((TreeView<String>) find("#session")).getRoot().getChildren().get(0).getValue()));
        assertTrue(Connections.get().getSession().isServerHandShook());
        assertEquals("method.local", Connections.get().getSession().getMethod());

        logIn("anna", "wrong");
        // Awaiting the button enabled again, not just the error shown, makes sure the refused
        // attempt has finished before the session is checked.
        await(10, () -> find("#error").isVisible() && !find("#button").isDisabled());
        assertEquals("Authentication failed", fx(() -> ((Button) find("#button")).getTooltip().getText()));
        assertFalse(Connections.get().getSession().isValidated());

        // With empty credentials only the button being enabled again is awaited, and the session
        // must stay unvalidated.
        logIn("", "");
        await(10, () -> !find("#button").isDisabled());
        assertFalse(Connections.get().getSession().isValidated());

        // a login that throws, as on a network error, is shown as failed as well
        LoginPane throwing = fx(LoginPane::new);
        // This LoginPane sits in no window, so it is searched with its own lookup rather than
        // find; its callback throws, and the same error state as a refusal is expected.
        fx(() -> {
            throwing.setCallback(() -> { throw new IllegalStateException("network down"); });
            ((Button) throwing.lookup("#button")).fire();
            return null;
        });
        await(10, () -> throwing.lookup("#error").isVisible() && !throwing.lookup("#button").isDisabled());

        logIn("anna", "harvest");
        await(10, () -> find("#taskName") != null);
        // After the accepted login the form is gone from every window, so find gives null.
        assertNull(fx(() -> find("#username")));
        assertTrue(Connections.get().getSession().isValidated());
        assertTrue(Connections.get().getSession().hasRole(TaskRoleProvider.ADMIN));
        assertTrue(Connections.get().getSession().hasRole("user"));
    }
}
