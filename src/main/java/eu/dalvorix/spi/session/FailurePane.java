/*
 * JavaFX pane that reports a connection failure. The constructor loads FailurePane.fxml with this
 * object as both root and controller, which injects the session tree and title label and calls
 * initialize during the load. initialize gives the tree a "Session" root whose single child, the
 * server host, is built on the first getChildren call. setCause writes a message for the failure
 * type into the title.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.session.OnFailureAction;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Pane;

public class FailurePane extends Pane implements Initializable {

    @FXML
    private TreeView<String> session;
    @FXML
    private Label title;

    public FailurePane() {
        getStyleClass().add("failure");
        // minimum width of the failure pane
        setMinWidth(220);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("FailurePane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // A missing or unreadable FXML file surfaces as a RuntimeException from the
            // constructor.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        session.setRoot(
                new TreeItem<String>("Session") {

                    // Per-item flag, so the children are built once even though getChildren is
                    // called many times.
                    private boolean isFirstTimeChildren = true;

                    @Override
                    public ObservableList getChildren() {
                        if (isFirstTimeChildren) {
                            isFirstTimeChildren = false;
                            // First getChildren() call, so build the children now.
                            super.getChildren().setAll(buildChildren(this));
                        }
                        return super.getChildren();
                    }

                    @Override
                    public boolean isLeaf() {
                        // Always reports a branch, so the tree shows an expander before any child
                        // exists; expanding the item calls getChildren, which builds them.
                        return false;
                    }

                    private ObservableList<TreeItem<String>> buildChildren(TreeItem<String> treeItem) {
                        ObservableList<TreeItem<String>> children = FXCollections.observableArrayList();
                        // The host is read from Connections.get() when the children are built, not
                        // when the pane is created.
                        children.add(new TreeItem(Connections.get().getURL().getHost()));
                        return children;
                    }
                });
    }

    public void setCause(OnFailureAction.Type type) {
        String text = "unknown";
        // Only SERVER_TIMEOUT has its own message; it falls through into the empty default, and
        // every other type leaves the text as unknown.
        switch (type) {
            case SERVER_TIMEOUT:
                text = "Connection timed out.";
            default: {}
        }
        title.setText(text);
    }
}
