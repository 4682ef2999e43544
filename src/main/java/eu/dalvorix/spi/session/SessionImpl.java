/*
 * Session backed by a presentation model with seven named attributes. The getters read an
 * attribute's value and cast it, and the listener methods attach to that attribute's "value"
 * property. Roles are parsed lazily from the "roles" attribute, a colon-separated list of keys,
 * into a map from key to the Role found by RoleProvider. After the first parse, a listener
 * rebuilds the map whenever the attribute changes.
 */
package eu.dalvorix.spi.session;

import eu.dalvorix.api.session.Role;
import eu.dalvorix.api.session.RoleProvider;
import eu.dalvorix.api.session.Session;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opendolphin.core.Attribute;
import org.opendolphin.core.BaseAttribute;
import org.opendolphin.core.BasePresentationModel;
import org.opendolphin.core.PresentationModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionImpl extends AbstractSession implements Session {

    private static final Logger log = LoggerFactory.getLogger(SessionImpl.class);
    private boolean rolesInitialized = false;
    private final Map<String, Role> roles = new HashMap<String, Role>();

    /**
     * Names the attributes the getters below read, for a model built elsewhere.
     */
    public SessionImpl(PresentationModel model) {
        super(model);
        requireAttribute("validated");
        requireAttribute("userName");
        requireAttribute("passHash");
        requireAttribute("serverHandShook");
        requireAttribute("userLoginRequired");
        requireAttribute("method");
        requireAttribute("roles");
    }

    public SessionImpl() {
        // createModel builds all seven attributes, so this path checks none of them.
        super(createModel());
    }

    protected static PresentationModel createModel() {
        List<Attribute> atts = new ArrayList<Attribute>();
        // Only validated, serverHandShook and userLoginRequired get initial values (false, false
        // and true); the other four are built without one.
        atts.add(new BaseAttribute("validated", false) {
        });
        atts.add(new BaseAttribute("userName") {
        });
        atts.add(new BaseAttribute("passHash") {
        });
        atts.add(new BaseAttribute("serverHandShook", false) {
        });
        atts.add(new BaseAttribute("userLoginRequired", true) {
        });
        atts.add(new BaseAttribute("method") {
        });
        atts.add(new BaseAttribute("roles") {
        });
        // The same string serves as both the model's id and its presentation model type.
        BasePresentationModel model = new BasePresentationModel("eu.dalvorix.shared.model.session.UserSession", atts);
        model.setPresentationModelType("eu.dalvorix.shared.model.session.UserSession");
        return model;
    }

    @Override
    public boolean isValidated() {
        // The result is unboxed, so this attribute must hold a Boolean; the default model sets
        // one.
        return (Boolean) model.getAt("validated").getValue();
    }

    @Override
    public String getUserName() {
        return (String) model.getAt("userName").getValue();
    }

    @Override
    public String getPassHash() {
        return (String) model.getAt("passHash").getValue();
    }

    @Override
    public String getMethod() {
        return (String) model.getAt("method").getValue();
    }

    @Override
    public boolean isServerHandShook() {
        return (Boolean) model.getAt("serverHandShook").getValue();
    }

    @Override
    public boolean isUserLoginRequired() {
        return (Boolean) model.getAt("userLoginRequired").getValue();
    }

    @Override
    public void addValidationListener(PropertyChangeListener l) {
        model.getAt("validated").addPropertyChangeListener("value", l);
    }

    @Override
    public void removeValidationListener(PropertyChangeListener l) {
        model.getAt("validated").removePropertyChangeListener("value", l);
    }

    @Override
    public void addServerHandShakeListener(PropertyChangeListener l) {
        model.getAt("serverHandShook").addPropertyChangeListener("value", l);
    }

    @Override
    public void removeServerHandShakeListener(PropertyChangeListener l) {
        model.getAt("serverHandShook").removePropertyChangeListener("value", l);
    }

    @Override
    public boolean hasRole(Role role) {
        // If "roles" is still null, the flag stays false and the next call tries to parse again.
        if (!rolesInitialized){
            updateRoles();
        }
        // This compares against the Role objects themselves, while the other overload checks keys.
        return roles.containsValue(role);
    }

    @Override
    public boolean hasRole(String roleKey) {
        if (!rolesInitialized){
            updateRoles();
        }
        return roles.containsKey(roleKey);
    }

    private void updateRoles() {
        log.debug("updating roles");
        // Roles no longer in the attribute are dropped.
        roles.clear();
        if (model.getAt("roles").getValue() != null) {
            // For example, "admin:user" gives the keys "admin" and "user", and each is looked up
            // by its key.
            for (String key : ((String) model.getAt("roles").getValue()).split(":")) {
                Role role = RoleProvider.Find.byKey(key);
                // A key with no Role is logged and skipped, so hasRole returns false for it.
                if (role != null) {
                    roles.put(key, role);
                } else {
                    log.warn("UserSession contained role with key:{} but no implementing Role class found!", key);
                }
            }
            //for updating roles when the roles attribute changes
            if (!rolesInitialized) {
                // This listener is added only on the first parse that sees a value, because the
                // flag is set right after; later updates reuse it.
                model.getAt("roles").addPropertyChangeListener("value", new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateRoles();
                    }
                });
            }
            rolesInitialized = true;
        }
    }
}
