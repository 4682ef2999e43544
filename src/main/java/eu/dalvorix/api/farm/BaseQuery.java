package eu.dalvorix.api.farm;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;

/**
 * Base of the list queries. forFarm writes the farm into the current-farm model at once; a null
 * farm clears it, so the server answers for all farms.
 */
public class BaseQuery
{
    protected final ClientDolphin client;

    public BaseQuery(ClientDolphin client)
    {
        this.client = client;
    }

    public BaseQuery forFarm(String farmId)
    {
        final PresentationModel currentFarm = client.getAt(FarmConstants.ID_CURRENT_FARM);
        if (currentFarm != null) {
            currentFarm.getAt("URI").setValue(farmId);
        } else if (farmId != null) {
            client.presentationModel(FarmConstants.ID_CURRENT_FARM, new ClientAttribute("URI", farmId));
        }
        return this;
    }
}
