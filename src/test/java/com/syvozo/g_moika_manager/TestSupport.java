package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.g_moika_manager.activities.MainActivity;

import managerapi.ManagerApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the manager API stand-in (one per Robolectric sandbox, started before ApiClient
 * loads there, back to its seed for each test), waiting for replies, logging in, reading screens.
 */
public final class TestSupport {
    private static ManagerApiServer server;
    private static int stoppedPort;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static ManagerApiServer server() {
        if (server == null || stoppedPort != 0) {
            server = ManagerApiServer.start(stoppedPort);
            stoppedPort = 0;
            System.setProperty("managerApi.url", server.baseUrl());
        }
        server.reset();
        enableButterKnifeClicks();
        return server;
    }

    /**
     * ButterKnife's @OnClick ignores clicks until a runnable it posts has run on the main looper; a test that ends
     * before that would leave every @OnClick dead in the later tests of this sandbox.
     */
    private static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the stand-in (the app then gets no connection: -1); the next server() starts it again on its port. */
    public static void stopServer() {
        stoppedPort = server.port();
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Logs the seed manager in over HTTP as the login and code screens do, and stores what they store. */
    public static String logIn() throws Exception {
        String email = ManagerApiServer.MANAGER_EMAIL;
        JsonObject login = new JsonObject();
        login.addProperty("login", email);
        login.addProperty("password", ManagerApiServer.MANAGER_PASSWORD);
        post("/manager/login", login);
        JsonObject confirm = new JsonObject();
        confirm.addProperty("email", email);
        confirm.addProperty("activationKey", server.activationKey(email));
        String managerKey = post("/manager/confirmKey", confirm).get("managerKey").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("email", email);
        session.addProperty("managerKey", managerKey);
        JsonObject reply = post("/manager/session", session);
        JsonObject settings = reply.getAsJsonObject("settings");
        MainActivity.saveToSharePreference(managerKey, email, reply.get("sid").getAsString(),
                settings.get("tcpHost").getAsString(), settings.get("tcpPort").getAsString(), null);
        return reply.get("sid").getAsString();
    }

    public static JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        JsonObject reply = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject();
        if (reply.get("error").getAsInt() != 0) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply;
    }

    /** The texts a person sees on the screen: visible text views, and hints of empty fields. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText();
            if (shown.length() == 0 && view instanceof EditText && textView.getHint() != null
                    && textView.getHint().length() > 0) {
                shown = "[" + textView.getHint() + "]";
            }
            if (shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The next activity the app started, as the system would hand it over. */
    public static Intent nextStarted(Context context) {
        return shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedActivity();
    }

    private TestSupport() {
    }
}
