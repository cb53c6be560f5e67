/*
 * Checks the payment, done and edit screens and OrderViewModel's texts against washes read back
 * from the server. setUp starts the server and logs in, keeping the sid that wash uses to fetch a
 * wash through ApiClient.loadOrders and turn it into an Order with Gson. Tests open an activity
 * with that order as the "order" extra, act on it, then read the wash again to see what the server
 * stored. The static running flag of BaseAplication decides where back leads.
 */
package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.OrderDoneActivity;
import com.syvozo.g_moika_manager.activities.OrderEditActivity;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.databinding.ActivityOrderDoneBinding;
import com.syvozo.g_moika_manager.databinding.ActivityOrderPaymentBinding;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.viewmodels.OrderViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment of a waiting wash, a finished wash shown and then edited, and the texts they show. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDoneTest {
    /**
     * Set by the login in setUp and used by every server read in wash.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        sid = TestSupport.logIn();
    }

    @Test
    public void paymentSavesTypeFinishesWashAndReturnsToMain() throws Exception {
        Order order = wash(5);
        // Wash 5 must still be unpaid for the payment screen to apply.
        assertEquals("waiting_for_payment", order.getStatus());
        Activity pay = Robolectric.buildActivity(OrderPaymentActivity.class,
                new Intent().putExtra("order", order)).setup().get();
        // The screen fills its text asynchronously, so the status string marks when it is ready.
        TestSupport.waitFor(() -> TestSupport.screenText(pay).contains("Ожидает оплаты"));
        String shown = TestSupport.screenText(pay);
        for (String text : new String[]{"Ольга", "Внедорожник", "910", "Наличный", "8 903 555-66-77"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }

        // Picks non-cash payment before saving, which the later server read must show.
        pay.findViewById(R.id.payment_no_cash).performClick();
        // The save button is reached through the data binding attached to the root view.
        ActivityOrderPaymentBinding binding = DataBindingUtil.findBinding(pay.findViewById(R.id.main));
        binding.update.performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted(pay)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // MainActivity is started with CLEAR_TASK, so the payment screen does not stay in the back
        // stack.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Reading the wash again shows what the server stored: paying also finishes the wash.
        Order after = wash(5);
        assertEquals("finished_by_manager", after.getStatus());
        assertEquals("non_cash", after.getPaymentType());
        // Checks the screen text captured before paying.
        assertTrue("car mark and model in\n" + shown, shown.contains("BMW") && shown.contains("X5"));
    }

    @Test
    public void doneShowsOrderAndEditSavesChange() throws Exception {
        Order order = wash(6);
        Activity done = Robolectric.buildActivity(OrderDoneActivity.class,
                new Intent().putExtra("order", order)).setup().get();
        // The times are formatted from the order itself, so the check does not hard-code the
        // seed's clock.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy в HH:mm");
        String accepted = format.format(new Date(order.getAcceptTime()));
        String finished = format.format(new Date(order.getFinishTime()));
        TestSupport.waitFor(() -> TestSupport.screenText(done).contains("Выполнено"));
        String shown = TestSupport.screenText(done);
        for (String text : new String[]{"Михаил", "8 903 111-22-33", "Hyundai", "Solaris", "Легковая", "Наличный",
                accepted, finished}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }

        ActivityOrderDoneBinding binding = DataBindingUtil.findBinding(done.findViewById(R.id.main));
        binding.changeDetailButton.performClick();
        Intent editIntent = TestSupport.nextStarted(done);
        assertEquals(OrderEditActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(6, ((Order) editIntent.getParcelableExtra("order")).getId());

        Activity edit = Robolectric.buildActivity(OrderEditActivity.class, editIntent).setup().get();
        android.view.View carNumber = edit.findViewById(R.id.auto_number);
        // Opens the car-number field for editing, types the new number and confirms it, then saves
        // the order.
        carNumber.findViewById(R.id.container).performClick();
        ((EditText) carNumber.findViewById(R.id.edit_text)).setText("А777АА77");
        carNumber.findViewById(R.id.ok_image).performClick();
        edit.findViewById(R.id.edit_order_button).performClick();
        // The edit screen closes once the save completes.
        TestSupport.waitFor(() -> edit.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Детали успешно изменены"));
        assertEquals("А777АА77", wash(6).getCarNumber());
        // The name is unchanged, so saving one field keeps the others.
        assertEquals("Михаил", wash(6).getName());

        // Hands back RESULT_OK as if the edit screen had returned, after which the done screen
        // closes itself.
        shadowOf(done).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(done.isFinishing());
    }

    @Test
    public void viewModelStatusAndPaymentTexts() throws Exception {
        // Each status maps to its own text, except declined (9) and canceled by admin (11), which
        // share one.
        assertEquals("Ожидает оплаты", model(5).getStatus());
        assertEquals("Выполнено", model(6).getStatus());
        assertEquals("Завершено системой", model(10).getStatus());
        assertEquals("Отменён", model(9).getStatus());
        assertEquals("Отменён", model(11).getStatus());
        assertEquals("Наличный", model(6).getPayType());
        // Wash 7 was finished by the user, paid non-cash and linked to an account, unlike wash 6.
        OrderViewModel byUser = model(7);
        assertEquals("Безналичный", byUser.getPayType());
        assertTrue(byUser.getHasUserAccount());
        assertEquals("Иван", byUser.getUserName());
        assertFalse(model(6).getHasUserAccount());
        assertEquals("Бокс не назначен", model(9).getBoxNumber());
        assertEquals("Внедорожник+", model(4).getCarBody());
    }

    @Test
    public void backWhenAppNotRunningStartsMain() throws Exception {
        // With the flag false, back from the done screen finishes it and also starts MainActivity.
        BaseAplication.setIsApplicationRunning(false);
        Activity done = Robolectric.buildActivity(OrderDoneActivity.class,
                new Intent().putExtra("order", wash(6))).setup().get();
        ActivityOrderDoneBinding binding = DataBindingUtil.findBinding(done.findViewById(R.id.main));
        binding.backButton.performClick();
        assertTrue(done.isFinishing());
        Intent main = TestSupport.nextStarted(done);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // With the flag true, back from the payment screen only finishes it.
        BaseAplication.setIsApplicationRunning(true);
        Activity pay = Robolectric.buildActivity(OrderPaymentActivity.class,
                new Intent().putExtra("order", wash(5))).setup().get();
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals(null, TestSupport.nextStarted(pay));
    }

    private OrderViewModel model(int id) throws Exception {
        OrderViewModel model = new OrderViewModel();
        model.setOrder(wash(id));
        return model;
    }

    /** The wash as the orders list gets it (ApiClient.loadOrders, Gson into Order). */
    private Order wash(final int id) throws Exception {
        // Arrays let the anonymous callback hand out its results, since it can capture only final
        // locals.
        final Order[] found = new Order[1];
        final boolean[] done = new boolean[1];
        ApiClient.loadOrders(sid, 0, 100, -1, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                // Scans every returned wash and keeps the one with the requested id.
                for (JsonElement wash : result.getAsJsonArray("washes")) {
                    if (wash.getAsJsonObject().get("id").getAsInt() == id) {
                        found[0] = new Gson().fromJson(wash, Order.class);
                    }
                }
                done[0] = true;
            }

            @Override
            public void onError(int code) {
                // Sets the flag on failure too, so the wait ends and the null check reports the
                // id.
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
        assertNotNull("wash " + id, found[0]);
        return found[0];
    }
}
