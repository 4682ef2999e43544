/*
 * Stand-in for the farm-management server, which can't be had here. A small Dolphin server on the
 * JDK's HttpServer, listening on 127.0.0.1 only, that answers what the client sends from the data
 * in stubs/standin-data.json (read at start and then kept in memory).
 *
 * Start: mvn -q compile exec:exec -Dexec.args="-classpath %classpath eu.dalvorix.standin.StandInServer [PORT DATAFILE]"
 */
package eu.dalvorix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import eu.dalvorix.api.agent.AgentConstants;
import eu.dalvorix.api.farm.FarmConstants;
import eu.dalvorix.api.field.CropFieldConstants;
import eu.dalvorix.api.field.FieldConstants;
import eu.dalvorix.api.machine.MachineConstants;
import eu.dalvorix.api.session.Hasher;
import eu.dalvorix.api.session.Session;
import eu.dalvorix.api.session.cmd.Commands;
import eu.dalvorix.api.session.cmd.DeleteEntityCommand;
import eu.dalvorix.api.session.cmd.FindFarmsCommand;
import eu.dalvorix.api.session.cmd.NewFarmCommand;
import eu.dalvorix.api.session.cmd.NextIdCommand;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.api.worker.WorkerConstants;
import eu.dalvorix.shared.model.ItemIdType;

import groovy.json.JsonSlurper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.opendolphin.core.comm.AttributeCreatedNotification;
import org.opendolphin.core.comm.Command;
import org.opendolphin.core.comm.CreatePresentationModelCommand;
import org.opendolphin.core.comm.DataCommand;
import org.opendolphin.core.comm.DeletePresentationModelCommand;
import org.opendolphin.core.comm.DeletedPresentationModelNotification;
import org.opendolphin.core.comm.JsonCodec;
import org.opendolphin.core.comm.NamedCommand;
import org.opendolphin.core.comm.ValueChangedCommand;

public class StandInServer {

    public static final String PATH = "/web-app/dalvorix/";
    private static final String COOKIE = "STANDINSESSION";
    private static final String FARM_PREFIX = "dalvorix://farm/";
    /** The data list each list command answers from. */
    private static final Map<String, String> LISTS = Map.of(
            AgentConstants.CMD_PULL_AGENT_LIST, "agents",
            CropFieldConstants.CMD_PULL_CROPFIELD_LIST, "cropFields",
            FieldConstants.CMD_PULL_FIELD_LIST, "fields",
            MachineConstants.CMD_PULL_VEHICLE_LIST, "vehicles",
            WorkerConstants.CMD_PULL_WORKER_LIST, "workers",
            TaskConstants.CMD_PULL_ACTIVITY_LIST, "activities");

    private final JsonCodec codec = new JsonCodec();
    private final Map<String, Object> data;
    private final Map<String, Long> reserved = new HashMap<>();
    private final Map<String, ClientState> sessions = new HashMap<>();

    /** One attribute of a client model, as the client last reported it. */
    private static class Attr {
        final long id;
        final String pmId;
        final String name;
        Object value;

        Attr(long id, String pmId, String name, Object value) {
            this.id = id;
            this.pmId = pmId;
            this.name = name;
            this.value = value;
        }
    }

    /** The client's models and attributes, per HTTP session. */
    private static class ClientState {
        final Map<Long, Attr> attrs = new HashMap<>();
        final Map<String, Map<String, Attr>> models = new HashMap<>();

        void add(String pmId, long id, String name, Object value) {
            Attr attr = new Attr(id, pmId, name, value);
            attrs.put(id, attr);
            models.computeIfAbsent(pmId, k -> new LinkedHashMap<>()).put(name, attr);
        }

        Object value(String pmId, String name) {
            Attr attr = models.getOrDefault(pmId, Map.of()).get(name);
            return attr == null ? null : attr.value;
        }

        /** Changes the value here and returns the command that changes it on the client. */
        ValueChangedCommand change(String pmId, String name, Object value) {
            Attr attr = models.get(pmId).get(name);
            Object old = attr.value;
            attr.value = value;
            return new ValueChangedCommand(attr.id, old, value);
        }

