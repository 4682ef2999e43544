/*
 * Builds a JavaFX pane from an FXML file, with this object as both root and controller, for
 * editing one task: its date, start and end times, activity, crop field, worker, machine, agent,
 * status, checked flag and amount. The FXML loader calls initialize(URL, ResourceBundle), which
 * calls expand(). The first expand() runs the private initialize(), which attaches the task's
 * presentation model through setTaskModel and sends server queries. Their callbacks fill the pick
 * lists and bind each combo box both ways to an id attribute of taskModel, so they need taskModel
 * to be set by then. The agent callback ends with bindFinalize, which builds the collapsed title;
 * collapse and expand switch between that summary row and the full editor.
 */
package eu.dalvorix.spi.activity;

import com.mytdev.javafx.scene.control.AutoCompleteTextField;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.api.task.TaskStatus;
import eu.dalvorix.spi.agent.AgentQuery;
import eu.dalvorix.spi.field.CropFieldQuery;
import eu.dalvorix.spi.machine.VehicleQuery;
import eu.dalvorix.spi.worker.WorkerQuery;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import jfxtras.labs.scene.control.CalendarTextField;
import jfxtras.labs.scene.control.CalendarTimePicker;

import org.opendolphin.binding.Converter;
import org.opendolphin.binding.JFXBinder;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One task editor that can be folded to a title row. Instances sort by their date string, and
 * nested ListItem entries back every pick list.
 */
class ActivityRegistration extends StackPane implements Initializable, Comparable<ActivityRegistration> {

    @FXML
    Pane innerActivity;

    @FXML
    Pane innerActivityTrans;

    @FXML
    Pane collapsedPane;

    @FXML
    AnchorPane workerSelect;

    @FXML
    AnchorPane machineSelect;

    @FXML
    AnchorPane cropFieldSelect;

    @FXML
    AnchorPane agentSelect;

    @FXML
    ComboBox workerComboBox;

    @FXML
    ComboBox cropFieldComboBox;

    @FXML
    ComboBox machineComboBox;

    @FXML
    ComboBox agentComboBox;

    @FXML
    ComboBox statusComboBox;

    @FXML
    ComboBox activityComboBox;

    @FXML
    Button closeTask;

    @FXML
    CalendarTextField calendarTextField;

    @FXML
    CalendarTimePicker timeStarter;

    @FXML
    CalendarTimePicker timeStopper;

    @FXML
    Label cropFieldLabel;

    @FXML
    Label workerLabel;

    @FXML
    Label machineLabel;

    @FXML
    Label agentLabel;

    @FXML
    Label statusLabel;

    @FXML
    Label checkedLabel;

    @FXML
    Label taskName;

    @FXML
    ToggleButton collapser;

    @FXML
    StackPane innerBase;

    @FXML
    AutoCompleteTextField activityTextField;

    @FXML
    CheckBox checkedButton;

    @FXML
    ImageView status;

    @FXML
    ImageView checked;

    @FXML
    TextField amountTextField;

    @FXML
    TextField unitTextField;

    private PresentationModel userSessionModel;

    /**
     * Set only by setTaskModel. It is read by the pick-list callbacks and by bindFinalize when
     * they bind controls to it, so it must be set before those callbacks run.
     */
    private PresentationModel taskModel;

    private static final Logger log = LoggerFactory.getLogger(ActivityRegistration.class);

    /**
     * Turns true once a task model has been attached, either at once from the client model store
     * or when the pull command answers.
     */
    private final BooleanProperty initialized = new SimpleBooleanProperty(false);

    // Set by the first expand(), so that expanding again before the server answers loads
    // nothing twice.
    private boolean initializeCalled = false;

    private static final int STATE_COLLAPSED = 0;

    private static final int STATE_EXPANDED = 1;

    private int state = STATE_COLLAPSED;

    /**
     * Required non-null by the constructor. It becomes the URI of the shared current-task model
     * and is the id looked up in the client model store.
     */
    private String taskId;

    private String name;

