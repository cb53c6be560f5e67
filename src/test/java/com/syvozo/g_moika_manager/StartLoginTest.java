package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvozo.g_moika_manager.activities.CodeVerificationActivity;
import com.syvozo.g_moika_manager.activities.LoginActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.WelcomeSplashActivity;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import managerapi.ManagerApiServer;

import static managerapi.ManagerApiServer.MANAGER_EMAIL;
import static managerapi.ManagerApiServer.MANAGER_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, log in, code and session upkeep, and MainActivity's own start work. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Both flags together; the asserts mask the intent's flags with this value, so other flags the
     * app adds do not matter.
     */
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private ManagerApiServer server;
    private Context app;
    /**
     * Filled by launch only; activities built any other way are not torn down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs messages still pending on the main looper before the activities are torn down.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            // A lifecycle step that throws on one controller is swallowed so the remaining
            // controllers are still destroyed.
            try {
                controller.pause().stop().destroy(); // stops the boxes tab's polling timer
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Test
    public void splashLoggedOutOpensLogin() {
        Activity splash = launch(WelcomeSplashActivity.class, null);
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_TASK, next.getFlags() & NEW_TASK);
    }

    @Test
    public void splashLoggedInShowsSavedCarWashThenMainAfterThreeSeconds() throws Exception {
        String sid = TestSupport.logIn();
        final CarWash[] carWash = new CarWash[1];
        // Fetches the car wash through the app's own client, so the object saved below has the
        // shape the splash reads back.
        ApiClient.loadCarWashInfo(sid, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject reply) {
                carWash[0] = new Gson().fromJson(reply.get("carWash"), CarWash.class);
            }
        });
        // The callback runs on the main looper only after the reply, hence the wait before saving.
        TestSupport.waitFor(() -> carWash[0] != null);
        SharedPreferencesManager.saveCarWash(app, carWash[0]);

        long start = System.currentTimeMillis();
        Activity splash = launch(WelcomeSplashActivity.class, null);
        // Unlike the logged-out case, nothing is started straight away.
        assertNull(TestSupport.nextStarted(splash));
        assertEquals(carWash[0].getName(), text(splash, R.id.splash_car_wash_name));
        final ImageView image = (ImageView) splash.findViewById(R.id.profile_image);
        TestSupport.waitFor(() -> { // Picasso delivers on a delayed message: move the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() instanceof BitmapDrawable; // the placeholder is a shape
        });
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // start is wall-clock time taken before launch, so this checks that at least 3000 real
        // milliseconds passed before MainActivity was started.
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    @Test
    public void logInOpensCodeScreenWithEmail() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, MANAGER_EMAIL, MANAGER_PASSWORD);
        ((CheckBox) login.findViewById(R.id.stay_logged_check_box)).setChecked(true);
        login.findViewById(R.id.email_sign_in_button).performClick();

        Intent next = awaitStarted(login);
        assertEquals(CodeVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The code screen receives the address under the "email" extra.
        assertEquals(MANAGER_EMAIL, next.getStringExtra("email"));
        assertNotNull(server.activationKey(MANAGER_EMAIL)); // the server "mailed" a code
        assertTrue(SharedPreferencesManager.getStayLogged(app));
    }

    @Test
    public void logInRefusesInvalidFieldsAndShowsServerErrors() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        View button = login.findViewById(R.id.email_sign_in_button);
        // Refused on the spot: a request would hide the button.
        type(login, MANAGER_EMAIL, "moik");
        button.performClick();
        assertEquals(login.getString(R.string.core_error_invalid_password), error(login, R.id.password_input_layout));
        // Here the password is the valid one, so only the email's length can cause the refusal.
        type(login, "a2345678901234567890123456789@example.com", MANAGER_PASSWORD); // 41 characters
        button.performClick();
        assertEquals(login.getString(R.string.core_error_invalid_email), error(login, R.id.email_input_layout));
        assertEquals(View.VISIBLE, button.getVisibility());

        // Valid fields now, so a request goes out: the button hides while it runs and comes back
        // after the error dialog.
        type(login, MANAGER_EMAIL, "wrong-password");
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        // null accepts any dialog, since none has been shown yet in this test.
        assertEquals(login.getString(R.string.error_wrong_input), dialogAfter(null));
        assertEquals(View.VISIBLE, button.getVisibility());

        type(login, ManagerApiServer.BLOCKED_MANAGER_EMAIL, ManagerApiServer.BLOCKED_MANAGER_PASSWORD);
        button.performClick();
        // The wrong-password dialog is still the latest one, so passing it makes the wait hold out
        // for a new dialog.
        assertEquals(login.getString(R.string.blocked_string), dialogAfter(ShadowDialog.getLatestDialog()));
        assertNull(TestSupport.nextStarted(login));
    }

    @Test
    public void codeCreatesSessionSavesCredentialsAndRestartsAtSplash() throws Exception {
        TestSupport.post("/manager/login", json("login", MANAGER_EMAIL, "password", MANAGER_PASSWORD));
        Activity code = launch(CodeVerificationActivity.class,
                new Intent(app, CodeVerificationActivity.class).putExtra("email", MANAGER_EMAIL));
        ((EditText) code.findViewById(R.id.code_edit_text)).setText(server.activationKey(MANAGER_EMAIL));
        // click also idles the looper afterwards, so ButterKnife's click guard is released for
        // later clicks.
        click(code.findViewById(R.id.code_sign_in_button));

        Intent next = awaitStarted(code);
        assertEquals(WelcomeSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_TASK, next.getFlags() & NEW_TASK);
        assertEquals(MANAGER_EMAIL, SharedPreferencesManager.getEmail(app));
        TestSupport.post("/manager/session", json("email", MANAGER_EMAIL,
                "managerKey", SharedPreferencesManager.getManagerKey(app))); // the stored key is the server's
        assertNotNull(session(SharedPreferencesManager.getSid(app)));
    }

    @Test
    public void wrongOrShortCodeKeepsUserOnCodeScreen() throws Exception {
        TestSupport.post("/manager/login", json("login", MANAGER_EMAIL, "password", MANAGER_PASSWORD));
        Activity code = launch(CodeVerificationActivity.class,
                new Intent(app, CodeVerificationActivity.class).putExtra("email", MANAGER_EMAIL));
        EditText field = (EditText) code.findViewById(R.id.code_edit_text);
        View button = code.findViewById(R.id.code_sign_in_button);
        // Neither value is four digits, so each is refused without a request and the button never
        // hides.
        for (String notFourDigits : new String[]{"123", ""}) { // the field takes at most 4
            field.setText(notFourDigits);
            click(button);
            assertEquals(View.VISIBLE, button.getVisibility()); // sending hides it
        }

        int key = Integer.parseInt(server.activationKey(MANAGER_EMAIL));
        // A code that is four digits but wrong: key 0042 gives 0043 and key 9999 wraps to 0000, so
        // it always differs from the real key.
        field.setText(String.format(Locale.ROOT, "%04d", (key + 1) % 10000));
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE); // refused: no message, the button again
        assertNull(TestSupport.nextStarted(code));
        // No key is stored after a refused code; getManagerKey gives "" in that case.
        assertEquals("", SharedPreferencesManager.getManagerKey(app));
    }

    @Test
    public void mainMarksRunningSavesCarWashAndSendsPushToken() throws Exception {
        String sid = TestSupport.logIn();
        SharedPreferencesManager.saveFireBaseToken(app, "push-token-1");
        // Cleared first so the assertion below proves that MainActivity set the flag.
        BaseAplication.setIsApplicationRunning(false);
        launch(MainActivity.class, null);

        assertTrue(BaseAplication.isApplicationRunning());
        TestSupport.waitFor(() -> SharedPreferencesManager.getCarWash(app) != null);
        CarWash carWash = SharedPreferencesManager.getCarWash(app);
        assertEquals("Автомойка «Чистый город»", carWash.getName());
        assertEquals(3, carWash.getImages().size());
        // The token travels in a later request; the session's rpni field is read by reflection
        // until it matches.
        TestSupport.waitFor(() -> "push-token-1".equals(field(session(sid), "rpni")));
    }

    @Test
    public void staleSessionIsRenewedAndRequestRepeated() throws Exception {
        TestSupport.logIn();
        SharedPreferencesManager.saveSid(app, "stale");
        final MainActivity main = launch(MainActivity.class, null);

        // Both requests went out with the stale sid, so both must have been renewed and repeated.
        TestSupport.waitFor(() -> TestSupport.screenText(main).contains("Бокс 5")
                && SharedPreferencesManager.getCarWash(app) != null); // the tab's and the activity's request
        String sid = SharedPreferencesManager.getSid(app);
        assertNotEquals("stale", sid);
        assertNotNull(session(sid));
    }

    @Test
    public void anotherManagersLoginLogsOut() throws Exception {
        TestSupport.logIn();
        String otherEmail = ManagerApiServer.OTHER_MANAGER_EMAIL;
        TestSupport.post("/manager/login", json("login", otherEmail, "password", ManagerApiServer.OTHER_MANAGER_PASSWORD));
        String otherKey = TestSupport.post("/manager/confirmKey", json("email", otherEmail,
                "activationKey", server.activationKey(otherEmail))).get("managerKey").getAsString();
        TestSupport.post("/manager/session", json("email", otherEmail, "managerKey", otherKey));

        MainActivity main = launch(MainActivity.class, null);
        Intent next = awaitStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_TASK, next.getFlags() & NEW_TASK);
        // Logging out clears the stored manager key and sid to empty strings.
        assertEquals("", SharedPreferencesManager.getManagerKey(app));
        assertEquals("", SharedPreferencesManager.getSid(app));
    }

    @Test
    public void offlineShowsSnackbarWhoseRetryRepeatsTheRequest() throws Exception {
        TestSupport.logIn();
        TestSupport.stopServer();
        final MainActivity main = launch(MainActivity.class, null);
        // The snackbar's action view exists only once the offline error is shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.snackbar_action) != null);
        assertTrue(TestSupport.screenText(main).contains(main.getString(R.string.error_offline)));
        assertNull(SharedPreferencesManager.getCarWash(app));

        // Restarts on the remembered port, so the URL the app already uses is valid again.
        TestSupport.server();
        TestSupport.logIn(); // the restarted stand-in has forgotten the session
        // The retry must repeat the failed request and save the car wash this time.
        main.findViewById(R.id.snackbar_action).performClick();
        TestSupport.waitFor(() -> SharedPreferencesManager.getCarWash(app) != null);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup runs the activity through create, start and resume and makes it visible.
        return controller.setup().get();
    }

    /** Clicks and runs what the click posted: ButterKnife's @OnClick ignores every click until it has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStarted(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // Polls until the activity starts something, or fails after ten seconds.
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted(from)) != null);
        return started[0];
    }

    /** The message of the next dialog shown after {@code before}. */
    private static String dialogAfter(final Dialog before) throws Exception {
        // Waits for a dialog other than before, so an older dialog left on screen is not mistaken
        // for the new one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // null when the layout shows no error.
        return error == null ? null : error.toString();
    }

    private static JsonObject json(String... keysAndValues) {
        JsonObject o = new JsonObject();
        // Takes alternating keys and values: json("email", "a", "managerKey", "b") gives
        // {"email":"a","managerKey":"b"}; an odd count throws at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The stand-in's session for a sid, or null (it has no call that shows a session's push token). */
    private Object session(String sid) throws Exception {
        Field sessions = ManagerApiServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        // Locks the server object while reading, serializing with any code that synchronizes on
        // the same instance.
        synchronized (server) {
            return ((Map<?, ?>) sessions.get(server)).get(sid);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // A missing session gives null, so a waitFor built on this keeps polling instead of
        // failing.
        if (target == null) {
            return null;
        }
        // getDeclaredField sees only fields declared on the exact class, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
