/*
 * Builds and sends the crop-field list request over a ClientDolphin. The reply either goes to a
 * handler the caller passes in, or the caller blocks until it arrives. Scoping by farm goes
 * through the inherited forFarm. Scoping by production unit is stored in a client presentation
 * model rather than in the command, so the forX calls must run before the request is sent.
 */
package eu.dalvorix.spi.field;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.field.CropFieldConstants;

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

public class CropFieldQuery extends BaseQuery {

    /**
     * Last value passed to forProductionUnit; null means no unit is selected.
     */
    private String productionUnitId;

    public CropFieldQuery(ClientDolphin client) {
        super(client);
    }

    @Override
    public CropFieldQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    /**
     * Returns this so calls chain, e.g. query.forFarm(f).forProductionUnit(u).cropFields(handler);
     * the shared model is updated at once, before any cropFields call that follows.
     */
    public CropFieldQuery forProductionUnit(String productionUnitId) {
        this.productionUnitId = productionUnitId;
        checkProductionUnit();
        return this;
    }

    public void cropFields(OnFinishedHandler handler) {
        client.send(CropFieldConstants.CMD_PULL_CROPFIELD_LIST, handler);
    }

    /**
     * Waits up to 10 seconds for onFinishedData to copy the reply into result and release the
     * latch; an interrupt while waiting is thrown to the caller.
     */
    public List<Map> cropFields() throws InterruptedException {
        final List<Map> result = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        client.send(CropFieldConstants.CMD_PULL_CROPFIELD_LIST, new OnFinishedHandlerAdapter() {

            @Override
            public void onFinishedData(List<Map> data) {
                result.addAll(data);
                latch.countDown();
            }
        });
        // A reply that comes later fills a list the caller never gets.
        return latch.await(10, TimeUnit.SECONDS) ? result : new ArrayList<>();
    }

    /**
     * A null id clears the URI attribute of an existing current-production-unit model and creates
     * nothing. Any other id is written into that model, which is created with a single URI
     * attribute if it is absent.
     */
    private void checkProductionUnit() {
        if (productionUnitId == null) {
            PresentationModel currentProductionUnit = client.getAt(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT);
            if (currentProductionUnit != null) {
                currentProductionUnit.getAt("URI").setValue(null);
            }
        } else {
            PresentationModel currentProductionUnit = client.getAt(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT);
            if (currentProductionUnit != null) {
                currentProductionUnit.getAt("URI").setValue(productionUnitId);
            } else {
                client.presentationModel(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT, new ClientAttribute("URI", productionUnitId));
            }
        }
    }
}
