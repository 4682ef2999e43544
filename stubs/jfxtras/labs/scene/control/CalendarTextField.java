/*
 * Stand-in for the JavaFX 2 control of the same name, which cannot load on JavaFX 21. It hands on to
 * jfxtras-controls' CalendarTextField and offers its "calendar" property also as "value", the name
 * the client binds.
 */
package jfxtras.labs.scene.control;

import java.util.Calendar;

import javafx.beans.property.ObjectProperty;

public class CalendarTextField extends jfxtras.scene.control.CalendarTextField {

    public ObjectProperty<Calendar> valueProperty() {
        return calendarProperty();
    }

    public Calendar getValue() {
        return getCalendar();
    }

    public void setValue(Calendar value) {
        setCalendar(value);
    }
}
