package eu.dalvorix.spi.activity;

import eu.dalvorix.api.widget.DefaultWidget;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javafx.scene.layout.Pane;

import org.opendolphin.core.PresentationModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class presents the activity registration task
 * 
 */
public class ActivityRegistrationWidget extends DefaultWidget {
	private static final Logger log = LoggerFactory.getLogger(ActivityRegistrationWidget.class);
	
    /**
     * This pane is both the widget's node and its state holder; all widget calls are forwarded to
     * it.
     */
    private final ActivityRegistration activityRegistration;
    /**
     * Used only for the default date, which is today's date as "dd-MM-yyyy".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Constructor called to construct Taskwidget
     * with taskmodel
     * @param model
     * @throws IOException
     */
    public ActivityRegistrationWidget(PresentationModel model) throws IOException {
        // The task id comes from the model's "URI" attribute. Construction already started the
        // expand-and-load sequence, so the model is bound after that.
        activityRegistration = new ActivityRegistration(model.getAt("URI").getValue().toString());
        activityRegistration.setTaskModel(model);
        activityRegistration.setDate(sdf.format(Calendar.getInstance().getTime()));
        activityRegistration.setName("newTask");
    }
    
    /**
     * Constructor called to construct Taskwidget with only taskId
     * @param taskId 
     * @throws IOException
     */
    public ActivityRegistrationWidget(String taskId) throws IOException {
        // Defaults to the name "newTask" and today's date.
        this(taskId,"newTask",sdf.format(Calendar.getInstance().getTime()));
    }
    
    /**
     * Constructor called to construct Taskwidget with taskId,date and name
     * @param taskId
     * @param name
     * @param date
     * @throws IOException 
     */
    public ActivityRegistrationWidget(String taskId, String name, String date) throws IOException {
        activityRegistration = new ActivityRegistration(taskId);
        activityRegistration.setDate(date);
        activityRegistration.setName(name);
    }
    
    // --> State management of taskwidget
    public void expand() {
        activityRegistration.expand();
    }

    public void collapse() {
        activityRegistration.collapse();
    }

    @Override
    public double getMinWidth() {
        return activityRegistration.getMinWidth();
    }

    @Override
    public double getMinHeight() {
        return activityRegistration.getMinHeight();
    }

    @Override
    public Pane getAsNode() {
        return activityRegistration;
    }

}