    /**
     * The sort key for compareTo. Both objects need a date set before they are compared, because
     * compareTo calls a method on it.
     */
    private String date;

    /**
     * Each of the four ListItem lists is filled by exactly one server callback. The same list
     * object is handed to its combo box and to the id converter, so lookups see the loaded
     * entries.
     */
    ObservableList<ListItem> activityList = FXCollections.observableArrayList();

    ObservableList<ListItem> cropFieldList = FXCollections.observableArrayList();

    ObservableList<ListItem> workerList = FXCollections.observableArrayList();

    ObservableList<ListItem> machineList = FXCollections.observableArrayList();

    ObservableList<ListItem> agentList = FXCollections.observableArrayList();

    /**
     * Holds every TaskStatus constant; expand() hands it to the status combo box.
     */
    ObservableList<TaskStatus> statusList = FXCollections.observableArrayList(TaskStatus.values());

    /**
     * Loading the FXML calls initialize(URL, ResourceBundle) and thus expand(), so server loading
     * for taskId starts inside this constructor. That happens before any setter the caller uses
     * afterwards.
     */
    ActivityRegistration(String taskId) throws IOException {
        this.taskId = Objects.requireNonNull(taskId);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("ActivityRegistration.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Load failures come back as an unchecked exception, so this constructor never
            // actually throws the IOException it declares.
            throw new RuntimeException(exception);

        }

    }

    /**
     * Changes only the field. Loading already ran in the constructor with the first id, so a new
     * id here doesn't reload the current-task model or the pick lists.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public BooleanProperty initializedProperty() {
        return initialized;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    Image cancel = new Image("/eu/dalvorix/spi/activity/cancel.png");

    Image incomplete = new Image("/eu/dalvorix/spi/activity/update.png");

    Image complete = new Image("/eu/dalvorix/spi/activity/accept.png");

    /**
     * Folds the editor to the title row and shows a summary of the checked flag and the status in
     * its place.
     */
    void collapse() {

        log.debug("collapse");
        // Caps the pane at 60 while collapsed; expand() lifts the cap again.
        innerBase.setMaxHeight(60);

        innerActivity.setVisible(false);
        taskName.setVisible(true);
        state = STATE_COLLAPSED;

        // The check mark and the "Checked " label appear only when the check box is selected;
        // otherwise both are cleared.
        if (checkedButton.isSelected()) {

            checked.setImage(complete);
            checkedLabel.setVisible(true);
            checkedLabel.setText("Checked ");

        } else {
            checked.setImage(null);
            checkedLabel.setVisible(false);
        }
        
        // The status label mirrors the status combo's value while collapsed; expand() hides it
        // and unbinds it again.
        JFXBinder.bind("value").of(statusComboBox).to("text").of(statusLabel);
        statusLabel.setVisible(true);
    }

