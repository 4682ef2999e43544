/*
 * Sends a request for the agent list and returns the reply either to a caller's handler or, by
 * blocking, as a list. Before each send, the chosen farm id is written to the URI attribute of the
 * client's current-farm presentation model. That model is shared client state, so which farm the
 * request targets depends on it at send time. Call forFarm before agents to target a farm.
 */
package eu.dalvorix.spi.agent;

import eu.dalvorix.api.agent.AgentConstants;
import eu.dalvorix.api.farm.FarmConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class AgentQuery {
    private final ClientDolphin client;
    private String farmId;

    public AgentQuery(ClientDolphin client) {
        this.client = client;
    }

    /**
     * Returns this so calls can be chained; the id takes effect only on the next send.
     */
    public AgentQuery forFarm(String farmId) {
        this.farmId = farmId;
        return this;
    }

    public void agents(OnFinishedHandler handler) {
        checkFarm();
        client.send(AgentConstants.CMD_PULL_AGENT_LIST, handler);
    }

    public List<Map> agents() throws InterruptedException {
        checkFarm();
        final List<Map> result = new ArrayList<Map>();
        // A count of one lets the calling thread wait until the handler has copied the first
        // reply.
        final CountDownLatch latch = new CountDownLatch(1);
        client.send(AgentConstants.CMD_PULL_AGENT_LIST, new OnFinishedHandlerAdapter() {
            @Override
            public void onFinishedData(List<Map> data) {
                result.addAll(data);
                latch.countDown();
            }
        });
        // Waits at most ten seconds and returns an empty list if no reply came by then.
        // A reply that comes later fills a list the caller never gets.
        return latch.await(10, TimeUnit.SECONDS) ? result : new ArrayList<Map>();
    }

    /**
     * Creates the model only when a farm id is set and no current-farm model exists yet.
     */
    private void checkFarm() {
        if (farmId == null) {
            // With no farm chosen, any earlier URI is cleared so a previous query's farm is not
            // reused.
            final PresentationModel currentFarm = client.getAt(FarmConstants.ID_CURRENT_FARM);
            if (currentFarm != null) {
                currentFarm.getAt("URI").setValue(null);
            }
        } else {
            final PresentationModel currentFarm = client.getAt(FarmConstants.ID_CURRENT_FARM);
            if (currentFarm != null) {
                currentFarm.getAt("URI").setValue(farmId);
            } else {
                client.presentationModel(FarmConstants.ID_CURRENT_FARM, new ClientAttribute("URI", farmId));
            }
        }
    }
}
