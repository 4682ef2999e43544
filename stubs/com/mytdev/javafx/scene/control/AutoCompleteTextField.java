/*
 * Stand-in for the JavaFX 2 control of the same name, which cannot load on JavaFX 21: a TextField
 * whose suggestions come from its items, by ControlsFX's auto-completion binding.
 */
package com.mytdev.javafx.scene.control;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.TextFields;

public class AutoCompleteTextField<T> extends TextField {

    private final ObjectProperty<ObservableList<T>> items = new SimpleObjectProperty<>(FXCollections.observableArrayList());

    public AutoCompleteTextField() {
        // The suggestion provider runs on a worker thread, so it reads a copy of the items.
        TextFields.bindAutoCompletion(this, request -> {
            List<T> matches = new ArrayList<>();
            for (T item : new ArrayList<>(items.get())) {
                if (item.toString().toLowerCase().contains(request.getUserText().toLowerCase())) {
                    matches.add(item);
                }
            }
            return matches;
        });
    }

    public void setItems(ObservableList<T> value) {
        items.set(value);
    }
}
