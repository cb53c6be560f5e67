/*
 * Runs ApiClient calls against a ManagerApiServer obtained from TestSupport under Robolectric, and
 * reads the JSON replies the way the app does. The first test chains calls in order:
 * authorization, code verification for a managerKey, session creation for a sid, the
 * session-scoped calls, then deleteSession, and each step needs values from an earlier one. The
 * second test calls the callback's onResponse and onFailure directly with built okhttp Responses
 * and IOExceptions to check which error code each case turns into. Reply collects the single
 * result of a call and polls until it arrives.
 */
package com.syvozo.g_moika_manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.OrdersFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import managerapi.ManagerApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Issue 3: one call of each kind through ApiClient against the stand-in, the replies read as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The manager account the server is seeded with; verification keys are looked up by this
     * email.
     */
    private static final String EMAIL = ManagerApiServer.MANAGER_EMAIL;
    private ManagerApiServer server;

    /** Collects the one result of a call, delivered on the main looper. */
    private static class Reply extends ApiCallback {
        /**
         * A call sets either json or error; ok() and error() poll until one of them is non-null,
         * then assert which one it was.
         */
        JsonObject json;
        Integer error;

        @Override
        public void onSuccess(JsonObject jsonObject) {
            json = jsonObject;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }

        JsonObject ok() throws Exception {
            // The callback arrives later on the main looper, so reading the fields right after the
            // call would see both still null.
            TestSupport.waitFor(() -> json != null || error != null);
            assertNull("error", error);
            return json;
        }

        int error() throws Exception {
            TestSupport.waitFor(() -> json != null || error != null);
            assertNull(json);
            return error;
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void eachCallKindGetsItsReply() throws Exception {
        Reply r;
        // The assignment inside the argument keeps r pointing at the Reply of the call just made.
        ApiClient.authorization(EMAIL, ManagerApiServer.MANAGER_PASSWORD, r = new Reply());
        r.ok();
        // A key with an extra "x" in front must be refused with code 4 before the real key is
        // accepted.
        ApiClient.verificateCode(EMAIL, "x" + server.activationKey(EMAIL), r = new Reply());
        assertEquals(4, r.error());
        ApiClient.verificateCode(EMAIL, server.activationKey(EMAIL), r = new Reply());
        // The managerKey from verification is required to create a session, and the sid from that
        // session feeds every call after it.
        String managerKey = r.ok().get("managerKey").getAsString();
        ApiClient.createSession(EMAIL, managerKey, "push-token", r = new Reply());
        JsonObject session = r.ok();
        String sid = session.get("sid").getAsString();
        assertEquals("127.0.0.1", session.getAsJsonObject("settings").get("tcpHost").getAsString());

        ApiClient.loadBoxes(sid, r = new Reply());
        assertEquals(5, r.ok().getAsJsonArray("boxes").size());
        ApiClient.loadCarWashInfo(sid, r = new Reply());
        assertEquals("Автомойка «Чистый город»", r.ok().getAsJsonObject("carWash").get("name").getAsString());
        JsonObject change = new JsonObject();
        change.addProperty("name", "Мойка-2");
        ApiClient.changeCarWash(sid, change, r = new Reply());
        assertEquals("Мойка-2", r.ok().getAsJsonObject("carWash").get("name").getAsString());
        ApiClient.loadServices(sid, r = new Reply());
        assertEquals(24, r.ok().getAsJsonArray("services").size());
        // With an empty filter and the two 4s, the page reports all 11 washes and begins at wash
        // 5; the washes are listed newest first, from wash 1 to 11, so the first four are skipped.
        ApiClient.loadOrders(sid, new OrdersFilter(), 4, 4, r = new Reply());
        JsonObject page = r.ok();
        assertEquals(11, page.get("totalAmount").getAsInt());
        assertEquals(5, page.getAsJsonArray("washes").get(0).getAsJsonObject().get("id").getAsInt());

        JsonObject order = new JsonObject();
        JsonObject wash = new JsonObject();
        wash.addProperty("carNumber", "А001АА77");
        // Box 4 is the seeded box that is waiting for an order.
        wash.addProperty("reservedBoxId", 4);
        order.add("wash", wash);
        JsonArray services = new JsonArray();
        services.add(new JsonParser().parse("{\"id\":2}"));
        order.add("services", services);
        ApiClient.createOrder(sid, order, r = new Reply());
        int washId = r.ok().getAsJsonObject("wash").get("id").getAsInt();
        // Asking for box 4's current order returns the wash just created, which shows the order
        // was bound to that box.
        ApiClient.getCurrentOrder(sid, 4, r = new Reply());
        assertEquals(washId, r.ok().getAsJsonObject("wash").get("id").getAsInt());

        ApiClient.deleteSession(sid, r = new Reply());
        r.ok();
        // Once the session is deleted, the old sid is refused with code 1.
        ApiClient.loadBoxes(sid, r = new Reply());
        assertEquals(1, r.error());

        // The calls go through the client built with the longer timeouts.
        Field client = ApiClient.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        // The static field is read with get(null); its read timeout must be 30000 ms.
        assertEquals(30000, ((OkHttpClient) client.get(null)).readTimeoutMillis());
    }

    @Test
    public void callbackTurnsBadRepliesAndNoConnectionIntoCodes() throws Exception {
        Reply r = new Reply();
        // The call is passed as null because only the response is used; an HTML body that is not
        // JSON becomes code 10.
        r.onResponse(null, reply("<html>502 Bad Gateway</html>"));
        assertEquals(10, r.error());
        r = new Reply();
        // Well-formed JSON with no error field is also code 10.
        r.onResponse(null, reply("{\"sid\":\"abc\"}"));
        assertEquals(10, r.error());
        r = new Reply();
        // A transport failure becomes -1.
        r.onFailure(null, new IOException("no route to host"));
        assertEquals(-1, r.error());
        // The connection breaks while the body is read.
        r = new Reply();
        // The body promises 100 bytes, but its source throws on the first read, so the failure
        // happens while the body is read and is reported as -1, like a missing connection.
        r.onResponse(null, reply(ResponseBody.create(MediaType.parse("application/json"), 100,
                Okio.buffer(new ForwardingSource(Okio.source(new java.io.ByteArrayInputStream(new byte[0]))) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        throw new IOException("connection reset");
                    }
                }))));
        assertEquals(-1, r.error());
    }

    private static Response reply(String body) {
        return reply(ResponseBody.create(MediaType.parse("text/html"), body));
    }

    private static Response reply(ResponseBody body) {
        // Response.Builder needs a request, protocol, code and message before build(), so a plain
        // 200 OK with a local URL is supplied.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
    }
}
