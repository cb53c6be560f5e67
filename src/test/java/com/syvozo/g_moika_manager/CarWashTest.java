/*
 * Robolectric tests that drive the car wash settings tab of MainActivity, the
 * CarWashDetailActivity card and the image loader, pager and viewer screens, then check both what
 * is on screen and what the server now holds. setUp starts a server through TestSupport and logs
 * in, keeping a session id of its own for direct ApiClient calls. settingsTab waits until the
 * server's copy has rebuilt the image strip, so every tab test starts from the same four tiles.
 * edit copies the manager's tap, type and confirm steps, and serverCarWash reads the result back
 * through loadCarWashInfo. Several cases overwrite the app's saved session with "stale" to make
 * the app renew it and send the request again.
 */
package com.syvozo.g_moika_manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvozo.g_moika_manager.activities.CarWashDetailActivity;
import com.syvozo.g_moika_manager.activities.ImageLoaderActivity;
import com.syvozo.g_moika_manager.activities.ImageViewerActivity;
import com.syvozo.g_moika_manager.activities.ImagesActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.adapters.TouchImageView;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car wash settings tab, the car wash card and the image screens. */
@RunWith(RobolectricTestRunner.class)
public class CarWashTest {
    /**
     * The name the server holds before any edit; the refusal test expects it unchanged after its
     * rejected inputs.
     */
    private static final String NAME = "Автомойка «Чистый город»";
    private Application app;
    /**
     * Session id from logIn, passed to ApiClient directly; it stays valid when a test overwrites
     * the app's own saved sid with "stale".
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        // The server is set up before logging in, so the session id belongs to it; OrderFlowTest
        // repeats the same pair to return to the starting data.
        TestSupport.server();
        sid = TestSupport.logIn();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- car wash settings tab

    @Test
    public void settingsTabShowsEditsAndOpensCard() throws Exception {
        MainActivity main = settingsTab();
        String shown = TestSupport.screenText(main);
        for (String text : new String[]{NAME, "г. Москва, ул. Ленина, 1", "8 900 123-45-67", "08:00 - 22:00",
                "Круглосуточная запись", "carwash@example.com"}) {
            // The failure message carries the whole screen text, so a missing value shows what was
            // rendered instead.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        edit(main, R.id.carwash_name, "Мойка на Ленина");
        // Two waits: the first proves the edit reached the server, the second that the app's saved
        // copy was updated as well.
        TestSupport.waitFor(() -> "Мойка на Ленина".equals(serverCarWash().get("name").getAsString()));
        TestSupport.waitFor(() -> "Мойка на Ленина".equals(SharedPreferencesManager.getCarWash(app).getName()));

        main.findViewById(R.id.carwash_open_card).performClick();
        Intent card = TestSupport.nextStarted(main);
        assertEquals(CarWashDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card gets the car wash as a Parcelable extra under the package-name key; its name
        // must already be the edited one.
        CarWash carWash = card.getParcelableExtra("com.syvozo.g_moika_manager");
        assertEquals("Мойка на Ленина", carWash.getName());
    }

    @Test
    public void settingsFieldsRefuseBadInputAndSplitPhone() throws Exception {
        MainActivity main = settingsTab();
        // A name of only spaces counts as empty and is refused with a toast.
        edit(main, R.id.carwash_name, "  ");
        assertEquals("Название не может быть пустым", ShadowToast.getTextOfLatestToast());
        edit(main, R.id.carwash_phone, "12345");
        assertEquals("Неверный номер телефона", ShadowToast.getTextOfLatestToast());
        edit(main, R.id.carwash_email, "not-an-email");
        assertEquals("Неверный адрес почты", ShadowToast.getTextOfLatestToast());
        // After the three refusals the previous name, phone and email must still be shown.
        String shown = TestSupport.screenText(main);
        assertTrue(shown, shown.contains(NAME) && shown.contains("8 900 123-45-67") && shown.contains("carwash@example.com"));
        // A stale session is renewed and the change sent again.
        SharedPreferencesManager.saveSid(app, "stale");
        // A number with a "+" code is split: "+7 911 222-33-44" gives phoneCode "+7" and
        // phoneNumber "9112223344" on the server.
        edit(main, R.id.carwash_phone, "+7 911 222-33-44");
        TestSupport.waitFor(() -> "9112223344".equals(serverCarWash().get("phoneNumber").getAsString()));
        JsonObject carWash = serverCarWash();
        assertEquals("+7", carWash.get("phoneCode").getAsString());
        // Name and email keep their old values, so changing the phone does not overwrite the other
        // fields.
        assertEquals(NAME, carWash.get("name").getAsString());
        assertEquals("carwash@example.com", carWash.get("email").getAsString());

        // A stored number whose code is neither "+..." nor "8" is shown as it is.
        JsonObject sevenFirst = new JsonObject();
        sevenFirst.addProperty("phoneCode", "7");
        // An ApiCallback with no overrides; the test learns the outcome by polling the server on
        // the next line instead.
        ApiClient.changeCarWash(sid, sevenFirst, new ApiCallback() {
        });
        TestSupport.waitFor(() -> "7".equals(serverCarWash().get("phoneCode").getAsString()));
        // A fresh settings tab is built so the number is formatted from the server's new copy:
        // code "7" joined with "9112223344" shows as "79112223344".
        shown = TestSupport.screenText(settingsTab());
        assertTrue(shown, shown.contains("79112223344"));
    }

    @Test
    public void imageStripAddsAnImage() throws Exception {
        MainActivity main = settingsTab();
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.carwash_images_strip);
        // Three images come first, so child 3 is the add-photo tile that settingsTab counted as
        // the fourth child.
        strip.getChildAt(3).findViewById(R.id.list_item_add_photo).performClick();
        ShadowActivity.IntentForResult forLoader = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageLoaderActivity.class.getName(), forLoader.intent.getComponent().getClassName());

        // The loader is built from the very intent MainActivity started, so it receives the extras
        // the app sends.
        ImageLoaderActivity loader = Robolectric.buildActivity(ImageLoaderActivity.class, forLoader.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The content picker's answer is a file URI to a small PNG written into the cache
        // directory.
        shadowOf(loader).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        TestSupport.waitFor(loader::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        // The server's list grows from three images to four before MainActivity has heard
        // anything.
        assertEquals(4, serverCarWash().getAsJsonArray("images").size());

        // MainActivity's result carries no data; the strip still rebuilds to five children, four
        // images plus the add tile.
        shadowOf(main).receiveResult(forLoader.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> strip.getChildCount() == 5);
    }

    @Test
    public void imageLoaderSkipsCancelledOrUnreadablePicksAndRenewsSession() throws Exception {
        ImageLoaderActivity loader = Robolectric.buildActivity(ImageLoaderActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(loader).getNextStartedActivityForResult();
        // A cancelled pick finishes the loader at once, with no upload.
        shadowOf(loader).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(loader.isFinishing());

        loader = Robolectric.buildActivity(ImageLoaderActivity.class).setup().get();
        pick = shadowOf(loader).getNextStartedActivityForResult();
        // A URI to a file that does not exist leads to an error dialog rather than an upload.
        shadowOf(loader).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "missing.png"))));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(loader::isFinishing);
        // Confirming the error finishes the loader and the server still has its three images.
        assertEquals(3, serverCarWash().getAsJsonArray("images").size());

        // With a stale session the upload still succeeds, so the loader renews the session and
        // repeats the upload.
        SharedPreferencesManager.saveSid(app, "stale");
        loader = Robolectric.buildActivity(ImageLoaderActivity.class).setup().get();
        pick = shadowOf(loader).getNextStartedActivityForResult();
        shadowOf(loader).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        TestSupport.waitFor(loader::isFinishing);
        assertEquals(4, serverCarWash().getAsJsonArray("images").size());
    }

    @Test
    public void imageStripDeletesOnLongPressAndOpensImages() throws Exception {
        MainActivity main = settingsTab();
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.carwash_images_strip);
        // A plain tap on the second image opens ImagesActivity at position 1, carrying the whole
        // car wash with all three images.
        strip.getChildAt(1).findViewById(R.id.list_item_picture_image_view).performClick();
        Intent images = TestSupport.nextStarted(main);
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(1, images.getIntExtra("position", -1));
        assertEquals(3, ((CarWash) images.getParcelableExtra("cw")).getImages().size());

        View picture = strip.getChildAt(0).findViewById(R.id.list_item_picture_image_view);
        // A long press is built by hand: a down event, one second of main-looper time so the
        // long-press timeout passes, then an up event with the same down time.
        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must not also count as a tap that opens the pager.
        assertNull("the long press also opened the picture", TestSupport.nextStarted(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Удалить", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Deleting the first image leaves three children, two images plus the add tile, and the
        // server drops seed1.png.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> strip.getChildCount() == 3);
        assertEquals(2, serverCarWash().getAsJsonArray("images").size());
        assertFalse(serverCarWash().toString().contains("seed1.png"));
    }

    // ---- car wash card

    @Test
    public void carWashCardShowsTheCarWashAndCalls() throws Exception {
        // The card gets the server's copy converted with Gson, the form the app's model takes.
        CarWashDetailActivity card = card(carWash(serverCarWash()));
        String shown = TestSupport.screenText(card);
        // Prices carry the ruble sign, hours are joined by an arrow, and the phone is shown as
        // code and number run together, "8" plus "9001234567". The counter starts at "1 фото из
        // 3".
        for (String text : new String[]{NAME, "г. Москва, ул. Ленина, 1", "300 \u20BD", "390 \u20BD",
                "08:00\u219222:00", "89001234567", "1 фото из 3", "Круглосуточная запись"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        ViewPager pager = (ViewPager) card.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving the pager to item 1 changes the counter to "2 фото из 3".
        assertTrue(shown, TestSupport.screenText(card).contains("2 фото из 3"));

        // The image opens in the viewer once it has loaded.
        ImageView page = (ImageView) pager.getChildAt(1).findViewById(R.id.image_view);
        // Tapping before the bitmap is in would not open the viewer, so the test waits for a real
        // bitmap first.
        TestSupport.waitFor(() -> loaded(page.getDrawable()));
        page.performClick();
        Intent viewer = TestSupport.nextStarted(card);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the URL of the page's own image, seed2.png for page 1.
        assertTrue(viewer.getStringExtra("url").endsWith("/images/seed2.png"));

        // With the call permission granted, the phone tap goes straight to an ACTION_CALL intent
        // for the shown number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.phone_event).performClick();
        // Idling the main looper lets the work posted by the click run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = TestSupport.nextStarted(card);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:89001234567", call.getDataString());
    }

    @Test
    public void carWashCardAsksForCallPermissionAndShowsPlaceholders() throws Exception {
        // A car wash with only id, currency and an empty image list checks the placeholders used
        // for absent fields.
        CarWashDetailActivity card = card(new Gson().fromJson("{\"id\":1,\"currency\":\"ru\",\"images\":[]}",
                CarWash.class));
        String shown = TestSupport.screenText(card);
        assertTrue(shown, shown.contains("Не указано"));
        // With no images the counter view is hidden, not shown as "0 из 0".
        assertEquals(View.GONE, card.findViewById(R.id.image_swap_counter).getVisibility());
        assertEquals("Не указано", ((TextView) card.findViewById(R.id.car_wash_phone_number)).getText().toString());

        // The permission is not granted here, so the tap asks for CALL_PHONE instead of calling.
        card.findViewById(R.id.phone_event).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestSupport.nextStarted(card).getAction());
        // Only the permission request is started; no call intent follows it.
        assertNull(TestSupport.nextStarted(card));
    }

    // ---- image screens

    @Test
    public void imagesPagerOpensAtPositionAndViewerShowsItsImage() throws Exception {
        CarWash carWash = carWash(serverCarWash());
        // Position 2 of three images opens the pager on the last page.
        Intent intent = new Intent(app, ImagesActivity.class).putExtra("cw", carWash).putExtra("position", 2);
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment)
                pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(page.getArguments().getString("img").endsWith("/images/seed3.png"));
        ImageView slide = (ImageView) page.getView().findViewById(R.id.carwash_slide_image);
        // The fragment's image view must end up holding a loaded bitmap, not a placeholder.
        TestSupport.waitFor(() -> loaded(slide.getDrawable()));

        // The viewer is started directly with the first image's URL, as the card would pass it.
        String url = carWash.getImages().get(0).getUrl();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(app, ImageViewerActivity.class).putExtra("url", url)).setup().get();
        TouchImageView image = (TouchImageView) viewer.findViewById(R.id.imageViewer);
        TestSupport.waitFor(() -> loaded(image.getDrawable()));
    }

    // ---- helpers

    private MainActivity settingsTab() throws Exception {
        // Tab index 2 is the car wash settings tab; executePendingTransactions makes its
        // fragment's views exist before findViewById.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        main.getSupportFragmentManager().executePendingTransactions();
        // The tab shows the saved copy, if there is one, at once; the server's copy rebuilds the strip.
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.carwash_images_strip);
        // The first tile drawn from the saved copy, if any; waiting for a different object proves
        // the server's copy rebuilt the strip.
        View savedFirst = strip.getChildCount() == 0 ? null : strip.getChildAt(0);
        // Four children mean three images plus the add tile; the email text shows the fields were
        // filled as well.
        TestSupport.waitFor(() -> strip.getChildCount() == 4 && strip.getChildAt(0) != savedFirst
                && TestSupport.screenText(main).contains("carwash@example.com"));
        return main;
    }

    /** Taps the field, types the text and taps its OK mark, as the manager does. */
    private static void edit(Activity activity, int fieldId, String text) {
        View field = activity.findViewById(fieldId);
        // Tapping the container opens the field for editing; the text counts only once the OK mark
        // is tapped.
        field.findViewById(R.id.container).performClick();
        ((TextView) field.findViewById(R.id.edit_text)).setText(text);
        field.findViewById(R.id.ok_image).performClick();
    }