        void remove(String pmId) {
            Map<String, Attr> removed = models.remove(pmId);
            if (removed != null) {
                removed.values().forEach(a -> attrs.remove(a.id));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public StandInServer(File dataFile) {
        data = (Map<String, Object>) new JsonSlurper().parse(dataFile);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 for a free one). */
    public static HttpServer start(int port, File dataFile) throws IOException {
        StandInServer standIn = new StandInServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, standIn::exchange);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/standin-data.json");
        start(port, dataFile);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port + PATH);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String sessionId = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith(COOKIE + "=")) {
                sessionId = cookie.substring(COOKIE.length() + 1);
            }
        }
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, new ClientState());
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/");
        }
        ClientState state = sessions.get(sessionId);
        List<Command> answers = new ArrayList<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (Command command : codec.decode(body)) {
            handle(state, command, answers);
        }
        byte[] bytes = codec.encode(answers).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handle(ClientState state, Command command, List<Command> answers) {
        if (command instanceof CreatePresentationModelCommand) {
            CreatePresentationModelCommand create = (CreatePresentationModelCommand) command;
            state.remove(create.getPmId());
            for (Map<String, Object> attr : create.getAttributes()) {
                state.add(create.getPmId(), ((Number) attr.get("id")).longValue(), (String) attr.get("propertyName"), attr.get("value"));
            }
            if (Session.PM_TYPE.equals(create.getPmType())) {
                answers.add(state.change(Session.PM_ID, Session.PROP_METHOD, Session.METHOD_LOCAL));
                answers.add(state.change(Session.PM_ID, Session.PROP_SERVER_HAND_SHOOK, true));
            }
        } else if (command instanceof AttributeCreatedNotification) {
            AttributeCreatedNotification created = (AttributeCreatedNotification) command;
            state.add(created.getPmId(), created.getAttributeId(), created.getPropertyName(), created.getNewValue());
        } else if (command instanceof ValueChangedCommand) {
            ValueChangedCommand changed = (ValueChangedCommand) command;
            Attr attr = state.attrs.get(changed.getAttributeId());
            if (attr != null) {
                attr.value = changed.getNewValue();
                Map<String, Object> task = find(attr.pmId);
                if (task != null && task.containsKey("date")) {
                    task.put(attr.name, attr.value);
                }
            }
        } else if (command instanceof DeletedPresentationModelNotification) {
            state.remove(((DeletedPresentationModelNotification) command).getPmId());
        } else if (command instanceof DeletePresentationModelCommand) {
            state.remove(((DeletePresentationModelCommand) command).getPmId());
        } else if (command instanceof FindFarmsCommand) {
            for (Map<String, Object> farm : farms()) {
                createFarm(state, farm, answers);
            }
        } else if (command instanceof NewFarmCommand) {
            Map<String, Object> farm = new LinkedHashMap<>();
            farm.put("URI", FARM_PREFIX + (highest(FARM_PREFIX) + 1));
            farm.put("name", ((NewFarmCommand) command).getName());
            farms().add(farm);
            createFarm(state, farm, answers);
        } else if (command instanceof NextIdCommand) {
            NextIdCommand next = (NextIdCommand) command;
            String prefix = next.getFarmUri() + "/" + next.getItemIdType() + "/";
            long last = Math.max(reserved.getOrDefault(prefix, 0L), highest(prefix)) + next.getNumberOfIDs();
            reserved.put(prefix, last);
            answers.add(data("item_id_number", last));
        } else if (command instanceof DeleteEntityCommand) {
            String uri = ((DeleteEntityCommand) command).getUri();
            lists().forEach(list -> list.removeIf(entity -> uri.equals(entity.get("URI"))));
        } else if (command instanceof NamedCommand) {
            named(state, command.getId(), answers);
        }
    }

    private void named(ClientState state, String name, List<Command> answers) {
        if (Commands.VALIDATE_USER_SESSION.equals(name)) {
            Object userName = state.value(Session.PM_ID, Session.PROP_USER_NAME);
            Object passHash = state.value(Session.PM_ID, Session.PROP_PASS_HASH);
            Map<String, Object> user = null;
            for (Map<String, Object> candidate : (List<Map<String, Object>>) data.get("users")) {
                if (candidate.get("name").equals(userName) && Hasher.hash((String) candidate.get("password")).equals(passHash)) {
                    user = candidate;
                }
            }
            if (user != null) {
                answers.add(state.change(Session.PM_ID, Session.PROP_ROLES, user.get("roles")));
                answers.add(state.change(Session.PM_ID, Session.PROP_VALIDATED, true));
            }
            answers.add(data("validated", user != null));
        } else if (TaskConstants.CMD_PULL_PM_FOR_CURRENT_TASK.equals(name)) {
            Object uri = state.value(TaskConstants.ID_CURRENT_TASK, "URI");
            Map<String, Object> task = uri == null ? null : find((String) uri);
            if (task != null && !state.models.containsKey(uri)) {
                answers.add(create((String) uri, ItemIdType.TSK.name(), task));
            }
        } else if (LISTS.containsKey(name)) {
            Object farmUri = state.value(FarmConstants.ID_CURRENT_FARM, "URI");
            Object unit = state.value(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT, "URI");
            for (Map<String, Object> farm : farms()) {
                if (farmUri != null && !farmUri.equals(farm.get("URI"))) {
                    continue;
                }
                for (Map<String, Object> entry : (List<Map<String, Object>>) farm.getOrDefault(LISTS.get(name), List.of())) {
                    if (unit == null || !entry.containsKey("productionUnit") || unit.equals(entry.get("productionUnit"))) {
                        Map<String, Object> record = new HashMap<>();
                        record.put("URI", entry.get("URI"));
                        record.put("name", entry.get("name"));
                        answers.add(new DataCommand(record));
                    }
                }
            }
        }
    }

    private List<Map<String, Object>> farms() {
        return (List<Map<String, Object>>) data.get("farms");
    }

    /** The list of farms and every entity list of the farms. */
    private List<List<Map<String, Object>>> lists() {
        List<List<Map<String, Object>>> lists = new ArrayList<>();
        lists.add(farms());
        for (Map<String, Object> farm : farms()) {
            for (Object list : farm.values()) {
                if (list instanceof List) {
                    lists.add((List<Map<String, Object>>) list);
                }
            }
        }
        return lists;
    }

    /** Every farm and every entity of the farms' lists. */
    private List<Map<String, Object>> entities() {
        List<Map<String, Object>> entities = new ArrayList<>();
        lists().forEach(entities::addAll);
        return entities;
    }

    /** The farm or entity with that URI; null when there is none. */
    private Map<String, Object> find(String uri) {
        return entities().stream().filter(entity -> uri.equals(entity.get("URI"))).findFirst().orElse(null);
    }

    /** The highest number that ends a URI in the data that starts with prefix, 0 when none does. */
    private long highest(String prefix) {
        long highest = 0;
        for (Map<String, Object> entity : entities()) {
            String uri = (String) entity.get("URI");
            if (uri.startsWith(prefix) && uri.substring(prefix.length()).matches("\\d+")) {
                highest = Math.max(highest, Long.parseLong(uri.substring(prefix.length())));
            }
        }
        return highest;
    }

    private void createFarm(ClientState state, Map<String, Object> farm, List<Command> answers) {
        if (!state.models.containsKey(farm.get("URI"))) {
            Map<String, Object> values = new HashMap<>();
            values.put("URI", farm.get("URI"));
            values.put("name", farm.get("name"));
            answers.add(create((String) farm.get("URI"), ItemIdType.FRM.name(), values));
        }
    }

    /** A command that creates a model with the plain values of the map as attributes. */
    private static CreatePresentationModelCommand create(String pmId, String pmType, Map<String, Object> values) {
        List<Map<String, Object>> attributes = new ArrayList<>();
        values.forEach((name, value) -> {
            if (!(value instanceof List)) {
                Map<String, Object> attribute = new HashMap<>();
                attribute.put("propertyName", name);
                attribute.put("value", value);
                attributes.add(attribute);
            }
        });
        CreatePresentationModelCommand command = new CreatePresentationModelCommand();
        command.setPmId(pmId);
        command.setPmType(pmType);
        command.setAttributes(attributes);
        return command;
    }

    private static DataCommand data(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return new DataCommand(map);
    }
}
