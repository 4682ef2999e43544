package eu.dalvorix;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.session.AuthorizationMethod;
import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.session.Hasher;
import eu.dalvorix.standin.StandInServer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import eu.dalvorix.spi.Main;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Window;

import org.opendolphin.core.PresentationModel;
import org.openide.util.Lookup;

/** Test helper: the server stand-in on a free port, the FX thread, and a login without the login screen. */
public class StandIn {

    /** Starts the stand-in on a free port and points the client at it. */
    public static void start() throws Exception {
        HttpServer server = StandInServer.start(0, new File("stubs/standin-data.json"));
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + StandInServer.PATH);
    }

    /** Starts the client as its main class does and waits for its window. */
    public static void launchClient() throws Exception {
        Thread client = new Thread(() -> Application.launch(Main.Client.class, "dalvorix://farm/1/TSK/1"));
        client.setDaemon(true);
        client.start();
        for (int i = 0; i < 200; i++) {
            try {
                if (fx(() -> !Window.getWindows().isEmpty())) {
                    return;
                }
            } catch (IllegalStateException notYetStarted) {
            }
            Thread.sleep(100);
        }
        fail("no window");
    }

    /** Runs the call on the FX thread and returns its result. */
    public static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Waits until the condition, checked on the FX thread, holds. */
    public static void await(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!fx(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("not reached within " + seconds + " s");
            }
            Thread.sleep(50);
        }
    }

    private static final AtomicReference<AuthorizationCallback> callback = new AtomicReference<>();

    /** Connects through Connections.get(), as the main class does, and waits for the login to be asked for. */
    public static Connection connect() throws Exception {
        for (AuthorizationMethod method : Lookup.getDefault().lookupAll(AuthorizationMethod.class)) {
            method.onShowLogin((cb, model) -> callback.set(cb));
            method.onSuccess(() -> { });
        }
        Connection connection = Connections.get();
        await(10, () -> callback.get() != null);
        return connection;
    }

    /** Logs in as the login screen would, connecting first if need be; true when the server accepted. */
    public static boolean logIn(String user, String password) throws Exception {
        if (callback.get() == null) {
            connect();
        }
        PresentationModel session = Connections.get().getSession().getModel();
        fx(() -> {
            session.getAt("userName").setValue(user);
            session.getAt("passHash").setValue(Hasher.hash(password));
            return null;
        });
        return callback.get().callback();
    }
}