    private CarWashDetailActivity card(CarWash carWash) {
        Intent intent = new Intent(app, CarWashDetailActivity.class).putExtra("com.syvozo.g_moika_manager", carWash);
        return Robolectric.buildActivity(CarWashDetailActivity.class, intent).setup().get();
    }

    private static CarWash carWash(JsonObject json) {
        return new Gson().fromJson(json, CarWash.class);
    }

    /** The car wash as the server has it, read through the app's own call. */
    private JsonObject serverCarWash() throws Exception {
        // A one-element array lets the anonymous callback hand its result out, since a plain local
        // would have to be final.
        JsonObject[] reply = new JsonObject[1];
        ApiClient.loadCarWashInfo(sid, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Only the "carWash" object of the reply is kept; the wait below ends once it has
                // been set.
                reply[0] = jsonObject.getAsJsonObject("carWash");
            }
        });
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private File png() throws Exception {
        // The file is rewritten on each call, so several picks in one test reuse the same path.
        File file = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes the bytes decoded from the Base64 constant; flag 0 is Base64.DEFAULT.
        out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        out.close();
        return file;
    }

    private static boolean loaded(Drawable drawable) {
        // Only a BitmapDrawable with a bitmap counts as loaded, so placeholders of other drawable
        // types do not end a wait.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }
}
