package eu.dalvorix.spi.session;

import static eu.dalvorix.StandIn.await;
import static eu.dalvorix.StandIn.fx;
import static org.junit.jupiter.api.Assertions.*;


import javafx.scene.control.Label;
import javafx.scene.control.TreeView;
import javafx.stage.Window;

import eu.dalvorix.StandIn;

import org.junit.jupiter.api.Test;

/** The started client with nothing answering at its address (surefire's DALVORIX_HOST). */
class FailureTest {

    @Test
    void failureScreenShowsTimeoutAndHost() throws Exception {
        StandIn.launchClient();
        // the first check waits for the timeout, so no failure shows while a server could still answer
        Thread.sleep(5000);
        assertNull(fx(() -> Window.getWindows().get(0).getScene().lookup("#title")));
        await(40, () -> Window.getWindows().get(0).getScene().lookup("#title") != null);
        assertEquals("Connection timed out.", fx(() -> ((Label) Window.getWindows().get(0).getScene().lookup("#title")).getText()));
        assertEquals("127.0.0.1", fx(() -> ((TreeView<String>) Window.getWindows().get(0).getScene().lookup("#session"))
                .getRoot().getChildren().get(0).getValue()));
    }
}
