/*
 * A JavaFX login form that loads its layout from an FXML resource, using itself as both root and
 * controller. Once given a session presentation model, it binds its fields to that model.
 * setUserSession must be called before the fields follow the model. When the button fires, doLogin
 * runs the authorization callback given through setCallback on a worker thread and shows an error
 * if the callback does not return true.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.AuthorizationCallback;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.spi.fx.tools.Converters;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;

import org.opendolphin.binding.JFXBinder;
import org.opendolphin.core.PresentationModel;

public class LoginPane extends StackPane implements Initializable {

    @FXML private TreeView<String> session;
    @FXML private TextField username;
    @FXML private PasswordField password;
    @FXML private ProgressIndicator progressIndicator;
    @FXML private Label error;
    @FXML private Button button;

    private AuthorizationCallback authorizationCallback;
    private PresentationModel userSessionModel;

    public LoginPane() {
        // The resource name is resolved relative to this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("LoginPane.fxml")); // NOI18N
        // setRoot and setController must come before load: the FXML root element becomes this
        // StackPane, and the @FXML fields are injected into this object before initialize runs.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapping the checked IOException means a missing or broken FXML makes the
            // constructor throw.
            throw new RuntimeException(exception);
        }

    }

    public void setUserSession(PresentationModel userSessionModel) {
        this.userSessionModel = userSessionModel;
        // The bindings are made here, so until this method is called the fields stay unconnected
        // to any model.
        this.initBinding();
    }

    private void initBinding() {
        System.out.println("initBinding");
        // Through the inverse converter, a true serverHandShook gives disabled false, so the
        // fields stay locked until the server has hand-shaken.
        JFXBinder.bind("serverHandShook").of(userSessionModel).to("disabled").of(this.username, Converters.booleanInverse());
        JFXBinder.bind("serverHandShook").of(userSessionModel).to("disabled").of(this.password, Converters.booleanInverse());
        JFXBinder.bind("serverHandShook").of(userSessionModel).to("disabled").of(this.button, Converters.booleanInverse());

        // Two attributes drive the same progress property, each through its own converter.
        JFXBinder.bind("serverHandShook").of(userSessionModel).to("progress").of(this.progressIndicator, Converters.handshakeProgressConverter());
        JFXBinder.bind("validated").of(userSessionModel).to("progress").of(this.progressIndicator, Converters.handshakeFinishedConverter());

        // These two bindings run from view to model, and the password reaches the model only
        // through the hash converter.
        JFXBinder.bind("text").of(password).to("passHash").of(userSessionModel, Converters.hashConverter());
        JFXBinder.bind("text").of(username).to("userName").of(userSessionModel);
    }

    public void setCallback(AuthorizationCallback callback) {
        authorizationCallback = callback;
    }

    @FXML
    private void doLogin(ActionEvent event) {
        System.out.println("doLogin");
        // Disabling the button at once stops a second login from starting while the callback runs;
        // only a failed attempt enables it again.
        this.button.setDisable(true);

        // Each click gets its own single-thread executor, and shutdown at the end lets that thread
        // finish the queued task and then exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Task<Boolean>() {
                @Override protected Boolean call() throws Exception {
                    System.out.println("doLogin.call");
                    return authorizationCallback.callback();
                }
                // Task calls succeeded and failed on the JavaFX Application Thread, so the
                // controls can be changed here directly.
                @Override protected void succeeded() {
                    System.out.println("doLogin.succeeded");
                    boolean authenticated = false;
                    try {
                        // On a task that failed, get throws ExecutionException, so authenticated
                        // stays false.
                        authenticated = get();
                    } catch (InterruptedException | ExecutionException ignore) {}

                    // A successful login changes nothing here and the button stays disabled.
                    if (!authenticated) {
                        error.setVisible(true);
                        button.setTooltip(new Tooltip("Authentication failed"));
                        button.setDisable(false);
                    }
                }
                // A callback that throws is handled as a failed login, through get above.
                @Override protected void failed() {
                    succeeded();
                }
            });

        executor.shutdown();
    }

    public void initialize(URL url, ResourceBundle rb) {
        session.setRoot(new TreeItem<String>("Session") {

            // This flag makes the children get built on the first getChildren call only, and later
            // calls return the same list.
            private boolean isFirstTimeChildren = true;

            @Override
            public ObservableList getChildren() {
                if (isFirstTimeChildren) {
                    isFirstTimeChildren = false;
                    super.getChildren().setAll(buildChildren(this));
                }
                return super.getChildren();
            }

            @Override
            public boolean isLeaf() {
                // Reporting a non-leaf shows the expand arrow before any child exists, so the
                // children can be built lazily.
                return false;
            }

            private ObservableList<TreeItem<String>> buildChildren(TreeItem<String> treeItem) {
                ObservableList<TreeItem<String>> allChildren = FXCollections.observableArrayList();

                // The single child shows the host of the current connection's URL.
                allChildren.add(new TreeItem<String>(Connections.get().getURL().getHost()));

                return allChildren;
            }
        });

        // Focus the user name field once the pane has been laid out
        Platform.runLater(new Runnable() {
            @Override public void run() {
                username.requestFocus();
            }
        });
    }
}
