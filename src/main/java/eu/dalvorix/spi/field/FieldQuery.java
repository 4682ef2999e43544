/*
 * Requests the field list from the server through a ClientDolphin, scoped by the inherited
 * forFarm. The callback variant and the blocking variant both send the same command.
 */
package eu.dalvorix.spi.field;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.field.FieldConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class FieldQuery extends BaseQuery {

    public FieldQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only to narrow the return type, so a chained call still yields a FieldQuery.
     */
    @Override
    public FieldQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    public void fields(OnFinishedHandler handler) {
        client.send(FieldConstants.CMD_PULL_FIELD_LIST, handler);
    }

    /**
     * Blocks up to 10 seconds; on timeout it returns an empty list, so an empty result looks the
     * same for a timeout and for a farm with no fields.
     */
    public List<Map> fields() throws InterruptedException {
        final List<Map> result = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        client.send(FieldConstants.CMD_PULL_FIELD_LIST, new OnFinishedHandlerAdapter() {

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
