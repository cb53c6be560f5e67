/*
 * Feeds data messages to MyAndroidFirebaseMsgService and checks the single notification each one
 * posts through Robolectric's shadow NotificationManager: its title, its text, the screen its
 * content intent opens and that intent's extras. The test registers itself on the default EventBus
 * for each test, so String events the service posts while handling a message land in posted. Each
 * message goes to a newly created service after earlier notifications are cancelled. A separate
 * test refreshes the Firebase token and checks that shared preferences keep it.
 */
package com.syvozo.g_moika_manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.syvozo.g_moika_manager.activities.BusyBoxEventActivity;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.OrderDoneActivity;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.services.MyAndroidFirebaseInstanceIdService;
import com.syvozo.g_moika_manager.services.MyAndroidFirebaseMsgService;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data pushes become notifications that open the right screen; lists refresh; new tokens are kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Filled synchronously, because POSTING mode delivers on the posting thread, so events are
     * here as soon as onMessageReceived returns.
     */
    private final List<String> posted = new ArrayList<>();
    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this test instance into the next test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(String event) {
        posted.add(event);
    }

    @Test
    public void requestedOrderPushOpensItAndRefreshesTheLists() {
        // A requested wash opens CreateOrderActivity with the wash parsed from the body.
        Intent opened = push("wash", "{\"id\":7,\"status\":\"requested\",\"time\":1700000000000,\"name\":\"Иван\"}",
                context.getString(R.string.new_order), CreateOrderActivity.class);
        assertEquals(7, ((Order) opened.getParcelableExtra("order")).getId());
        assertEquals("Пользователь Иван записался на мойку", shownText());
        // The only event posted is the one announcing a new order to the lists.
        assertEquals("[new order]", posted.toString());
    }

    @Test
    public void eachOtherPushKindShowsItsTitleAndScreen() {
        // A busy_box push carries the box both as its id and as a parcelled CarWashBox.
        Intent box = push("busy_box", "{\"id\":2,\"boxNumber\":2,\"available\":true,\"busy\":true}",
                "Бокс 2 занят", BusyBoxEventActivity.class);
        assertEquals(2, box.getIntExtra("boxId", -1));
        assertEquals(2, ((CarWashBox) box.getParcelableExtra("box")).getId());

        Intent payment = push("waiting_for_payment", "{\"id\":5,\"status\":\"waiting_for_payment\",\"boxId\":4}",
                "Клиент выехал из бокса", OrderPaymentActivity.class);
        assertEquals(5, ((Order) payment.getParcelableExtra("order")).getId());

        // A declined wash opens the done screen rather than the create screen.
        push("wash", "{\"id\":8,\"status\":\"declined_by_user\",\"time\":1700000000000}",
                context.getString(R.string.order_declined), OrderDoneActivity.class);

        // Cleared so the next check sees only the event from the following push.
        posted.clear();
        push("updateCarWash", "{\"field\":\"field_address\",\"manager\":\"Олег\",\"time\":1700000000000}",
                context.getString(R.string.field_address_changed), MainActivity.class);
        assertEquals("[new fields]", posted.toString());

        push("bonuses", "{\"usingBonuses\":true,\"name\":\"Ольга\"}", "Оплата через бонусы", MainActivity.class);
        assertEquals("Пользователь Ольга оплатит бонусами", shownText());

        // A push whose body is not a JSON object shows nothing.
        deliver("wash", "not json");
        // deliver cancelled earlier notifications first, so zero means the bad body posted
        // nothing.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void newTokenIsStored() {
        Robolectric.buildService(MyAndroidFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(token.length() > 0);
        // The stored token must equal the one FirebaseInstanceId reports after the refresh.
        assertEquals(token, SharedPreferencesManager.getFireBaseToken(context));
    }

    /** Delivers a push to a fresh service and checks its only notification: title and the screen it opens. */
    private Intent push(String event, String body, String title, Class<?> screen) {
        deliver(event, body);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one must appear because deliver cancelled the earlier ones, and the event name
        // labels a failure.
        assertEquals(event, 1, shown.size());
        assertEquals(title, shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved Intent of the content PendingIntent is what tapping the notification would
        // start.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private String shownText() {
        return shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void deliver(String event, String body) {
        // Clears earlier notifications so each check sees only this message's notification.
        notifications.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("event", event);
        data.put("body", body);
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }
}
