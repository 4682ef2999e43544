/*
 * Widget wrapper around one FailurePane created with it; size queries and setCause are forwarded
 * to that pane, which is also returned as the widget's node.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.OnFailureAction;
import eu.dalvorix.api.widget.DefaultWidget;

import javafx.scene.Node;

/**
 * Provide a Widget to show connection failures or similar.
 */
public class FailureWidget extends DefaultWidget {

    private final FailurePane pane = new FailurePane();

    @Override
    public double getMinWidth() {
        // Reports the 220 that the FailurePane constructor sets.
        return pane.getMinWidth();
    }

    @Override
    public double getMinHeight() {
        return pane.getMinHeight();
    }

    @Override
    public Node getAsNode() {
        return pane;
    }

    public void setCause(OnFailureAction.Type type) {
        pane.setCause(type);
    }

}
