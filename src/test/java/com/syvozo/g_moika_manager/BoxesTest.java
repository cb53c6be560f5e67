/*
 * Tests the boxes tab of MainActivity and the screens it opens, BusyBoxEventActivity,
 * ChooseOrderActivity and CreateOrderActivity, with a server and session from TestSupport for each
 * test. Helpers lay out RecyclerView rows in a fixed 480 by 800 frame so they can be read and
 * clicked, and they read the next started Intent with TestSupport.nextStarted. call() changes
 * server state with a direct HTTP request outside the app, which lets a test make the tab show
 * stale data or wait for the next poll. Because the tab polls with a Timer, startMain keeps its
 * controller in running so the After method can tear it down.
 */
package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.g_moika_manager.activities.BusyBoxEventActivity;
import com.syvozo.g_moika_manager.activities.ChooseOrderActivity;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import managerapi.ManagerApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boxes tab (seed: box 1 free, 2 and 3 washing washes 3 and 4, 4 waiting for an order,
 * 5 inactive) and the box event screens (BusyBoxEventActivity, ChooseOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class BoxesTest {
    private ManagerApiServer server;
    private String sid;
    /**
     * Set only by startMain; tests that build the event screens directly leave it null, so
     * teardown skips them.
     */
    private ActivityController<MainActivity> running;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        sid = TestSupport.logIn();
    }

    @After
    public void stopPolling() {
        if (running != null) {
            // Pause, stop and destroy follow the lifecycle order.
            running.pause().stop().destroy(); // the tab's Timer thread would outlive the test
        }
    }

    private MainActivity startMain() {
        // setup() runs create, start and resume, so the tab builds its views and starts polling.
        running = Robolectric.buildActivity(MainActivity.class).setup();
        return running.get();
    }

    /** Lets the tab's first loads (view creation, the timer's first run) arrive. */
    private static void settle() throws Exception {
        // The deadline is fixed before polling starts, so the condition turns true only after 500
        // ms, while waitFor keeps checking and lets replies arrive.
        final long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void boxesTabShowsStatesAndOpensBoxes() throws Exception {
        MainActivity main = startMain();
        // Waits until all 5 seeded boxes are listed; rows are 0-based, so row 3 is box 4.
        RecyclerView list = boxList(main);
        assertEquals("Свободно", status(list, 0));
        assertEquals("Идет Мойка", status(list, 1));
        assertEquals("Ожидает заказа", status(list, 3));
        assertEquals("Неактивный", status(list, 4));
        assertEquals("Бокс 5", ((TextView) row(list, 4).findViewById(R.id.box_name)).getText().toString());

        // A busy box opens only after the server reply with its current wash, so the started
        // Intent is awaited.
        tap(list, 1); // busy box 2: its wash 3 is washing
        Intent wash = awaitStarted(main);
        assertEquals(WashInProgressActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals(3, ((Order) wash.getParcelableExtra("order")).getId());

        tap(list, 0); // free box 1
        // For a free box the event screen opens at once, so the Intent is already queued and no
        // waiting is needed.
        Intent event = TestSupport.nextStarted(main);
        assertEquals(BusyBoxEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(1, event.getIntExtra("boxId", -1));
        assertEquals(1, event.getIntExtra("boxNumber", -1));
        // The box itself goes along as a Parcelable extra.
        assertEquals(1, ((CarWashBox) event.getParcelableExtra("box")).getId());
    }

    /** The list lags the server until the next poll: a busy box routes by the wash the server has now. */
    @Test
    public void busyBoxRoutesByItsCurrentWash() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = boxList(main);
        // Pausing stops the polling so the list keeps showing box 3 as busy; running is cleared so
        // the After method does not pause it a second time.
        running.pause(); // stops the polling: box 3 stays shown busy
        running = null;
        settle();
        // The server now has no wash in box 3, but the stale row still says it is busy.
        call("PUT", "/washes/4/finished", new JsonObject()); // box 3 has no wash now

        tap(list, 2);
        // The tap asks the server for the box's wash; with none, a dialog with this message
        // appears and no screen opens.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("На этом боксе нет заказа!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(TestSupport.nextStarted(main));

        JsonObject move = new JsonObject();
        move.addProperty("reservedBoxId", 3);
        // With requested wash 1 now in box 3, the same stale row opens CreateOrderActivity for
        // order 1.
        call("PUT", "/washes/1", move); // requested wash 1 into box 3
        tap(list, 2);
        Intent requested = awaitStarted(main);
        assertEquals(CreateOrderActivity.class.getName(), requested.getComponent().getClassName());
        assertEquals(1, ((Order) requested.getParcelableExtra("order")).getId());

        JsonObject accept = new JsonObject();
        accept.addProperty("wash", 1);
        // After this call the wash the server reports for box 3 is accepted, so the tap opens
        // StartWashingActivity.
        call("PUT", "/washes/3/accepted", accept);
        tap(list, 2);
        Intent accepted = awaitStarted(main);
        assertEquals(StartWashingActivity.class.getName(), accepted.getComponent().getClassName());
        assertEquals("accepted", ((Order) accepted.getParcelableExtra("order")).getStatus());
    }

    @Test
    public void pollingShowsServerChangesAfterTheNextPoll() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = boxList(main);
        // Lets the first poll land before the server change, so the new status can only come from
        // a later poll.
        settle();
        assertEquals("Свободно", status(list, 0));

        call("PUT", "/boxes/1/washes/2/washing", new JsonObject()); // accepted wash 2 starts in box 1
        // Passes only once a later poll has redrawn row 0.
        TestSupport.waitFor(() -> "Идет Мойка".equals(status(list, 0)));
    }

    @Test
    public void boxEventStartsNewOrChosenOrder() throws Exception {
        // Builds the event screen from the same extras the tab sends for free box 1.
        Intent start = boxEvent();
        BusyBoxEventActivity event = Robolectric.buildActivity(BusyBoxEventActivity.class, start).setup().get();
        assertTrue(TestSupport.screenText(event).contains("Назначьте заказ на бокс 1"));

        event.findViewById(R.id.create_new_order).performClick();
        Intent create = TestSupport.nextStarted(event);
        assertEquals(CreateOrderActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(1, ((CarWashBox) create.getParcelableExtra("box")).getId());
        // A brand-new order carries the box but no order extra; CreateOrderActivity tells the two
        // cases apart by that.
        assertFalse(create.hasExtra("order"));

        event.findViewById(R.id.choose_existing).performClick();
        Intent choose = TestSupport.nextStarted(event);
        assertEquals(ChooseOrderActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, ((CarWashBox) choose.getParcelableExtra("box")).getId());

        ChooseOrderActivity orders = Robolectric.buildActivity(ChooseOrderActivity.class, choose).setup().get();
        RecyclerView list = orderList(orders);
        // The list is newest first, so row 0 is wash 1 in the requested state.
        tap(list, 0); // newest: wash 1, requested
        Intent chosen = TestSupport.nextStarted(orders);
        assertEquals(CreateOrderActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(1, ((Order) chosen.getParcelableExtra("order")).getId());
        assertEquals(1, ((CarWashBox) chosen.getParcelableExtra("box")).getId());
        assertEquals(1, chosen.getIntExtra("boxId", -1));

        CreateOrderActivity assign = Robolectric.buildActivity(CreateOrderActivity.class, chosen).setup().get();
        // The form becomes visible only after its data has loaded, so the button text is read
        // after that.
        TestSupport.waitFor(() -> assign.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        TextView button = assign.findViewById(R.id.create_order_button);
        assertEquals("Назначить заказ", button.getText().toString());
        button.performClick();
        // Assigning shows the "Изменено" toast and returns to MainActivity.
        TestSupport.waitFor(() -> "Изменено".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(assign).getComponent().getClassName());
        // Reads history from the server directly to confirm wash 1 is now bound to box 1.
        JsonObject wash1 = call("GET", "/washHistory", null).getAsJsonArray("washes").get(0).getAsJsonObject();
        assertEquals(1, wash1.get("id").getAsInt());
        assertEquals(1, wash1.get("boxId").getAsInt());
    }

    @Test
    public void chooseOrderRoutesByStatusAndRefusesClosedOnes() throws Exception {
        ChooseOrderActivity orders = Robolectric.buildActivity(ChooseOrderActivity.class, boxEvent()).setup().get();
        RecyclerView list = orderList(orders);
        // Row 1 is wash 2, accepted, which goes to StartWashingActivity with the box passed along.
        tap(list, 1); // wash 2, accepted
        Intent accepted = TestSupport.nextStarted(orders);
        assertEquals(StartWashingActivity.class.getName(), accepted.getComponent().getClassName());
        assertEquals(1, ((CarWashBox) accepted.getParcelableExtra("box")).getId());
        tap(list, 2); // wash 3, washing
        assertEquals(WashInProgressActivity.class.getName(),
                TestSupport.nextStarted(orders).getComponent().getClassName());

        // Row 4 is the "load more" row after the first 4 orders; the wait ends once there are more
        // than 8 items, that is 8 orders plus the new "load more" row.
        tap(list, 4); // "load more": washes 5-8
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 8);
        assertEquals("Нельзя назначить заказ со статусом Ожидает оплаты! Выберите другой заказ.",
                refusal(orders, list, 4)); // wash 5, waiting_for_payment
        String closed = "Нельзя назначить заказ со статусом Отменено или Закончено! Выберите другой заказ.";
        assertEquals(closed, refusal(orders, list, 5)); // wash 6, finished_by_manager
        assertEquals(closed, refusal(orders, list, 7)); // wash 8, declined_by_manager
        // "Load more" has moved to row 8; after washes 9 to 11 arrive the list has 11 orders and
        // no "load more" row, so the count is exactly 11.
        tap(list, 8); // "load more": washes 9-11
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Row 9 is wash 10.
        assertEquals(closed, refusal(orders, list, 9)); // wash 10, finished_by_system
    }

    /** Taps an order that must not be assigned: the message shown, and no screen opened. */
    private static String refusal(Activity orders, RecyclerView list, int position) {
        tap(list, position);
        // Runs the queued main-looper work so the dialog exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.nextStarted(orders));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is dismissed so the next refusal reads its own dialog as the latest one; its
        // message view can still be read after dismissal.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The extras the boxes tab sends for free box 1. */
    private static Intent boxEvent() {
        // Gson fills the fields directly from JSON, since CarWashBox has no setters.
        CarWashBox box = new Gson().fromJson("{\"id\":1,\"boxNumber\":1,\"available\":true,\"busy\":false,"
                + "\"trackerAvailable\":true,\"busyTracker\":false,\"orderTime\":0}", CarWashBox.class);
        return new Intent().putExtra("boxId", 1).putExtra("boxNumber", 1).putExtra("box", box);
    }

    private static RecyclerView boxList(Activity main) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    private static RecyclerView orderList(Activity activity) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5); // 4 orders + "load more"
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls to the row and then measures and lays out the list at a fixed 480 by 800 size,
        // because Robolectric does no layout by itself and the row's view holder would not exist
        // otherwise.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Returns null for a row that is not laid out, so a position outside the frame fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.box_status)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static Intent awaitStarted(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent it fetched, since it cannot assign
        // a local variable; the first non-null Intent ends the wait.
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted(from)) != null);
        return started[0];
    }

    /** A synchronous call to the stand-in with the test's session (sets up or reads server state without the looper). */
    private JsonObject call(String method, String path, JsonObject body) throws Exception {
        RequestBody content = body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString());
        // The sid travels as a query parameter, as the session-scoped calls here expect.
        Request request = new Request.Builder().url(server.baseUrl() + path + "?sid=" + sid).method(method, content).build();
        // Runs synchronously on a fresh OkHttpClient, apart from the app's client and the main
        // looper.
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        // Fails unless the server reports error 0, and includes the whole reply in the failure
        // message.
        assertTrue(reply, reply.contains("\"error\":0"));
        return new JsonParser().parse(reply).getAsJsonObject();
    }
}
