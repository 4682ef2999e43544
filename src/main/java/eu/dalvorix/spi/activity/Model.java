package eu.dalvorix.spi.activity;

import eu.dalvorix.api.session.Connections;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;

/**
 * Helpers for binding to presentation models.
 */
class Model {

    /**
     * Returns the model with each named attribute present; a missing one is added empty, on the
     * client and the server.
     */
    static PresentationModel withAt(PresentationModel model, String... names) {
        for (String name : names) {
            if (model.getAt(name) == null) {
                Connections.get().getClientDolphin().addAttributeToModel(model, new ClientAttribute(name, null));
            }
        }
        return model;
    }
}
