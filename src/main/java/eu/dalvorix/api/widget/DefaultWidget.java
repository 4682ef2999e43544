package eu.dalvorix.api.widget;

import javafx.scene.Node;

/**
 * A widget: a node with the minimum size it needs.
 */
public abstract class DefaultWidget
{
    public abstract double getMinWidth();

    public abstract double getMinHeight();

    public abstract Node getAsNode();
}
