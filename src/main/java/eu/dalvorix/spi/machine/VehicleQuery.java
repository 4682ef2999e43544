/*
 * Requests the vehicle list from the server through a ClientDolphin, scoped by the inherited
 * forFarm. Results come either through a caller's handler or from a blocking call that waits for
 * the reply.
 */
package eu.dalvorix.spi.machine;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.machine.MachineConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class VehicleQuery extends BaseQuery {

    public VehicleQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only to narrow the return type, so a chained call still yields a VehicleQuery.
     */
    @Override
    public VehicleQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    public void vehicles(OnFinishedHandler handler) {
        client.send(MachineConstants.CMD_PULL_VEHICLE_LIST, handler);
    }

    /**
     * Blocks up to 10 seconds for onFinishedData to fill result; on timeout an empty list is
     * returned, and an interrupt is thrown to the caller.
     */
    public List<Map> vehicles() throws InterruptedException {
        final List<Map> result = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        client.send(MachineConstants.CMD_PULL_VEHICLE_LIST, new OnFinishedHandlerAdapter() {

            @Override
            public void onFinishedData(List<Map> data) {
                result.addAll(data);
                latch.countDown();
            }
        });
        // A reply that comes later fills a list the caller never gets.
        return latch.await(10, TimeUnit.SECONDS) ? result : new ArrayList<>();
    }

}
