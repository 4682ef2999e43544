/*
 * Logs in once at the StandIn server and tests the connection's services against its data. The
 * services covered are farm announcements, id generation, creating and replacing task models,
 * farm-filtered list queries, and deletes. The connection, the client and the farm list are static
 * and shared by all tests. Order(1) and Order(2) make the list checks run before the delete test
 * removes farm 1's second agent. The unordered tests run after both.
 */
package eu.dalvorix.spi.session;

import static eu.dalvorix.StandIn.await;
import static eu.dalvorix.StandIn.fx;
import static org.junit.jupiter.api.Assertions.*;

import eu.dalvorix.StandIn;
import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.cmd.NewFarmCommand;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.ItemIdType;
import eu.dalvorix.spi.activity.ActivityRegistrationWidget;
import eu.dalvorix.spi.agent.AgentQuery;
import eu.dalvorix.spi.field.CropFieldQuery;
import eu.dalvorix.spi.field.FieldQuery;
import eu.dalvorix.spi.machine.VehicleQuery;
import eu.dalvorix.spi.worker.WorkerQuery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

/** The connection's services and the list queries, logged in at the stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionTest {

    /**
     * Farm URIs as they appear in the test data.
     */
    private static final String FARM_1 = "dalvorix://farm/1";
    private static final String FARM_2 = "dalvorix://farm/2";
    /**
     * The model store listener adds to this list while the test and FX threads read it, so a
     * copy-on-write list is used.
     */
    private static final List<PresentationModel> farms = new CopyOnWriteArrayList<>();
    private static Connection connection;
    private static ClientDolphin client;

    @BeforeAll
    static void logIn() throws Exception {
        StandIn.start();
        connection = StandIn.connect();
        // The listener is registered before logging in, so farm models the server sends after
        // login are recorded.
        connection.addModelStoreListener(event -> farms.add(event.getPresentationModel()));
        assertTrue(StandIn.logIn("ben", "tractor"));
        client = connection.getClientDolphin();
    }

    /**
     * Takes each record's "name" entry, giving null for a record without one.
     */
    private static List<String> names(List<Map> records) {
        return records.stream().map(record -> (String) record.get("name")).toList();
    }

    @Test
    void farmsAreHeardAndANewFarmToo() throws Exception {
        // The two farms in the data arrive first, and farm 1 is the first of them.
        await(10, () -> farms.size() == 2);
        assertEquals(FARM_1, farms.get(0).getAt("URI").getValue());
        // The model for the new farm reaches the same listener as a third entry.
        connection.sendNewFarmCommand(new NewFarmCommand("Riverside"));
        await(10, () -> farms.size() == 3);
        // The name is read on the FX thread, where the model is filled.
        assertEquals("Riverside", fx(() -> farms.get(2).getAt("name").getValue()));
    }

    @Test
    void generatedUrisAreNewAndTheBlockEnds() {
        AgroURI farm = new AgroURI(FARM_1);
        // the stand-in's data holds tasks 1 and 4 of farm 1
        assertEquals(FARM_1 + "/TSK/5", connection.generateURI(farm, ItemIdType.TSK).toString());
        // The block reserves two ids at once, and its iterator ends after them.
        Iterator<AgroURI> block = connection.generateURIs(farm, ItemIdType.TSK, 2);
        assertEquals(FARM_1 + "/TSK/6", block.next().toString());
        assertEquals(FARM_1 + "/TSK/7", block.next().toString());
        assertFalse(block.hasNext());
        // Calling next past the end throws, as the Iterator contract requires.
        assertThrows(NoSuchElementException.class, block::next);
        // A single call after the block continues past both reserved ids.
        assertEquals(FARM_1 + "/TSK/8", connection.generateURI(farm, ItemIdType.TSK).toString());
    }

    @Test
    void aNewTaskOpensInTheFormAndASecondReplacesIt() throws Exception {
        String uri = connection.generateURI(new AgroURI(FARM_1), ItemIdType.TSK).toString();
        // The query object is dropped. The form's worker list later holds only farm 1's two
        // workers, which shows that the filter took effect.
        new BaseQuery(client).forFarm(FARM_1);
        // Builds a task model under farm 1 whose URI attribute is set from the map.
        PresentationModel task = fx(() -> connection.presentationModel(FARM_1, ItemIdType.TSK, new HashMap<>(Map.of("URI", uri))));
        Node form = fx(() -> new ActivityRegistrationWidget(task).getAsNode());
        // The combo box is found by its CSS id.
        ComboBox workers = (ComboBox) form.lookup("#workerComboBox");
        // The form is ready once the filtered workers have loaded and the name attribute has been
        // added to the model.
        await(10, () -> workers.getItems().size() == 2 && task.getAt("name") != null);
        fx(() -> {
            workers.setValue(workers.getItems().get(1));
            return null;
        });
        // Choosing the second worker writes that worker's URI to the task.
        assertEquals("dalvorix://farm/1/worker/2", fx(() -> task.getAt("workerId").getValue()));
        // The farm passed to presentationModel ends up in the model's farm_URI attribute.
        assertEquals(FARM_1, task.getAt("farm_URI").getValue());

        PresentationModel second = fx(() -> connection.presentationModel(FARM_1, ItemIdType.TSK, new HashMap<>(Map.of("URI", uri))));
        // A second model for the same URI takes the first one's id in the store.
        assertSame(second, client.findPresentationModelById(task.getId()));
        // The first model is a different object from the one now stored.
        assertNotSame(task, second);
    }

    @Test
    @Order(1)
    void listsFollowTheFarmFilter() throws Exception {
        // A farm filter limits agents to that farm, while a query with no filter returns all
        // three.
        assertEquals(List.of("Lime L"), names(new AgentQuery(client).forFarm(FARM_2).agents()));
        assertEquals(3, new AgentQuery(client).agents().size());
        assertEquals(List.of("Lake field"), names(new FieldQuery(client).forFarm(FARM_2).fields()));
        assertEquals(List.of("Tractor T7", "Sprayer S3"), names(new VehicleQuery(client).forFarm(FARM_1).vehicles()));
        // forFarm(null) lifts the filter again.
        assertEquals(3, new VehicleQuery(client).forFarm(null).vehicles().size());
        // The farm and production-unit filters combine.
        assertEquals(List.of("River plot"), names(new CropFieldQuery(client).forFarm(FARM_1)
                .forProductionUnit("dalvorix://farm/1/unit/2").cropFields()));
        // Without a production unit, both crop fields are returned.
        assertEquals(2, new CropFieldQuery(client).forProductionUnit(null).cropFields().size());

        // workers() answers asynchronously, so the names are collected in a thread-safe list and
        // awaited.
        List<String> workers = new CopyOnWriteArrayList<>();
        new WorkerQuery(client).forFarm(FARM_1).workers(new OnFinishedHandlerAdapter() {
            @Override
            public void onFinishedData(List<Map> data) {
                workers.addAll(names(data));
            }
        });
        await(10, () -> workers.size() == 2);
        // The workers arrive in the order the data holds them.
        assertEquals(List.of("Jan", "Mira"), workers);
    }

    @Test
    @Order(2)
    void deletesReachTheServerOrStayOnTheClient() throws Exception {
        // A model carrying agent 2's URI is enough for deleteEntity, whatever item type it was
        // created with.
        PresentationModel agent = fx(() -> connection.presentationModel(FARM_1, ItemIdType.TSK,
                new HashMap<>(Map.of("URI", "dalvorix://farm/1/agent/2"))));
        // After the server deletes agent 2, farm 1's list holds only agent 1.
        connection.deleteEntity(agent);
        assertEquals(List.of("Fungicide F"), names(new AgentQuery(client).forFarm(FARM_1).agents()));
        // The client keeps its model after a server-side delete.
        assertSame(agent, client.findPresentationModelById(agent.getId()));

        fx(() -> {
            // With no URI set, the delete leaves the server's list unchanged.
            agent.getAt("URI").setValue(null);
            return null;
        });
        connection.deleteEntity(agent);
        assertEquals(List.of("Fungicide F"), names(new AgentQuery(client).forFarm(FARM_1).agents()));

        fx(() -> {
            // deleteModel removes the model from the client store only, and runs on the FX thread.
            connection.deleteModel(agent);
            return null;
        });
        assertNull(client.findPresentationModelById(agent.getId()));
        // The server's list is untouched by the client-side removal.
        assertEquals(List.of("Fungicide F"), names(new AgentQuery(client).forFarm(FARM_1).agents()));
    }
}
