/*
 * Stand-in for the JavaFX 2 control of the same name, which cannot load on JavaFX 21. It is
 * jfxtras-controls' CalendarTimePicker under the old name.
 */
package jfxtras.labs.scene.control;

public class CalendarTimePicker extends jfxtras.scene.control.CalendarTimePicker {
}
