/*
 * Drives the orders tab of MainActivity under Robolectric against a local ManagerApiServer and its
 * eleven seeded washes, checking paging, refresh, routing by status, filters and lost or stale
 * sessions. setUp starts the server, logs in, builds the activity, selects the orders tab and
 * waits for the first page, so every test begins with four orders plus a load-more row. The tests
 * act through taps on real views and through the fragment's onRefresh, then poll with waitRows and
 * TestSupport.waitFor because the list loads over HTTP. Helpers find rows, names, the box dialog
 * and the date pickers by resource id.
 */
package com.syvozo.g_moika_manager;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.LoginActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.OrderDoneActivity;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.adapters.OrdersAdapter;
import com.syvozo.g_moika_manager.fragments.OffsetOrderFragment;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import managerapi.ManagerApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The orders tab (OffsetOrderFragment in MainActivity) against the stand-in's seed: 11 washes, newest
 * first (1 requested, 2 accepted, 3-4 washing, 5 waiting_for_payment, 6 finished_by_manager, 7 finished_by_user,
 * 8-9 declined, 10 finished_by_system in box 2 three days ago, 11 canceled_by_admin).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Built fresh in setUp for each test; every helper finds views and the fragment through it.
     */
    private MainActivity main;
    /**
     * Kept so a second manager's activation key can be read during logInOtherManager.
     */
    private ManagerApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(MainActivity.TAB_ORDERS).select();
        // Five rows is the first page: four orders and the load-more row.
        waitRows(5);
    }

    @Test
    public void pagesOfFourWithLoadMoreAndPullToRefresh() throws Exception {
        // The total comes from the server, so it reads 11 while only four orders are shown.
        assertTrue(TestSupport.screenText(main).contains("Всего заказов: 11"));
        // Row 3 is the fourth order, the last of the first page, and row 4 is the load-more row.
        assertEquals("Алексей", name(3));
        assertEquals("Загрузить ещё", ((TextView) row(4).findViewById(R.id.load_other)).getText().toString());
        loadMore();
        // Each load more adds four orders: 8 orders plus the load-more row gives 9.
        waitRows(9);
        loadMore();
        // The third page brings the last three orders, and with nothing left the load-more row is
        // gone, so all 11 rows are orders, as index 10 is checked next.
        waitRows(11);
        assertEquals(OrdersAdapter.VIEW_TYPE_ORDER, list().getAdapter().getItemViewType(10));
        assertEquals("Павел", name(10));

        // Creates a twelfth wash on the server, with no services, so the refresh has something new
        // to show.
        JsonObject wash = new JsonObject();
        wash.addProperty("name", "Новый");
        JsonObject body = new JsonObject();
        body.add("wash", wash);
        body.add("services", new JsonArray());
        TestSupport.post("/carWash/wash?sid=" + SharedPreferencesManager.getSid(main), body);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_order_layout);
        // Turning the spinner on by hand lets the test prove that the fragment turns it off when
        // the refresh ends.
        refresh.setRefreshing(true);
        fragment().onRefresh();
        // A refresh drops the loaded pages and starts over, so the list is back to five rows, not
        // twelve.
        waitRows(5);
        assertFalse(refresh.isRefreshing());
        // Washes come newest first, so the one just posted is row 0.
        assertEquals("Новый", name(0));
        assertTrue(TestSupport.screenText(main).contains("Всего заказов: 12"));
    }

    @Test
    public void tapRoutesByStatusAndAddButtonOpensNewOrder() throws Exception {
        // The add button opens CreateOrderActivity with is_create_new set to true.
        main.findViewById(R.id.add_order_button).performClick();
        Intent add = TestSupport.nextStarted(main);
        assertEquals(CreateOrderActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("is_create_new", false));

        // Loads the second page so rows 0 to 7, orders 1 to 8, can be tapped.
        loadMore();
        waitRows(9);
        // Index i holds the screen expected for order i + 1: requested, accepted, two washing,
        // waiting for payment, then three finished or declined washes that all open
        // OrderDoneActivity.
        Class<?>[] screens = {CreateOrderActivity.class, StartWashingActivity.class, WashInProgressActivity.class,
                WashInProgressActivity.class, OrderPaymentActivity.class, OrderDoneActivity.class,
                OrderDoneActivity.class, OrderDoneActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(i).performClick();
            Intent started = TestSupport.nextStarted(main);
            assertEquals("row " + i, screens[i].getName(), started.getComponent().getClassName());
            // The started intent also carries the tapped order, so its id must be i + 1.
            assertEquals("row " + i, i + 1, ((Order) started.getParcelableExtra("order")).getId());
        }
    }

    @Test
    public void filterByDateRangeAndBoxThenClear() throws Exception {
        // Same pattern as the filter description, so the expected strings can be built from the
        // calendar.
        SimpleDateFormat value = new SimpleDateFormat("dd.MM.yyyy");
        main.findViewById(R.id.filter_button).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.filter_panel).getVisibility() == View.VISIBLE);

        // With only a start date set, the description shows the range up to today, as the next
        // wait expects.
        pickDate(R.id.start_date_filter, -14);
        TestSupport.waitFor(() -> text(R.id.filter_description_textview).equals(day(value, -14) + " - " + day(value, 0)));
        waitRows(5);

        main.findViewById(R.id.box_filter).performClick();
        // The box dialog is a fragment whose list fills later, and boxList returns null until its
        // view exists.
        TestSupport.waitFor(() -> boxList() != null && boxList().getAdapter().getCount() == 5);
        boxList().performItemClick(null, 1, 1); // box 2: washes 3 (today) and 10 (three days ago)
        // Two washes fit in one page, so no load-more row is added and the count is exactly 2.
        waitRows(2);
        assertEquals("2", text(R.id.filter_box_value));
        // Newest first: wash 3 from today comes before wash 10.
        assertEquals("Павел", name(0));

        // Moving the end to two days ago drops today's wash 3 and keeps wash 10 from three days
        // ago.
        pickDate(R.id.end_date_filter, -2);
        TestSupport.waitFor(() -> text(R.id.filter_description_textview).endsWith(day(value, -2)));
        waitRows(1);
        assertEquals("Дмитрий", name(0));

        // A start after the end is refused: the range stays.
        pickDate(R.id.start_date_filter, 0);
        assertEquals("Начальная дата не может быть больше конечной", ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.filter_description_textview).startsWith(day(value, -14)));

        // Tapping the description clears both filters and reloads the unfiltered first page,
        // topped by wash 1.
        main.findViewById(R.id.filter_description).performClick();
        waitRows(5);
        assertEquals("Все", text(R.id.filter_box_value));
        assertEquals(View.GONE, main.findViewById(R.id.filter_description).getVisibility());
        assertEquals("Иван", name(0));
    }

    @Test
    public void anotherManagerLogsOutFromLoadMoreAndFromRefresh() throws Exception {
        // Pass 0 loses the session through load more, pass 1 through pull-to-refresh.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // The first pass emptied the sid, so the second pass needs a fresh login before
                // the other manager takes over.
                TestSupport.logIn();
            }
            logInOtherManager();
            if (i == 0) {
                loadMore();
            } else {
                fragment().onRefresh();
            }
            Intent[] started = new Intent[1];
            // A one-element array lets the lambda hand out the started intent, since it can
            // capture only effectively final locals.
            TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted(main)) != null);
            assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
            // Being sent to login also empties the stored sid.
            assertEquals("", SharedPreferencesManager.getSid(main));
        }
    }

    @Test
    public void staleSessionIsRenewedAndFirstPageShownFromLoadMoreAndFromRefresh() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Only the third argument is set, to a sid the server does not know, and the wait
            // below reads it back through getSid.
            MainActivity.saveToSharePreference(null, null, "stale", null, null, null);
            if (i == 0) {
                loadMore();
            } else {
                fragment().onRefresh();
            }
            // The app must replace the stale sid by itself, without any user action.
            TestSupport.waitFor(() -> !"stale".equals(SharedPreferencesManager.getSid(main)));
            // After renewal the list restarts at the first page, topped by wash 1, even when load
            // more was the trigger.
            waitRows(5);
            assertEquals("Иван", name(0));
            assertEquals(View.GONE, main.findViewById(R.id.offline_layout).getVisibility());
            // No screen is started, so renewal does not fall back to the login screen.
            assertEquals(null, TestSupport.nextStarted(main));
        }
    }

    private OffsetOrderFragment fragment() {
        return (OffsetOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.orders_recycler_view);
    }

    /** Waits until the list shows this many rows (orders plus the "load more" row) and is on screen. */
    private void waitRows(final int rows) throws Exception {
        // The visibility and loading-screen checks stop this from passing on a count left over
        // from the previous load.
        TestSupport.waitFor(() -> list() != null && list().getVisibility() == View.VISIBLE
                && main.findViewById(R.id.loading_screen).getVisibility() == View.GONE
                && list().getAdapter() != null && list().getAdapter().getItemCount() == rows);
    }

    private View row(int position) throws Exception {
        // RecyclerView binds holders only for rows on screen, so it scrolls first and then waits
        // for the layout pass that follows.
        list().scrollToPosition(position);
        final int p = position;
        TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(p) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) throws Exception {
        return ((TextView) row(position).findViewById(R.id.order_user_name)).getText().toString();
    }

    private void loadMore() throws Exception {
        // The last adapter position, which the assert rejects if it is an order, meaning no more
        // pages exist.
        int last = list().getAdapter().getItemCount() - 1;
        assertNotEquals(OrdersAdapter.VIEW_TYPE_ORDER, list().getAdapter().getItemViewType(last));
        row(last).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Today shifted by days in the given format; Calendar carries over month and year ends, so -14
     * early in a month lands in the previous one.
     */
    private static String day(SimpleDateFormat format, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return format.format(c.getTime());
    }

    /** Taps a date field, sets the picker that opens to today + days and presses OK. */
    private void pickDate(int field, int days) throws Exception {
        main.findViewById(field).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close keeps the next pickDate from taking this dialog for the
        // one it opens.
        TestSupport.waitFor(() -> !picker.isShowing());
    }

    private ListView boxList() {
        // Looks up the box dialog by its tag and gives null until both the fragment and its view
        // exist, so waitFor can poll it.
        DialogFragment dialog = (DialogFragment) fragment().getFragmentManager().findFragmentByTag("boxNumber");
        return dialog == null || dialog.getView() == null ? null
                : (ListView) dialog.getView().findViewById(R.id.box_dialog_list);
    }

    /** The other manager of the car wash logs in over HTTP, which ends the seed manager's sessions (22). */
    private void logInOtherManager() throws Exception {
        String email = ManagerApiServer.OTHER_MANAGER_EMAIL;
        JsonObject login = new JsonObject();
        login.addProperty("login", email);
        login.addProperty("password", ManagerApiServer.OTHER_MANAGER_PASSWORD);
        // The first step asks for a login, and the activation key it issues is read straight from
        // the server object.
        TestSupport.post("/manager/login", login);
        JsonObject confirm = new JsonObject();
        confirm.addProperty("email", email);
        confirm.addProperty("activationKey", server.activationKey(email));
        JsonObject session = new JsonObject();
        session.addProperty("email", email);
        // The managerKey returned by confirmKey opens the session in the last step.
        session.addProperty("managerKey", TestSupport.post("/manager/confirmKey", confirm).get("managerKey").getAsString());
        TestSupport.post("/manager/session", session);
    }
}
