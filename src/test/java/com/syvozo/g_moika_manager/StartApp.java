package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.syvozo.g_moika_manager.activities.WelcomeSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import managerapi.ManagerApiServer;

/**
 * The start: the manager API stand-in on 127.0.0.1, then the launcher's start of the app under
 * Robolectric, printing what each screen shows. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Static counter that prefixes each screenshot's file name, so files sort in the order the
     * screens were shown.
     */
    private static int shown;

    @Test
    public void start() throws Exception {
        ManagerApiServer server = TestSupport.server();
        System.out.println("Manager API stand-in: " + server.baseUrl());
        Activity splash = Robolectric.buildActivity(WelcomeSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(splash);
        // The logged-out splash starts the login screen during its own setup, so the intent is
        // already there and needs no waiting.
        Activity login = launch(TestSupport.nextStarted(splash));
        show(login);

        // The manager types the stand-in's credentials, then the code it "mailed".
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(ManagerApiServer.MANAGER_EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(ManagerApiServer.MANAGER_PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The sign-in reply comes back asynchronously, so the next intent only appears after the
        // looper has run; awaitStarted polls for it.
        Activity code = launch(awaitStarted(login));
        show(code);
        ((EditText) code.findViewById(R.id.code_edit_text)).setText(server.activationKey(ManagerApiServer.MANAGER_EMAIL));
        code.findViewById(R.id.code_sign_in_button).performClick();
        Activity loggedInSplash = launch(awaitStarted(code));
        show(loggedInSplash);
        // The logged-in splash starts MainActivity only after a delay, which awaitStarted waits
        // out within its ten-second limit.
        Activity main = launch(awaitStarted(loggedInSplash));
        // The boxes tab fills in from a later reply, so the screenshot waits until a box label is
        // on screen.
        TestSupport.waitFor(() -> TestSupport.screenText(main).contains("Бокс"));
        show(main);
    }

    private static Intent awaitStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the intent out
        // of the condition.
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted(from)) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // Robolectric records started intents without running them, so the class is loaded from
        // the intent's component and built with that intent, keeping extras such as the email.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " ==");
        System.out.print(TestSupport.screenText(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // For example, the third screen shown gives target/screens/3-CodeVerificationActivity.png;
        // mkdirs creates the folder on the first call.
        File file = new File("target/screens/" + (++shown) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }
}