    /**
     * Runs from the first expand() only. It points the shared current-task model
     * at this taskId, then attaches the task's model and fills the five pick lists. All of this
     * happens through asynchronous server commands.
     */
    private void initialize() {
        log.debug(taskId);

        ClientDolphin client = Connections.get().getClientDolphin();
        PresentationModel currentTaskModel = client.getAt(TaskConstants.ID_CURRENT_TASK);
        // The current-task model is shared by the whole client. It is created on first use; later
        // calls only repoint its URI attribute to this task.
        if (currentTaskModel == null) {
            client.presentationModel(TaskConstants.ID_CURRENT_TASK, new ClientAttribute("URI", taskId));
        } else {
            currentTaskModel.getAt("URI").setValue(taskId);
        }
        // A model already in the client store under this taskId is reused without a server round
        // trip, and initialized becomes true at once.
        PresentationModel clientModel = client.getModelStore().findPresentationModelById(taskId);
        if (clientModel != null) {
            setTaskModel(clientModel);
            initialized.set(true);
        } else {
            client.send(TaskConstants.CMD_PULL_PM_FOR_CURRENT_TASK, new OnFinishedHandlerAdapter() {
                @Override
                public void onFinished(List<ClientPresentationModel> presentationModels) {
                    // Extra models are only logged. Each returned model still goes through
                    // setTaskModel in turn, so the last one stays attached.
                    if (presentationModels.size() > 1) {
                        log.warn("CMD_PULL_PM_FOR_CURRENT_TASK returned {} models instead of expected 1", presentationModels.size());
                    }
                    for (PresentationModel model : presentationModels) {
                        setTaskModel(model);
                    }
                    // This runs even for an empty reply. In that case no model is attached, but
                    // initialized still turns true.
                    initialized.set(true);
                }

            });
        }

        log.debug("sending data command to retrieve activities from server");
        // Each record becomes a ListItem keyed by its URI and shown by its name. For example,
        // {URI: "a1", name: "Plough"} becomes ListItem("a1", "Plough").
        client.send(TaskConstants.CMD_PULL_ACTIVITY_LIST, new OnFinishedHandlerAdapter() {

            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    String uri = (String) record.get("URI");
                    String name = (String) record.get("name");
                    activityList.add(new ListItem(uri, name));
                    log.debug("added activity {}", name);
                }
                // The autocomplete field and the combo box share one list, so both offer the same
                // entries.
                activityTextField.setItems(activityList);
                activityComboBox.setItems(activityList);
                JFXBinder.bind("value").of(activityComboBox).to("text").of(activityTextField);
                // Model to combo: an activityId of "a1" is looked up in activityList and selects
                // the "Plough" item. An id that isn't in the list gives null.
                JFXBinder.bind("activityId").of(Model.withAt(taskModel, "activityId")).to("value")
                        .of(activityComboBox, idToListItemConverter(activityList));
                // Combo to model: choosing the "Plough" item writes its id "a1" back to
                // activityId. The other pick lists below follow the same two-way pattern.
                JFXBinder.bind("value").of(activityComboBox).to("activityId")
                        .of(taskModel, listItemToIdConverter());
            }
        });

        log.debug("sending data command to retrieve cropfields from server");
        new CropFieldQuery(client).cropFields(new OnFinishedHandlerAdapter() {
            // every record carries the "name" and "URI" of an entry as Strings
            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    String name = (String) record.get("name");
                    String id = (String) record.get("URI");
                    cropFieldList.add(new ListItem(id, name));
                    log.debug("added cropfield {}", name);
                }
                cropFieldComboBox.setItems(cropFieldList);
                JFXBinder.bind("value").of(cropFieldComboBox).to("text").of(cropFieldLabel);
                JFXBinder.bind("cropFieldId").of(Model.withAt(taskModel, "cropFieldId")).to("value")
                        .of(cropFieldComboBox, idToListItemConverter(cropFieldList));
                JFXBinder.bind("value").of(cropFieldComboBox).to("cropFieldId")
                        .of(taskModel, listItemToIdConverter());
            }
        });

        log.debug("sending data command to retrieve workers from server");
        new WorkerQuery(client).workers(new OnFinishedHandlerAdapter() {
            // every record carries the "name" and "URI" of an entry as Strings
            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    String name = (String) record.get("name");
                    String id = (String) record.get("URI");
                    workerList.add(new ListItem(id, name));
                    log.debug("added worker {}", name);
                }
                workerComboBox.setItems(workerList);
                JFXBinder.bind("value").of(workerComboBox).to("text").of(workerLabel);
                JFXBinder.bind("workerId").of(Model.withAt(taskModel, "workerId")).to("value")
                        .of(workerComboBox, idToListItemConverter(workerList));
                JFXBinder.bind("value").of(workerComboBox).to("workerId")
                        .of(taskModel, listItemToIdConverter());
            }
        });

        log.debug("sending data command to retrieve machines from server");
        new VehicleQuery(client).vehicles(new OnFinishedHandlerAdapter() {
            // every record carries the "name" and "URI" of an entry as Strings
            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    String name = (String) record.get("name");
                    String id = (String) record.get("URI");
                    machineList.add(new ListItem(id, name));
                    log.debug("added machine {}", name);
                }
                machineComboBox.setItems(machineList);
                JFXBinder.bind("value").of(machineComboBox).to("text").of(machineLabel);
                JFXBinder.bind("machineId").of(Model.withAt(taskModel, "machineId")).to("value")
                        .of(machineComboBox, idToListItemConverter(machineList));
                JFXBinder.bind("value").of(machineComboBox).to("machineId")
                        .of(taskModel, listItemToIdConverter());
            }

        });

        log.debug("sending data command to retrieve agents from server");
        new AgentQuery(client).agents(new OnFinishedHandlerAdapter() {
            // every record carries the "name" and "URI" of an entry as Strings
            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    String name = (String) record.get("name");
                    String id = (String) record.get("URI");
                    agentList.add(new ListItem(id, name));
                    log.debug("added agent {}", name);
                }
                agentComboBox.setItems(agentList);
                JFXBinder.bind("value").of(agentComboBox).to("text").of(agentLabel);
                JFXBinder.bind("agentId").of(Model.withAt(taskModel, "agentId")).to("value")
                        .of(agentComboBox, idToListItemConverter(agentList));
                JFXBinder.bind("value").of(agentComboBox).to("agentId")
                        .of(taskModel, listItemToIdConverter());

                // The title is built only after the agent list arrives, because this is the one
                // callback that calls bindFinalize.
                bindFinalize();
            }
        });
    }

    /**
     * Binds the collapsed title to the date and three combo values, and pushes that title into the
     * model's name attribute.
     */
    private void bindFinalize() {
        StringBinding dateStringBinding = new StringBinding() {
            {
                bind(calendarTextField.valueProperty());
            }

            @Override
            protected String computeValue() {
                Calendar c = calendarTextField.getValue();
                // Formats the chosen day as year-month-day. With no date, the date segment is
                // empty.
                return c == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            }

        };
        // Empty combos get a single space so every title segment has a value.
        // listItemToIdConverter turns that space into a null id, so the model attribute becomes
        // null. Machine and agent are not part of the title and get no placeholder.
        if (workerComboBox.getValue() == null) {
            workerComboBox.setValue(" ");
        }
        if (cropFieldComboBox.getValue() == null) {
            cropFieldComboBox.setValue(" ");
        }
        if (activityComboBox.getValue() == null) {
            activityComboBox.setValue(" ");
        }
        // The date goes in as its binding, so the name follows later date and combo changes.
        StringExpression taskNameItems = Bindings.concat(dateStringBinding, "|", activityComboBox.valueProperty(), "|", workerComboBox.valueProperty(), "|", cropFieldComboBox.valueProperty(), "   ");
        taskName.textProperty().bind(taskNameItems);
        // The model's name follows the visible title text.
        JFXBinder.bind("text").of(taskName).to("name").of(taskModel);
    }

    /**
     * Opens the full editor. On the first call it also starts loading, guarded by
     * initializeCalled.
     */
    void expand() {
        log.debug("expand");
        if (!initializeCalled) {
            initializeCalled = true;
            initialize();
        }

        // The pane grows back to its preferred height.
        innerBase.setMaxHeight(Region.USE_PREF_SIZE);
        innerActivity.setVisible(true);
        // Collapse bound the status label to the combo; that binding is removed here so the hidden
        // label stops following it.
        JFXBinder.unbind("value").of(statusComboBox).from("text").of(statusLabel);
        statusLabel.setVisible(false);
        checkedLabel.setVisible(false);
        taskName.setVisible(false);

        // While editing, the check box itself shows the flag, so the collapsed check mark is
        // cleared.
        if (checkedButton.isSelected()) {
            checked.setImage(null);
            checkedLabel.setVisible(false);
        }
        statusComboBox.setItems(statusList);
        state = STATE_EXPANDED;
    }

    /**
     * Binds every non-list attribute of the model both ways to its control, each direction with
     * its own converter.
     */
    void setTaskModel(PresentationModel taskModel) {
        this.taskModel = taskModel;
        Model.withAt(taskModel, "date", "startTime", "endTime", "checked", "status", "name", "agentAmount");
        // The date is stored in the model as epoch milliseconds. longToCalendarConverter reads it
        // into a calendar, and calendarToLongConverter writes calendar edits back.
        JFXBinder.bind("date").of(taskModel).to("value").of(calendarTextField, longToCalendarConverter());
        JFXBinder.bind("value").of(calendarTextField).to("date").of(taskModel, calendarToLongConverter());

        // Start and end times use the same millisecond representation as the date.
        JFXBinder.bind("startTime").of(taskModel).to("calendar").of(timeStarter, longToCalendarConverter());

        JFXBinder.bind("calendar").of(timeStarter).to("startTime").of(taskModel, calendarToLongConverter());

        JFXBinder.bind("endTime").of(taskModel).to("calendar").of(timeStopper, longToCalendarConverter());

        JFXBinder.bind("calendar").of(timeStopper).to("endTime").of(taskModel, calendarToLongConverter());

        // A new task has no "checked" value yet: the check box shows it as not checked.
        JFXBinder.bind("checked").of(taskModel).to("selected").of(checkedButton, value -> Boolean.TRUE.equals(value));
        // Check box edits write the Boolean selected state to "checked".
        JFXBinder.bind("selected").of(checkedButton).to("checked").of(taskModel);

        // Status is stored as the constant's name. A name that matches no TaskStatus constant
        // leaves the combo empty.
        JFXBinder.bind("status").of(taskModel).to("value").of(statusComboBox, stringToEnum(TaskStatus.class));

        JFXBinder.bind("value").of(statusComboBox).to("status").of(taskModel, enumToString());

        // Text that is not a number reaches the model as null. Text that already stands for the
        // model's amount is kept, so that typing "3." is not rewritten to "3.0".
        JFXBinder.bind("agentAmount").of(taskModel).to("text").of(amountTextField, value ->
                Objects.equals(value, stringToDouble().convert(amountTextField.getText()))
                        ? amountTextField.getText() : numberToString().convert(value));

        // Text that doesn't parse sets agentAmount to null. For example, "abc" becomes null, while
        // "3." becomes 3.0.
        JFXBinder.bind("text").of(amountTextField).to("agentAmount").of(taskModel, stringToDouble());
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        Connections.get().getSession();

        // The widget opens expanded. This first call also starts loading.
        collapser.setText("-");
        expand();

        // Listen for ToggleButton change
        ToggleGroup group = new ToggleGroup();
        // The group has a single toggle. Selected means collapsed and deselected means expanded,
        // which matches the expanded start.
        collapser.setToggleGroup(group);
        collapser.setSelected(false);
        // The listener is added after setSelected(false), so that initial call fires no extra
        // expand or collapse.
        group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> ov, Toggle toggle, Toggle new_toggle) {
                // A null new toggle means the button was deselected, so the editor opens.
                if (new_toggle == null) {
                    collapser.setText("-");
                    expand();
                } else {
                    collapser.setText("+");
                    collapse();
                }
            }
        });

        // Any mouse click on the button closes the whole window that holds this pane.
        closeTask.addEventHandler(
                MouseEvent.MOUSE_CLICKED,
                new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                ((Stage) closeTask.getScene().getWindow()).close();
            }
        });
    }

    @Override
    public int compareTo(ActivityRegistration other) {
        // Plain String order of the date fields, compared character by character.
        return date.compareTo(other.date);
    }

    /**
     * A pick-list entry. Equality and hash use only the id, while toString gives the name that
     * combo boxes and the title display.
     */
    class ListItem {

        private final String id;

        private final String name;

        public ListItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int hashCode() {
            // The hash is 97 * 7 + id.hashCode(), which is 679 plus the id's hash. A null id
            // hashes to exactly 679.
            int hash = 7;
            hash = 97 * hash + (this.id != null ? this.id.hashCode() : 0);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Only objects of exactly the same class can be equal, so a subclass instance never
            // equals a plain ListItem.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ListItem other = (ListItem) obj;
            if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Finds the entry by a linear scan of the list as it is at call time. It returns null before
     * the list is loaded or for an unknown id, which leaves the combo with no value.
     */
    private static Converter idToListItemConverter(final ObservableList<ListItem> list) {
        return new Converter() {

            @Override
            public Object convert(Object value) {
                for (ListItem item : list) {
                    if (item.id.equals(value)) {
                        return item;
                    }
                }
                return null;
            }
        };
    }

    /**
     * Anything that isn't a ListItem, including the " " placeholder and null, becomes a null id.
     */
    private static Converter listItemToIdConverter() {
        return new Converter() {

            @Override
            public Object convert(Object value) {
                return (value instanceof ListItem) ? ((ListItem) value).id : null;
            }
        };
    }

    /**
     * Non-String input and text that Double.parseDouble rejects both give null. "3." gives 3.0 and
     * "abc" gives null.
     */
    public static Converter stringToDouble() {
        return new Converter() {

            public Object convert(Object value) {
                return value == null || !(value instanceof String) ? null : call((String) value);
            }

            private Double call(String text) {
                try {
                    return Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            };
        };
    }

    /**
     * Same as stringToDouble for whole numbers: "4" gives 4, while "3.5" and "abc" give null.
     */
    public static Converter stringToInteger() {
        return new Converter() {

            public Object convert(Object value) {
                return value == null || !(value instanceof String) ? null : call((String) value);
            }

            private Integer call(String text) {
                try {
                    return Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            };
        };
    }

    /**
     * Strings pass through unchanged and numbers use toString, so 3.0 gives "3.0". Any other type
     * gives null.
     */
    public static Converter numberToString() {
        return new Converter() {

            public Object convert(Object value) {
                return value == null ? null
                        : value instanceof String ? value
                        : value instanceof Number ? value.toString() : null;
            }
        };
    }

    /**
     * Only a GregorianCalendar is converted, to its epoch milliseconds. Other input, including
     * null, gives null.
     */
    private static Converter calendarToLongConverter() {
        return new Converter() {

            @Override
            public Object convert(Object value) {
                return (value instanceof GregorianCalendar) ? ((GregorianCalendar) value).getTimeInMillis() : null;
            }
        };
    }

    /**
     * Accepts milliseconds as a Long or as a decimal string.
     */
    private static Converter longToCalendarConverter() {
        return new Converter() {

            @Override
            public Object convert(Object value) {
                return value == null ? null
                        : value instanceof Long ? call((Long) value)
                        : value instanceof String ? call((String) value)
                        : null;
            }

            private GregorianCalendar call(Long millis) {
                GregorianCalendar c = new GregorianCalendar();
                c.setTimeInMillis(millis);
                return c;

            }

            private GregorianCalendar call(String dateString) {
                // An empty string means no value. A non-numeric string throws
                // NumberFormatException from the Long constructor instead of returning null.
                return dateString.isEmpty() ? null : call(new Long(dateString));

            }
        };
    }

    /*
     * Returns a converter capable of converting Strings to enums of the parameterized type.
     */
    public static <T extends Enum<T>> Converter stringToEnum(final Class<T> enumClass) {
        return new Converter() {

            // Matching is exact and case-sensitive. Names that match no constant, and non-String
            // values, give null.
            public Object convert(Object value) {
                return value == null ? null
                        : value instanceof String ? call((String) value)
                        : null;
            }

            private T call(String name) {
                try {
                    return Enum.valueOf(enumClass, name);
                } catch (IllegalArgumentException iae) {
                    return null;
                }
            }
        };
    }

    /**
     * The inverse of stringToEnum: a constant becomes its declared name, so valueOf on that name
     * returns the same constant. Non-enum input gives null.
     */
    public static Converter enumToString() {
        return new Converter() {

            public Object convert(Object value) {
                return value == null ? null
                        : value instanceof Enum ? call((Enum) value)
                        : null;
            }

            private Object call(Enum constant) {
                return constant.name();
            }
        };
    }
}
