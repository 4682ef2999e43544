/*
 * Launches the JavaFX client for one task URI. start builds a single StackPane scene and registers
 * callbacks on each AuthorizationMethod found in the lookup. Each callback replaces the pane's
 * content with the login, failure or activity registration widget. The stage is shown first, and
 * Connections.get() is called only after that, which creates the shared connection.
 */
package eu.dalvorix.spi;

import eu.dalvorix.api.session.AuthorizationMethod;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.style.StyleManager;
import eu.dalvorix.api.widget.DefaultWidget;
import eu.dalvorix.spi.activity.ActivityRegistrationWidget;
import eu.dalvorix.spi.session.FailureWidget;
import eu.dalvorix.spi.session.LoginWidget;

import java.io.IOException;
import java.io.UncheckedIOException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.openide.util.Lookup;

/**
 * Starts the client: one window that shows the login, the connection failure or, once logged in,
 * the activity registration of the task whose URI is the one argument.
 */
public class Main {

    public static void main(String[] args) {
        // With no argument or with more than one, the program exits with status 2 before JavaFX
        // starts.
        if (args.length != 1) {
            System.err.println("usage: Main TASK_URI   (e.g. dalvorix://farm/1/TSK/1)");
            System.exit(2);
        }
        Application.launch(Client.class, args);
    }

    public static class Client extends Application {

        @Override
        public void start(Stage stage) {
            // getRaw returns the arguments exactly as given, and main ensures there is exactly
            // one.
            String taskUri = getParameters().getRaw().get(0);
            StackPane root = new StackPane();
            Scene scene = new Scene(root, 720, 560);
            StyleManager.Default.applyFormStyle(scene);
            // The callbacks are registered before the connection is made at the end of start, so a
            // method that reports straight away already finds its handlers.
            for (AuthorizationMethod method : Lookup.getDefault().lookupAll(AuthorizationMethod.class)) {
                method.onShowLogin((callback, model) -> show(root, new LoginWidget(callback, model)));
                method.onFailure(type -> {
                    FailureWidget failure = new FailureWidget();
                    failure.setCause(type);
                    show(root, failure);
                });
                method.onSuccess(() -> {
                    try {
                        show(root, new ActivityRegistrationWidget(taskUri));
                    } catch (IOException ex) {
                        // The Runnable-style callback cannot throw a checked exception, so the
                        // widget's IOException is wrapped.
                        throw new UncheckedIOException(ex);
                    }
                });
            }
            stage.setTitle("Dalvorix");
            stage.setScene(scene);
            stage.show();
            Connections.get();
        }

        private static void show(StackPane root, DefaultWidget widget) {
            // setAll drops whatever was shown before, so only one widget is visible at a time.
            root.getChildren().setAll(widget.getAsNode());
        }
    }
}
