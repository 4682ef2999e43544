/*
 * Checks rules that need no server. These cover role lookup on a session, password hashing, URI
 * building under a farm, constant ids and their qualified names, the display names of task
 * statuses, and the order in which the server URL is chosen.
 */
package eu.dalvorix;

import static org.junit.jupiter.api.Assertions.*;

import eu.dalvorix.api.agent.AgentConstants;
import eu.dalvorix.api.session.Hasher;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.api.task.TaskRoleProvider;
import eu.dalvorix.api.task.TaskStatus;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.AgroURIFactory;
import eu.dalvorix.shared.model.ItemIdType;
import eu.dalvorix.spi.session.ConnectionImpl;
import eu.dalvorix.spi.session.SessionImpl;
import eu.dalvorix.spi.session.UserConnectionImplFactory;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.openide.util.NbPreferences;

/** The rules the client's types carry, without a server. */
class RulesTest {

    @Test
    void rolesAreFoundByKeyAndUnknownKeysSkipped() {
        // The roles attribute holds keys separated by colons.
        SessionImpl session = new SessionImpl();
        session.getModel().getAt("roles").setValue("user:ghost");
        // "user" resolves to a registered role, but "ghost" does not, so only the known key
        // counts.
        assertTrue(session.hasRole(TaskRoleProvider.USER));
        assertFalse(session.hasRole("ghost"));
        // ADMIN is absent from "user:ghost", so it is not held.
        assertFalse(session.hasRole(TaskRoleProvider.ADMIN));
        // a later change of the attribute is followed
        session.getModel().getAt("roles").setValue("user:admin");
        // hasRole reads the attribute's current value, so it follows the change to "user:admin".
        assertTrue(session.hasRole("admin"));
        // and a role taken out of it is no longer held
        session.getModel().getAt("roles").setValue("admin");
        // Once "user" is removed from the attribute, that role is no longer held.
        assertFalse(session.hasRole(TaskRoleProvider.USER));
    }

    @Test
    void hashIsOneWaySha256Hex() {
        // The expected value is 64 lower-case hex characters, one pair per byte of the 32-byte
        // digest.
        assertEquals("5e8d4429dcf0d91fefd5339ec971b1781d339b12122d5eebe1fdfa6b2e1a61e7", Hasher.hash("password"));
        // Changing only the case of one letter changes the hash.
        assertNotEquals(Hasher.hash("password"), Hasher.hash("Password"));
    }

    @Test
    void urisAreMadeUnderTheirFarm() {
        AgroURI farm = new AgroURI("dalvorix://farm/1");
        // The farm URI, the type name TSK and the id are joined with slashes.
        assertEquals("dalvorix://farm/1/TSK/7", new AgroURIFactory(farm).createURI(ItemIdType.TSK, "7").toString());
    }

    @Test
    void constantsAreUniqueAndQualified() {
        // The id is the class name, a dash and the part, built like unique() in the other constant
        // classes.
        assertEquals("eu.dalvorix.api.task.TaskConstants-newTask", TaskConstants.CMD_NEW_TASK);
        // TaskConstants.qualify joins with a dot and adds no prefix.
        assertEquals("task1.date", TaskConstants.qualify("task1", "date"));
        // AgentConstants.qualify also prefixes the class name and a dash.
        assertEquals("eu.dalvorix.api.agent.AgentConstants-task1.date", AgentConstants.qualify("task1", "date"));
        assertNotEquals(TaskConstants.PM_TYPE_AGGREGATED_TASK, TaskConstants.ID_PREFIX_AGGREGATED_TASK);
    }

    @Test
    void taskStatusNamesComeFromTheBundle() {
        // getName and toString give the bundle's display text, while name() keeps the constant's
        // own name.
        assertEquals("Complete", TaskStatus.COMPLETE.getName());
        assertEquals("Canceled", TaskStatus.CANCELED.toString());
        assertEquals("INCOMPLETE", TaskStatus.INCOMPLETE.name());
    }

    /** Surefire sets DALVORIX_HOST; the system property comes before it, and it before the stored preference. */
    @Test
    void defaultUrlTakesPropertyThenEnvironment() {
        UserConnectionImplFactory factory = new UserConnectionImplFactory();
        // A system property set here is expected to win over the environment.
        System.setProperty("server.url", "http://127.0.0.1:1234/x/");
        try {
            assertEquals("http://127.0.0.1:1234/x/", factory.getDefaultURL().toString());
        } finally {
            // Clearing the property matters because the second half expects the environment value,
            // not this property.
            System.clearProperty("server.url");
        }
        Preferences stored = NbPreferences.forModule(ConnectionImpl.class);
        // The stored preference is set, yet the environment value is still expected, so the
        // preference ranks last.
        stored.put("server.url", "http://127.0.0.1:4321/stored/");
        try {
            assertEquals(System.getenv("DALVORIX_HOST"), factory.getDefaultURL().toString());
        } finally {
            // The preference is removed so it cannot affect later runs.
            stored.remove("server.url");
        }
    }
}
