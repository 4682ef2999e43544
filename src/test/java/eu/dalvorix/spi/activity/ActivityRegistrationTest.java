/*
 * Opens the form for one task after logging in at the StandIn server. It then checks how the
 * form's controls and the task's attributes mirror each other. form and task are set once in
 * openTask and shared, so each test changes the same model. Order(1) makes the initial-value test
 * run before the unordered tests that change the task. All control access goes through fx, which
 * runs it on the FX thread.
 */
package eu.dalvorix.spi.activity;

import static eu.dalvorix.StandIn.await;
import static eu.dalvorix.StandIn.fx;
import static org.junit.jupiter.api.Assertions.*;

import eu.dalvorix.StandIn;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskStatus;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.opendolphin.core.PresentationModel;

/** The activity registration of a stand-in task, and the conversions its bindings rest on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ActivityRegistrationTest {

    /**
     * The task URI also serves as the presentation model id, since openTask looks the model up by
     * it.
     */
    private static final String TASK = "dalvorix://farm/1/TSK/1";
    /**
     * The widget's node is cast to ActivityRegistration so the tests can reach its controls and
     * lists through package access.
     */
    private static ActivityRegistration form;
    private static PresentationModel task;

    @BeforeAll
    static void openTask() throws Exception {
        // The server must be up before logIn, because logIn connects at the URL that start sets.
        StandIn.start();
        assertTrue(StandIn.logIn("ben", "tractor"));
        // The widget is built through fx so its controls and bindings are created on the FX
        // thread.
        form = (ActivityRegistration) fx(() -> new ActivityRegistrationWidget(TASK).getAsNode());
        // The lists and values load asynchronously. The test waits up to 10 seconds, polling every
        // 50 ms, until the form reports it is initialized and an agent is selected.
        await(10, () -> form.isInitialized() && form.agentComboBox.getValue() != null);
        task = Connections.get().getClientDolphin().findPresentationModelById(TASK);
    }

    /**
     * Reads an attribute on the FX thread, where the bindings write it.
     */
    private static Object at(String name) throws Exception {
        return fx(() -> task.getAt(name).getValue());
    }

    @Test
    @Order(1)
    void opensTheTaskWithItsListsAndWritesChangesBack() throws Exception {
        // no current farm is chosen, so the lists hold the entries of both farms
        assertEquals(3, form.workerList.size());
        // The activity list also holds the entries of both farms.
        assertEquals(3, form.activityList.size());
        assertEquals("Jan", fx(() -> form.workerComboBox.getValue().toString()));
        assertEquals("Spraying", fx(() -> form.activityTextField.getText()));
        assertEquals("North plot", fx(() -> form.cropFieldLabel.getText()));
        assertEquals("Sprayer S3", fx(() -> form.machineComboBox.getValue().toString()));
        assertEquals("Fungicide F", fx(() -> form.agentComboBox.getValue().toString()));
        assertEquals("2.5", fx(() -> form.amountTextField.getText()));
        assertEquals(TaskStatus.INCOMPLETE, fx(() -> form.statusComboBox.getValue()));
        // The calendar's value is compared in milliseconds with the date held in the data.
        assertEquals(1781517600000L, fx(() -> form.calendarTextField.getValue().getTimeInMillis()));

        fx(() -> {
            // Index 1 is the second worker, Mira. The month argument is zero-based, so 5 appears
            // as 06 in the name.
            form.workerComboBox.setValue(form.workerList.get(1));
            form.calendarTextField.setValue(new GregorianCalendar(2026, 5, 20));
            form.collapse();
            return null;
        });
        // Choosing a worker in the combo box writes that worker's URI back to workerId.
        assertEquals("dalvorix://farm/1/worker/2", at("workerId"));
        // The name is rebuilt from date, activity, worker and field joined by '|', with its
        // trailing spaces kept.
        assertEquals("2026-06-20|Spraying|Mira|North plot   ", at("name"));
        assertEquals("2026-06-20|Spraying|Mira|North plot   ", fx(() -> form.taskName.getText()));
        // Collapsing shows only the task name and hides the inner activity pane.
        assertTrue(fx(() -> form.taskName.isVisible() && !form.innerActivity.isVisible()));
        // The label shows the status's display text rather than the constant name INCOMPLETE.
        assertEquals("Incomplete", fx(() -> form.statusLabel.getText()));
        fx(() -> {
            form.expand();
            return null;
        });
        // Expanding reverses the collapse.
        assertTrue(fx(() -> form.innerActivity.isVisible() && !form.taskName.isVisible()));
    }

    @Test
    void idsAndListItemsConvertBothWays() throws Exception {
        fx(() -> {
            // Setting an id on the model selects the list entry that carries the same URI.
            task.getAt("agentId").setValue("dalvorix://farm/1/agent/2");
            return null;
        });
        assertEquals("Nitrogen N", fx(() -> form.agentComboBox.getValue().toString()));
        // an id that no entry has selects nothing
        fx(() -> {
            // No entry carries this URI, so the combo box is cleared.
            task.getAt("machineId").setValue("dalvorix://farm/9/vehicle/9");
            return null;
        });
        assertNull(fx(() -> form.machineComboBox.getValue()));
    }

    @Test
    void amountTextAndNumberConvertBothWays() throws Exception {
        fx(() -> {
            // The text "3." parses as the number 3.0.
            form.amountTextField.setText("3.");
            return null;
        });
        assertEquals(3.0, at("agentAmount"));
        // Writing the number back does not reformat the text, which stays exactly as typed.
        assertEquals("3.", fx(() -> form.amountTextField.getText()));
        fx(() -> {
            // Text that is not a number stores null rather than keeping the old value.
            form.amountTextField.setText("abc");
            return null;
        });
        assertNull(at("agentAmount"));
        fx(() -> {
            // The other direction shows the number as its decimal text.
            task.getAt("agentAmount").setValue(4.5);
            return null;
        });
        assertEquals("4.5", fx(() -> form.amountTextField.getText()));
    }

    @Test
    void datesAndStatusConvertBothWays() throws Exception {
        // The month is zero-based, so 6 means the seventh month.
        GregorianCalendar day = new GregorianCalendar(2026, 6, 1);
        fx(() -> {
            form.calendarTextField.setValue(day);
            form.statusComboBox.setValue(TaskStatus.COMPLETE);
            return null;
        });
        // The date is stored as the calendar's time in milliseconds.
        assertEquals(day.getTimeInMillis(), at("date"));
        // The status is stored as the enum constant's name.
        assertEquals("COMPLETE", at("status"));
        fx(() -> {
            // The end time arrives as a digit string and is read as milliseconds.
            task.getAt("endTime").setValue("1781600000000");
            task.getAt("status").setValue("CANCELED");
            return null;
        });
        assertEquals(1781600000000L, fx(() -> form.timeStopper.getCalendar().getTimeInMillis()));
        assertEquals(TaskStatus.CANCELED, fx(() -> form.statusComboBox.getValue()));
        // a status name that TaskStatus lacks clears the choice
        fx(() -> {
            // Names are matched case-sensitively, so lower-case "complete" matches no constant.
            task.getAt("status").setValue("complete");
            return null;
        });
        assertNull(fx(() -> form.statusComboBox.getValue()));
    }
}
