/*
 * Sends the worker-list command through the ClientDolphin held by BaseQuery. forFarm overrides the
 * base method only to return WorkerQuery, so calls chain into workers(). The result is not
 * returned; it arrives later in the given handler.
 */
package eu.dalvorix.spi.worker;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.worker.WorkerConstants;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

/**
 * Query for workers. forFarm returns this, so calls can be chained.
 */
public class WorkerQuery extends BaseQuery {

    public WorkerQuery(ClientDolphin client) {
        super(client);
    }

    @Override
    public WorkerQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    public void workers(OnFinishedHandler handler) {
        // The result is asynchronous; ConnectionTest gets farm 1's workers only inside the
        // handler's onFinishedData.
        client.send(WorkerConstants.CMD_PULL_WORKER_LIST, handler);
    }
}
