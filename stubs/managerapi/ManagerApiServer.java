// Stand-in for the manager API server (the app's ApiClient BASIC_URL, .../managers), which can't be had here.
// A small in-memory HTTP server (JDK com.sun.net.httpserver + Gson) serving every call ApiClient makes.
package managerapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The manager API under the context path /managers (base URL http://127.0.0.1:PORT/managers), bound to
 * 127.0.0.1 only. Every reply is a JSON object with "error" (0 = success) and the fields the app's callers read.
 *
 * <p>Error codes, and when they arise:
 * <ul>
 * <li>1 wrong session: a sid-taking call with a missing, unknown or deleted sid.</li>
 * <li>22 another manager: a sid-taking call whose session was ended because a different manager of the same
 *     car wash created a session (logged in) after it. A manager's own new sessions never end its other ones.</li>
 * <li>2 access denied: createSession with a managerKey that this e-mail's manager was not given; accepting,
 *     starting, declining or finishing a wash from a status that does not allow it; starting a wash in an
 *     inactive box or one busy with another wash; moving a washing wash to another box; and finishing a washing
 *     wash while its box's tracker still reports the car inside (see {@link #finish}).</li>
 * <li>4 wrong input: malformed JSON or parameters, unknown wash/box/service/image, wrong password or unknown
 *     login, wrong activation key.</li>
 * <li>156 blocked: login of the blocked manager ({@link #BLOCKED_MANAGER_EMAIL}) with its right password.</li>
 * <li>10 unknown: an unknown path or method.</li>
 * </ul>
 */
public class ManagerApiServer {

    /** The car wash's main manager. */
    public static final String MANAGER_EMAIL = "manager@example.com";
    public static final String MANAGER_PASSWORD = "moika1234";
    /** A second manager of the same car wash: its session makes the first manager's sessions answer 22. */
    public static final String OTHER_MANAGER_EMAIL = "other.manager@example.com";
    public static final String OTHER_MANAGER_PASSWORD = "moika5678";
    /** A blocked manager: login answers 156. */
    public static final String BLOCKED_MANAGER_EMAIL = "blocked@example.com";
    public static final String BLOCKED_MANAGER_PASSWORD = "moika0000";

    public static final String CONTEXT = "/managers";
    /** Local read-only path (outside /managers) showing the last "mailed" key: ?email=... */
    public static final String ACTIVATION_KEY_PATH = "/stub/activationKey";

    static final int WRONG_SESSION = 1;
    static final int ACCESS_DENIED = 2;
    static final int WRONG_INPUT = 4;
    static final int UNKNOWN_ERROR = 10;
    static final int ANOTHER_MANAGER = 22;
    static final int USER_IS_BLOCKED = 156;

    private static final String[] CAR_BODIES = {"sedan", "jeep", "sedan_exclusive", "jeep_exclusive"};
    private static final double[] BODY_FACTORS = {1.0, 1.3, 1.5, 2.0};
    private static final String[] SERVICE_NAMES = {"Экспресс-мойка", "Комплексная мойка", "Мойка ковриков",
            "Чернение шин", "Полировка фар", "Химчистка салона"};
    private static final double[] SERVICE_PRICES = {300, 700, 100, 150, 400, 1500};
    private static final String CURRENCY = "ru";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Random random = new Random();

    private final Map<String, Manager> managers = new HashMap<>();
    private final Map<String, String> activationKeys = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> boxes = new ArrayList<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final List<JsonObject> washes = new ArrayList<>();
    private final Map<Integer, List<Integer>> washServices = new HashMap<>();
    private final List<String> imageNames = new ArrayList<>();
    private final Map<String, byte[]> imageBytes = new HashMap<>();
    private JsonObject carWash;
    private int nextWashId;
    private int nextImageId;

    private ManagerApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "managerapi");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        reset();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ManagerApiServer start(int port) {
        try {
            ManagerApiServer s = new ManagerApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the manager API stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/managers: the value for the "managerApi.url" system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last activation key "mailed" to this e-mail, or null. */
    public synchronized String activationKey(String email) {
        return email == null ? null : activationKeys.get(email.toLowerCase(Locale.ROOT));
    }

    /** Back to the initial state: seed data only, no keys, no sessions, seed images only. */
    public synchronized void reset() {
        managers.clear();
        activationKeys.clear();
        sessions.clear();
        boxes.clear();
        services.clear();
        washes.clear();
        washServices.clear();
        imageNames.clear();
        imageBytes.clear();
        seed();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ManagerApiServer s = start(port);
        System.out.println("Manager API stand-in: " + s.baseUrl() + "  (run the app with -DmanagerApi.url=" + s.baseUrl() + ")");
        System.out.println("  manager:       " + MANAGER_EMAIL + " / " + MANAGER_PASSWORD);
        System.out.println("  other manager: " + OTHER_MANAGER_EMAIL + " / " + OTHER_MANAGER_PASSWORD + " (its login ends the first one's sessions: 22)");
        System.out.println("  blocked:       " + BLOCKED_MANAGER_EMAIL + " / " + BLOCKED_MANAGER_PASSWORD + " (login answers 156)");
        System.out.println("  activation keys are printed here and shown at http://127.0.0.1:" + s.port() + ACTIVATION_KEY_PATH + "?email=...");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
        }
    }

    private static class Manager {
        final String email;
        final String password;
        final boolean blocked;
        final Set<String> managerKeys = new HashSet<>();

        Manager(String email, String password, boolean blocked) {
            this.email = email;
            this.password = password;
            this.blocked = blocked;
        }
    }

    private static class Session {
        final String email;
        String rpni;
        boolean endedByAnotherManager;

        Session(String email, String rpni) {
            this.email = email;
            this.rpni = rpni;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                try {
                    reply = route(exchange.getRequestMethod(), uri.getPath(), query(uri.getRawQuery()), body, contentType);
                } catch (ApiError e) {
                    reply = Reply.json(200, error(e.code));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, error(UNKNOWN_ERROR));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String method, String path, Map<String, String> query, byte[] body, String contentType)
            throws ApiError {
        if (path.equals(ACTIVATION_KEY_PATH) && method.equals("GET")) {
            String key = activationKey(query.get("email"));
            if (key == null) {
                throw new ApiError(WRONG_INPUT);
            }
            JsonObject o = ok();
            o.addProperty("activationKey", key);
            return Reply.json(200, o);
        }
        if (!path.startsWith(CONTEXT + "/")) {
            return Reply.json(404, error(UNKNOWN_ERROR));
        }
        String[] segments = path.substring(CONTEXT.length() + 1).split("/");
        if (segments.length == 2 && segments[0].equals("images") && method.equals("GET")) {
            return image(segments[1]);
        }
        // Numeric segments become "{}" and their values go to ids, e.g. PUT /washes/{}/finished.
        List<Integer> ids = new ArrayList<>();
        StringBuilder pattern = new StringBuilder(method).append(' ');
        for (String segment : segments) {
            if (segment.matches("-?\\d{1,9}")) {
                ids.add(Integer.parseInt(segment));
                segment = "{}";
            }
            pattern.append('/').append(segment);
        }
        String route = pattern.toString();

        switch (route) {
            case "POST /manager/login":
                return Reply.json(200, login(object(body)));
            case "POST /manager/confirmKey":
                return Reply.json(200, confirmKey(object(body)));
            case "POST /manager/session":
                return Reply.json(200, createSession(object(body)));
            case "DELETE /manager/session":
                return Reply.json(200, deleteSession(query.get("sid")));
            case "PUT /manager/token":
            case "GET /boxes":
            case "PUT /boxes/{}/washes/{}/washing":
            case "GET /carWash":
            case "PUT /carWash":
            case "POST /carWash/image":
            case "DELETE /carWash/image":
            case "GET /carWash/services":
            case "POST /carWash/wash":
            case "GET /carWash/wash/{}":
            case "GET /washHistory":
            case "PUT /washes/{}/accepted":
            case "PUT /washes/{}/finished":
            case "DELETE /washes/{}":
            case "PUT /washes/{}":
                Session session = session(query.get("sid"));
                return Reply.json(200, withSession(route, session, ids, query, body, contentType));
            default:
                return Reply.json(404, error(UNKNOWN_ERROR));
        }
    }

    private JsonObject withSession(String route, Session session, List<Integer> ids, Map<String, String> query,
                                   byte[] body, String contentType) throws ApiError {
        switch (route) {
            case "PUT /manager/token":
                session.rpni = string(object(body), "rpni");
                return ok();
            case "GET /boxes":
                return boxes();
            case "PUT /boxes/{}/washes/{}/washing":
                return startWashing(ids.get(0), ids.get(1));
            case "GET /carWash":
                return carWashReply();
            case "PUT /carWash":
                return changeCarWash(object(body));
            case "POST /carWash/image":
                return uploadImage(contentType, body);
            case "DELETE /carWash/image":
                return removeImage(object(body));
            case "GET /carWash/services":
                JsonObject o = ok();
                o.add("services", copy(services));
                return o;
            case "POST /carWash/wash":
                return createWash(object(body));
            case "GET /carWash/wash/{}":
                return currentWash(ids.get(0));
            case "GET /washHistory":
                return history(query);
            case "PUT /washes/{}/accepted":
                return accept(ids.get(0), object(body));
            case "PUT /washes/{}/finished":
                return finish(ids.get(0));
            case "DELETE /washes/{}":
                return decline(ids.get(0));
            default: // "PUT /washes/{}"
                return editWash(ids.get(0), object(body));
        }
    }

    // ------------------------------------------------------------------ manager and sessions

    /** POST /manager/login {login, password}: "mails" a new 4-digit key (printed, and on ACTIVATION_KEY_PATH). */
    private JsonObject login(JsonObject body) throws ApiError {
        String email = string(body, "login");
        String password = string(body, "password");
        Manager manager = email == null ? null : managers.get(email.toLowerCase(Locale.ROOT));
        if (manager == null || password == null || !manager.password.equals(password)) {
            throw new ApiError(WRONG_INPUT);
        }
        if (manager.blocked) {
            throw new ApiError(USER_IS_BLOCKED);
        }
        String key = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        activationKeys.put(manager.email, key);
        System.out.println("[managerapi] activation key for " + manager.email + ": " + key);
        return ok();
    }

    /** POST /manager/confirmKey {email, activationKey}: managerKey. */
    private JsonObject confirmKey(JsonObject body) throws ApiError {
        String email = string(body, "email");
        String key = string(body, "activationKey");
        Manager manager = email == null ? null : managers.get(email.toLowerCase(Locale.ROOT));
        if (manager == null || key == null || !key.equals(activationKeys.get(manager.email))) {
            throw new ApiError(WRONG_INPUT);
        }
        String managerKey = randomHex(16);
        manager.managerKeys.add(managerKey);
        JsonObject o = ok();
        o.addProperty("managerKey", managerKey);
        return o;
    }

    /**
     * POST /manager/session {email, managerKey, rpni}: sid and settings. The car wash is run by one manager at a
     * time: the sessions of every other manager end (they answer 22 from now on).
     */
    private JsonObject createSession(JsonObject body) throws ApiError {
        String email = string(body, "email");
        String managerKey = string(body, "managerKey");
        String rpni = string(body, "rpni");
        Manager manager = email == null ? null : managers.get(email.toLowerCase(Locale.ROOT));
        if (manager == null || managerKey == null || !manager.managerKeys.contains(managerKey)) {
            throw new ApiError(ACCESS_DENIED);
        }
        if (manager.blocked) {
            throw new ApiError(USER_IS_BLOCKED);
        }
        for (Session other : sessions.values()) {
            if (!other.email.equals(manager.email) && !other.endedByAnotherManager) {
                other.endedByAnotherManager = true;
                System.out.println("[managerapi] session of " + other.email + " ended: car wash taken by " + manager.email);
            }
        }
        String sid = randomHex(16);
        sessions.put(sid, new Session(manager.email, rpni));
        JsonObject settings = new JsonObject();
        settings.addProperty("tcpHost", "127.0.0.1"); // not served: the app only stores these two
        settings.addProperty("tcpPort", 7777);
        JsonObject o = ok();
        o.addProperty("sid", sid);
        o.add("settings", settings);
        return o;
    }

    private JsonObject deleteSession(String sid) throws ApiError {
        if (sid == null || sessions.remove(sid) == null) {
            throw new ApiError(WRONG_SESSION);
        }
        return ok();
    }

    private Session session(String sid) throws ApiError {
        Session session = sid == null ? null : sessions.get(sid);
        if (session == null) {
            throw new ApiError(WRONG_SESSION);
        }
        if (session.endedByAnotherManager) {
            throw new ApiError(ANOTHER_MANAGER);
        }
        return session;
    }

    // ------------------------------------------------------------------ boxes and car wash

    private JsonObject boxes() {
        JsonObject o = ok();
        o.add("boxes", copy(boxes));
        return o;
    }

    private JsonObject box(int id) {
        for (JsonObject box : boxes) {
            if (box.get("id").getAsInt() == id) {
                return box;
            }
        }
        return null;
    }

    private JsonObject existingBox(int id) throws ApiError {
        JsonObject box = box(id);
        if (box == null) {
            throw new ApiError(WRONG_INPUT);
        }
        return box;
    }

    private JsonObject carWashReply() {
        JsonObject cw = carWash.deepCopy();
        JsonArray images = new JsonArray();
        for (String name : imageNames) {
            JsonObject image = new JsonObject();
            image.addProperty("url", baseUrl() + "/images/" + name);
            images.add(image);
        }
        cw.add("images", images);
        JsonObject o = ok();
        o.add("carWash", cw);
        return o;
    }

    /** PUT /carWash: a JSON object with the changed fields; other keys are ignored. */
    private JsonObject changeCarWash(JsonObject body) throws ApiError {
        JsonObject changed = carWash.deepCopy();
        for (String key : new String[]{"name", "address", "phoneCode", "phoneNumber", "description", "email", "currency"}) {
            if (body.has(key)) {
                put(changed, key, string(body, key));
            }
        }
        for (String key : new String[]{"priceSedan", "priceJeep"}) {
            if (body.has(key)) {
                changed.addProperty(key, number(body.get(key)));
            }
        }
        if (body.has("workingHours")) {
            if (!body.get("workingHours").isJsonObject()) {
                throw new ApiError(WRONG_INPUT);
            }
            JsonObject hours = body.getAsJsonObject("workingHours");
            JsonObject newHours = changed.getAsJsonObject("workingHours");
            for (String key : new String[]{"timeFrom", "timeTo"}) {
                if (hours.has(key)) {
                    put(newHours, key, string(hours, key));
                }
            }
        }
        carWash = changed;
        return carWashReply();
    }

    private Reply image(String name) {
        byte[] bytes = imageBytes.get(name);
        if (bytes == null) {
            return Reply.json(404, error(UNKNOWN_ERROR));
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : "image/jpeg";
        return new Reply(200, type, bytes);
    }

    /** POST /carWash/image, multipart/form-data with the part "file": stored and added; replies carWash. */
    private JsonObject uploadImage(String contentType, byte[] body) throws ApiError {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                || !contentType.contains("boundary=")) {
            throw new ApiError(WRONG_INPUT);
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, ("--" + boundary).getBytes(LATIN1), 0);
        while (pos >= 0) {
            int headersStart = pos + boundary.length() + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, LATIN1);
            if (headers.contains("name=\"file\"")) {
                byte[] bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
                if (bytes.length == 0) {
                    break;
                }
                String ext = ".jpg";
                String lower = headers.toLowerCase(Locale.ROOT);
                for (String candidate : new String[]{".png", ".jpeg", ".gif", ".webp"}) {
                    if (lower.contains(candidate + "\"")) {
                        ext = candidate;
                    }
                }
                addImage("image" + (nextImageId++) + ext, bytes);
                return carWashReply();
            }
            pos = next + 2;
        }
        throw new ApiError(WRONG_INPUT);
    }

    /** DELETE /carWash/image {path}: path is the image's url (what the app sends) or its name. */
    private JsonObject removeImage(JsonObject body) throws ApiError {
        String path = string(body, "path");
        if (path == null) {
            throw new ApiError(WRONG_INPUT);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!imageNames.remove(name)) {
            throw new ApiError(WRONG_INPUT);
        }
        imageBytes.remove(name);
        return carWashReply();
    }

    private void addImage(String name, byte[] bytes) {
        imageNames.add(name);
        imageBytes.put(name, bytes);
    }

    // ------------------------------------------------------------------ washes

    private JsonObject wash(int id) throws ApiError {
        for (JsonObject wash : washes) {
            if (wash.get("id").getAsInt() == id) {
                return wash;
            }
        }
        throw new ApiError(WRONG_INPUT);
    }

    private static String status(JsonObject wash) {
        return wash.get("status").getAsString();
    }

    private static Integer boxIdOf(JsonObject wash) {
        return wash.has("boxId") ? wash.get("boxId").getAsInt() : null;
    }

    /**
     * A wash as the app reads it (models/Order): reservedBoxId is the box object. A wash without a box has no
     * reservedBoxId while requested, {id:-1, boxNumber:-1} while accepted (the start screen unboxes the number),
     * and {id:-1} (no number: "Бокс не назначен") once closed.
     */
    private JsonObject washJson(JsonObject wash) {
        JsonObject o = wash.deepCopy();
        Integer boxId = boxIdOf(wash);
        JsonObject box = boxId == null ? null : box(boxId);
        if (box != null) {
            o.add("reservedBoxId", box.deepCopy());
            o.addProperty("boxNumber", box.get("boxNumber").getAsInt());
        } else if (!status(wash).equals("requested")) {
            JsonObject none = new JsonObject();
            none.addProperty("id", -1);
            if (status(wash).equals("accepted") || status(wash).equals("washing")) {
                none.addProperty("boxNumber", -1);
            }
            none.addProperty("available", false);
            none.addProperty("busy", false);
            none.addProperty("trackerAvailable", false);
            none.addProperty("busyTracker", false);
            none.addProperty("orderTime", 0);
            o.add("reservedBoxId", none);
        }
        return o;
    }

    private JsonObject washReply(JsonObject wash) {
        JsonObject o = ok();
        o.add("wash", washJson(wash));
        return o;
    }

    /** GET /carWash/wash/{boxId}: the box's active wash (washing first, then accepted, then requested), if any. */
    private JsonObject currentWash(int boxId) throws ApiError {
        existingBox(boxId);
        for (String status : new String[]{"washing", "accepted", "requested"}) {
            for (JsonObject wash : washes) {
                if (status(wash).equals(status) && Integer.valueOf(boxId).equals(boxIdOf(wash))) {
                    return washReply(wash);
                }
            }
        }
        return ok();
    }

    /**
     * GET /washHistory: offset, limit (both optional), order (asc, else newest first), sort (ignored: always by
     * time), dateFrom/dateTo (dd.MM.yyyy, both days included), boxId (absent, "null", -1 or 0: all boxes).
     */
    private JsonObject history(Map<String, String> query) throws ApiError {
        int offset = intParam(query, "offset", 0);
        int limit = intParam(query, "limit", Integer.MAX_VALUE);
        int boxId = intParam(query, "boxId", -1);
        long from = dayParam(query, "dateFrom", Long.MIN_VALUE);
        long to = dayParam(query, "dateTo", Long.MAX_VALUE - DAY);
        if (offset < 0 || limit < 0) {
            throw new ApiError(WRONG_INPUT);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject wash : washes) {
            long time = wash.get("time").getAsLong();
            if (time >= from && time < to + DAY && (boxId <= 0 || Integer.valueOf(boxId).equals(boxIdOf(wash)))) {
                found.add(wash);
            }
        }
        final boolean ascending = "asc".equalsIgnoreCase(query.get("order"));
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
                if (c == 0) {
                    c = Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
                }
                return ascending ? c : -c;
            }
        });
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i - offset < limit; i++) {
            page.add(washJson(found.get(i)));
        }
        JsonObject o = ok();
        o.addProperty("totalAmount", found.size());
        o.add("washes", page);
        return o;
    }

    /**
     * POST /carWash/wash {wash: {...}, services: [{id}...]}: a manager's order, status accepted; price is the sum
     * of the services. wash.reservedBoxId (a box object, a box id or null) reserves that box.
     */
    private JsonObject createWash(JsonObject body) throws ApiError {
        if (!body.has("wash") || !body.get("wash").isJsonObject()) {
            throw new ApiError(WRONG_INPUT);
        }
        List<Integer> serviceIds = serviceIds(body.get("services"));
        long now = System.currentTimeMillis();
        JsonObject wash = new JsonObject();
        wash.addProperty("id", nextWashId++);
        wash.addProperty("time", now);
        wash.addProperty("currency", carWash.get("currency").getAsString());
        wash.addProperty("status", "accepted");
        wash.addProperty("carBody", "sedan");
        wash.addProperty("usingBonuses", false);
        wash.addProperty("bonuses", 0);
        wash.addProperty("acceptTime", now);
        applyFields(wash, body.getAsJsonObject("wash"));
        if (!wash.has("paymentType")) {
            wash.addProperty("paymentType", wash.get("usingBonuses").getAsBoolean() ? "non_cash" : "cash");
        }
        setServices(wash, serviceIds);
        washes.add(wash);
        return washReply(wash);
    }

    /**
     * PUT /washes/{boxId}/accepted {wash: washId, services: [{id}...]}: accepts a requested wash. The path holds
     * the box the app chose (the "boxId" extra): a box id reserves that box; -1 (the orders list) keeps the wash's
     * box. Sent services are added to the wash's own, and the price is their sum.
     */
    private JsonObject accept(int boxId, JsonObject body) throws ApiError {
        JsonElement ref = body.get("wash");
        int washId;
        if (ref != null && ref.isJsonObject()) {
            washId = integer(ref.getAsJsonObject().get("id"));
        } else {
            washId = integer(ref);
        }
        JsonObject wash = wash(washId);
        List<Integer> added = serviceIds(body.get("services"));
        if (boxId > 0) {
            JsonObject box = existingBox(boxId);
            if (!box.get("available").getAsBoolean()) {
                throw new ApiError(ACCESS_DENIED);
            }
        }
        if (!status(wash).equals("requested")) {
            throw new ApiError(ACCESS_DENIED);
        }
        if (boxId > 0) {
            wash.addProperty("boxId", boxId);
        }
        if (!added.isEmpty()) {
            List<Integer> all = new ArrayList<>(washServices.get(washId));
            for (Integer id : added) {
                if (!all.contains(id)) {
                    all.add(id);
                }
            }
            setServices(wash, all);
        }
        wash.addProperty("status", "accepted");
        wash.addProperty("acceptTime", System.currentTimeMillis());
        return washReply(wash);
    }

    /**
     * PUT /boxes/{boxId}/washes/{washId}/washing: a requested or accepted wash starts washing in that box; the box
     * turns busy (and its tracker, if it has one, reports the car inside).
     */
    private JsonObject startWashing(int boxId, int washId) throws ApiError {
        JsonObject wash = wash(washId);
        JsonObject box = existingBox(boxId);
        String status = status(wash);
        if (!status.equals("requested") && !status.equals("accepted")) {
            throw new ApiError(ACCESS_DENIED);
        }
        if (!box.get("available").getAsBoolean() || box.get("busy").getAsBoolean()) {
            throw new ApiError(ACCESS_DENIED);
        }
        long now = System.currentTimeMillis();
        wash.addProperty("boxId", boxId);
        wash.addProperty("status", "washing");
        if (!wash.has("acceptTime")) {
            wash.addProperty("acceptTime", now);
        }
        box.addProperty("busy", true);
        box.addProperty("orderTime", now);
        box.addProperty("busyTracker", box.get("trackerAvailable").getAsBoolean());
        return washReply(wash);
    }

    /**
     * PUT /washes/{washId}/finished: washing or waiting_for_payment becomes finished_by_manager and the box is
     * freed. The "car still in the box" rule: finishing a washing wash whose box has a tracker that reports the
     * car inside (busyTracker) answers 2 and nothing changes except that the tracker then reports the car gone;
     * so the first try answers 2 ("Машина еще в боксе!") and a second try succeeds. Boxes without a tracker
     * finish at once. Seeded: wash 3 in box 2 (tracker, busy) answers 2 first; wash 4 in box 3 finishes at once.
     */
    private JsonObject finish(int washId) throws ApiError {
        JsonObject wash = wash(washId);
        String status = status(wash);
        if (!status.equals("washing") && !status.equals("waiting_for_payment")) {
            throw new ApiError(ACCESS_DENIED);
        }
        Integer boxId = boxIdOf(wash);
        JsonObject box = boxId == null ? null : box(boxId);
        if (status.equals("washing") && box != null) {
            if (box.get("trackerAvailable").getAsBoolean() && box.get("busyTracker").getAsBoolean()) {
                box.addProperty("busyTracker", false);
                throw new ApiError(ACCESS_DENIED);
            }
            freeBox(box);
        }
        wash.addProperty("status", "finished_by_manager");
        wash.addProperty("finishTime", System.currentTimeMillis());
        return washReply(wash);
    }

    /** DELETE /washes/{washId}: a requested or accepted wash becomes declined_by_manager. */
    private JsonObject decline(int washId) throws ApiError {
        JsonObject wash = wash(washId);
        String status = status(wash);
        if (!status.equals("requested") && !status.equals("accepted")) {
            throw new ApiError(ACCESS_DENIED);
        }
        wash.addProperty("status", "declined_by_manager");
        wash.addProperty("finishTime", System.currentTimeMillis());
        return washReply(wash);
    }

    /**
     * PUT /washes/{washId}: changes the sent fields (paymentType, name, phoneCode, phoneNumber, carNumber, carMark,
     * carModel, carBody, usingBonuses, lastStatusTime, reservedBoxId) in any status; replies the wash.
     */
    private JsonObject editWash(int washId, JsonObject body) throws ApiError {
        JsonObject wash = wash(washId);
        JsonObject changed = wash.deepCopy();
        applyFields(changed, body);
        Integer oldBox = boxIdOf(wash);
        Integer newBox = boxIdOf(changed);
        boolean moved = oldBox == null ? newBox != null : !oldBox.equals(newBox);
        if (moved && status(wash).equals("washing")) {
            throw new ApiError(ACCESS_DENIED);
        }
        washes.set(washes.indexOf(wash), changed);
        return washReply(changed);
    }

    /** Copies the known Order fields of a request's wash object; lastStatusTime ("HH:mm") becomes washTime. */
    private void applyFields(JsonObject wash, JsonObject body) throws ApiError {
        for (String key : new String[]{"name", "phoneCode", "phoneNumber", "carNumber", "carMark", "carModel"}) {
            if (body.has(key)) {
                put(wash, key, string(body, key));
            }
        }
        if (body.has("lastStatusTime")) {
            put(wash, "washTime", string(body, "lastStatusTime"));
        }
        if (body.has("carBody")) {
            String carBody = string(body, "carBody");
            if (bodyIndex(carBody) < 0) {
                throw new ApiError(WRONG_INPUT);
            }
            wash.addProperty("carBody", carBody);
        }
        if (body.has("usingBonuses")) {
            JsonElement e = body.get("usingBonuses");
            if (!e.isJsonPrimitive()) {
                throw new ApiError(WRONG_INPUT);
            }
            wash.addProperty("usingBonuses", e.getAsBoolean());
        }
        if (body.has("paymentType")) {
            String paymentType = string(body, "paymentType");
            if (!"cash".equals(paymentType) && !"non_cash".equals(paymentType)) {
                throw new ApiError(WRONG_INPUT);
            }
            wash.addProperty("paymentType", paymentType);
        }
        if (body.has("reservedBoxId")) {
            JsonElement e = body.get("reservedBoxId");
            int boxId = e.isJsonNull() ? -1 : e.isJsonObject() ? integer(e.getAsJsonObject().get("id")) : integer(e);
            if (boxId > 0) {
                existingBox(boxId);
                wash.addProperty("boxId", boxId);
            } else {
                wash.remove("boxId");
            }
        }
    }

    private List<Integer> serviceIds(JsonElement array) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        if (array == null || array.isJsonNull()) {
            return ids;
        }
        if (!array.isJsonArray()) {
            throw new ApiError(WRONG_INPUT);
        }
        for (JsonElement e : array.getAsJsonArray()) {
            int id = e.isJsonObject() ? integer(e.getAsJsonObject().get("id")) : integer(e);
            if (id < 1 || id > services.size()) {
                throw new ApiError(WRONG_INPUT);
            }
            ids.add(id);
        }
        return ids;
    }

    /** Price = sum of the services; washType "Complex" or "Express" when such a service is among them. */
    private void setServices(JsonObject wash, List<Integer> ids) {
        double price = 0;
        String washType = null;
        for (Integer id : ids) {
            JsonObject service = services.get(id - 1);
            price += service.get("price").getAsDouble();
            if (service.get("isComplex").getAsBoolean()) {
                washType = "Complex";
            } else if (service.get("isExpress").getAsBoolean() && washType == null) {
                washType = "Express";
            }
        }
        washServices.put(wash.get("id").getAsInt(), ids);
        wash.addProperty("washPrice", price);
        put(wash, "washType", washType);
    }

    private static void freeBox(JsonObject box) {
        box.addProperty("busy", false);
        box.addProperty("busyTracker", false);
        box.addProperty("orderTime", 0);
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        nextWashId = 1;
        nextImageId = 1;
        managers.put(MANAGER_EMAIL, new Manager(MANAGER_EMAIL, MANAGER_PASSWORD, false));
        managers.put(OTHER_MANAGER_EMAIL, new Manager(OTHER_MANAGER_EMAIL, OTHER_MANAGER_PASSWORD, false));
        managers.put(BLOCKED_MANAGER_EMAIL, new Manager(BLOCKED_MANAGER_EMAIL, BLOCKED_MANAGER_PASSWORD, true));

        // Services: for each car body, express, complex and four add-ons (ids 1-6 sedan, 7-12 jeep, ...).
        int serviceId = 1;
        for (int b = 0; b < CAR_BODIES.length; b++) {
            for (int k = 0; k < SERVICE_NAMES.length; k++) {
                JsonObject s = new JsonObject();
                s.addProperty("id", serviceId++);
                s.addProperty("name", SERVICE_NAMES[k]);
                s.addProperty("price", Math.round(SERVICE_PRICES[k] * BODY_FACTORS[b] / 10) * 10.0);
                s.addProperty("currency", CURRENCY);
                s.addProperty("carBody", CAR_BODIES[b]);
                s.addProperty("isExpress", k == 0);
                s.addProperty("isComplex", k == 1);
                services.add(s);
            }
        }

        long now = System.currentTimeMillis();
        // Boxes: 1 free (tracker idle), 2 busy washing (tracker reports the car), 3 busy washing (no tracker),
        // 4 free but its tracker reports a car ("Ожидает заказа"), 5 inactive.
        boxes.add(newBox(1, true, false, true, false, 0));
        boxes.add(newBox(2, true, true, true, true, now - 40 * MINUTE));
        boxes.add(newBox(3, true, true, false, false, now - 60 * MINUTE));
        boxes.add(newBox(4, true, false, true, true, 0));
        boxes.add(newBox(5, false, false, false, false, 0));

        carWash = new JsonObject();
        carWash.addProperty("id", 1);
        carWash.addProperty("name", "Автомойка «Чистый город»");
        carWash.addProperty("address", "г. Москва, ул. Ленина, 1");
        carWash.addProperty("phoneCode", "8");
        carWash.addProperty("phoneNumber", "9001234567");
        carWash.addProperty("description", "Круглосуточная запись, 5 боксов, экспресс и комплексная мойка.");
        carWash.addProperty("email", "carwash@example.com");
        carWash.addProperty("currency", CURRENCY);
        carWash.addProperty("priceSedan", services.get(0).get("price").getAsDouble());
        carWash.addProperty("priceJeep", services.get(6).get("price").getAsDouble());
        JsonObject hours = new JsonObject();
        hours.addProperty("timeFrom", "08:00");
        hours.addProperty("timeTo", "22:00");
        carWash.add("workingHours", hours);
        addImage("seed1.png", png(160, 120, 0x2E86DE));
        addImage("seed2.png", png(160, 120, 0x27AE60));
        addImage("seed3.png", png(160, 120, 0xE67E22));

        JsonObject ivan = user(101, "Иван", "Петров", "9161112233", "sedan", "Toyota", "Camry", "А123ВС77", 120);
        JsonObject olga = user(102, "Ольга", "Смирнова", "9035556677", "jeep", "BMW", "X5", "В456ОР99", 40);
        JsonObject pavel = user(103, "Павел", "Иванов", "9269990011", "sedan", "Kia", "Rio", "Е789КХ50", 0);

        // Washes, newest first: 1 requested, 2 accepted (box 1), 3 washing (box 2), 4 washing (box 3),
        // 5 waiting_for_payment, then finished and declined ones over the last days.
        JsonObject w;
        w = newWash("requested", now - 10 * MINUTE, "sedan", null, "cash", ivan, new int[]{1, 4});
        w.addProperty("washTime", "12:30");
        w = newWash("accepted", now - 30 * MINUTE, "jeep", 1, "cash", null, new int[]{8, 9});
        car(w, "Пётр", "Lada", "Niva", "К321МН77", "8", "9057778899");
        w = newWash("washing", now - 45 * MINUTE, "sedan", 2, "cash", pavel, new int[]{1, 3});
        w = newWash("washing", now - 65 * MINUTE, "jeep_exclusive", 3, "non_cash", null, new int[]{20, 22});
        car(w, "Алексей", "Mercedes-Benz", "G-Class", "О001ОО77", "8", "9161234567");
        w = newWash("waiting_for_payment", now - 2 * 60 * MINUTE, "jeep", 4, "cash", olga, new int[]{8});
        w.addProperty("waitingForPeymentTime", now - 90 * MINUTE);
        w = newWash("finished_by_manager", now - DAY, "sedan", 1, "cash", null, new int[]{2, 5});
        car(w, "Михаил", "Hyundai", "Solaris", "М555ММ77", "8", "9031112233");
        closed(w, now - DAY + 50 * MINUTE);
        w = newWash("finished_by_user", now - DAY - 3 * 60 * MINUTE, "sedan", 3, "non_cash", ivan, new int[]{1});
        w.addProperty("usingBonuses", true);
        closed(w, now - DAY - 2 * 60 * MINUTE);
        w = newWash("declined_by_manager", now - 2 * DAY, "jeep", null, "cash", null, new int[]{7});
        car(w, null, "Nissan", "X-Trail", "Т222ТТ50", null, null);
        closed(w, now - 2 * DAY + 5 * MINUTE);
        w = newWash("declined_by_user", now - 2 * DAY - 4 * 60 * MINUTE, "jeep", null, "cash", olga, new int[]{7});
        closed(w, now - 2 * DAY - 3 * 60 * MINUTE);
        w = newWash("finished_by_system", now - 3 * DAY, "sedan_exclusive", 2, "cash", null, new int[]{14, 16});
        car(w, "Дмитрий", "Audi", "A6", "Х777ХХ77", "8", "9099876543");
        closed(w, now - 3 * DAY + 2 * 60 * MINUTE);
        w = newWash("canceled_by_admin", now - 4 * DAY, "sedan", null, "cash", pavel, new int[]{1});
        closed(w, now - 4 * DAY + 10 * MINUTE);
    }

    private static JsonObject newBox(int number, boolean available, boolean busy, boolean tracker, boolean busyTracker,
                                     long orderTime) {
        JsonObject box = new JsonObject();
        box.addProperty("id", number);
        box.addProperty("boxNumber", number);
        box.addProperty("available", available);
        box.addProperty("busy", busy);
        box.addProperty("trackerAvailable", tracker);
        box.addProperty("busyTracker", busyTracker);
        box.addProperty("orderTime", orderTime);
        return box;
    }

    private static JsonObject user(int id, String name, String surname, String phone, String carBody, String carMark,
                                   String carModel, String carNumber, int bonuses) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("name", name);
        u.addProperty("surname", surname);
        u.addProperty("phoneCode", "8");
        u.addProperty("phoneNumber", phone);
        u.addProperty("fullPhoneNumber", "8" + phone);
        u.addProperty("active", true);
        u.addProperty("email", "user" + id + "@example.com");
        u.addProperty("carMark", carMark);
        u.addProperty("carModel", carModel);
        u.addProperty("osType", "android");
        u.addProperty("carBody", carBody);
        u.addProperty("carNumber", carNumber);
        u.addProperty("emailVerified", true);
        u.addProperty("phoneNumberVerified", true);
        u.addProperty("bonuses", bonuses);
        u.addProperty("registrationTime", 1500000000000L);
        return u;
    }

    private JsonObject newWash(String status, long time, String carBody, Integer boxId, String paymentType,
                               JsonObject user, int[] serviceIds) {
        JsonObject w = new JsonObject();
        w.addProperty("id", nextWashId++);
        if (user != null) {
            w.add("user", user);
            w.addProperty("name", user.get("name").getAsString());
            w.addProperty("carMark", user.get("carMark").getAsString());
            w.addProperty("carModel", user.get("carModel").getAsString());
            w.addProperty("carNumber", user.get("carNumber").getAsString());
            w.addProperty("phoneCode", "8");
            w.addProperty("phoneNumber", user.get("phoneNumber").getAsString());
            w.addProperty("bonuses", user.get("bonuses").getAsInt());
        } else {
            w.addProperty("bonuses", 0);
        }
        w.addProperty("time", time);
        w.addProperty("currency", CURRENCY);
        w.addProperty("status", status);
        w.addProperty("carBody", carBody);
        w.addProperty("usingBonuses", false);
        put(w, "paymentType", paymentType);
        if (boxId != null) {
            w.addProperty("boxId", boxId);
        }
        if (!status.equals("requested")) {
            w.addProperty("acceptTime", time + 2 * MINUTE);
        }
        List<Integer> ids = new ArrayList<>();
        for (int id : serviceIds) {
            ids.add(id);
        }
        setServices(w, ids);
        washes.add(w);
        return w;
    }

    private static void car(JsonObject w, String name, String mark, String model, String number, String phoneCode,
                            String phone) {
        put(w, "name", name);
        put(w, "carMark", mark);
        put(w, "carModel", model);
        put(w, "carNumber", number);
        put(w, "phoneCode", phoneCode);
        put(w, "phoneNumber", phone);
    }

    private static void closed(JsonObject w, long finishTime) {
        w.addProperty("finishTime", finishTime);
        if (w.get("status").getAsString().startsWith("finished")) {
            w.addProperty("waitingForPeymentTime", finishTime - 5 * MINUTE);
            w.addProperty("washTime", new SimpleDateFormat("HH:mm", Locale.ROOT).format(finishTime - 40 * MINUTE));
        }
    }

    /** A valid RGB PNG of one colour with a lighter diagonal stripe, encoded by hand (no AWT). */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    boolean stripe = ((x + y) / 12) % 4 == 0;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int c = (rgb >> shift) & 0xFF;
                        deflater.write(stripe ? (c + 255) / 2 : c);
                    }
                }
            }
            deflater.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(LATIN1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ small helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private static JsonArray copy(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o.deepCopy());
        }
        return array;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value == null) {
            o.remove(key);
        } else {
            o.addProperty(key, value);
        }
    }

    private static int bodyIndex(String carBody) {
        for (int i = 0; i < CAR_BODIES.length; i++) {
            if (CAR_BODIES[i].equals(carBody)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject object(byte[] body) throws ApiError {
        try {
            JsonElement e = new JsonParser().parse(new String(body, UTF8));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(WRONG_INPUT);
    }

    /** A string field: absent or null gives null; a number or boolean gives its text; anything else is 4. */
    private static String string(JsonObject o, String key) throws ApiError {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new ApiError(WRONG_INPUT);
        }
        return e.getAsString();
    }

    private static int integer(JsonElement e) throws ApiError {
        try {
            if (e != null && e.isJsonPrimitive()) {
                return Integer.parseInt(e.getAsString().trim());
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(WRONG_INPUT);
    }

    private static double number(JsonElement e) throws ApiError {
        try {
            if (e != null && e.isJsonPrimitive()) {
                return Double.parseDouble(e.getAsString().trim());
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(WRONG_INPUT);
    }

    private static int intParam(Map<String, String> query, String key, int fallback) throws ApiError {
        String value = query.get(key);
        if (value == null || value.isEmpty() || value.equals("null")) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(WRONG_INPUT);
        }
    }

    /** dd.MM.yyyy as the start of that day (local time), or the fallback when absent. */
    private static long dayParam(Map<String, String> query, String key, long fallback) throws ApiError {
        String value = query.get(key);
        if (value == null || value.isEmpty() || value.equals("null")) {
            return fallback;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(value.trim()));
            return c.getTimeInMillis();
        } catch (ParseException e) {
            throw new ApiError(WRONG_INPUT);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
