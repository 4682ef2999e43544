/*
 * Base for Session implementations that wrap one PresentationModel. It exposes that model and
 * bases equality and hashing on it alone, so two sessions of the same concrete class over an equal
 * model are equal.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.Session;

import java.util.Objects;

import org.opendolphin.core.PresentationModel;

public abstract class AbstractSession implements Session {

    protected final PresentationModel model;

    public AbstractSession(PresentationModel model) {
        this.model = model;
    }

    /**
     * Checks only when assertions are enabled; without -ea a missing attribute is not caught here.
     */
    protected void requireAttribute(String propertyName) {
        assert model.getAt(propertyName) != null : "Provided presentation model did not contain a " + propertyName + " attribute";
    }

    @Override
    public PresentationModel getModel() {
        return model;
    }

    @Override
    public int hashCode() {
        // With a null model the hash is 89 * 3 + 0 = 267.
        int hash = 3;
        hash = 89 * hash + Objects.hashCode(this.model);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so two different subclasses are never equal, even when they wrap
        // the same model.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractSession other = (AbstractSession) obj;
        if (!Objects.equals(this.model, other.model)) {
            return false;
        }
        return true;
    }

}
