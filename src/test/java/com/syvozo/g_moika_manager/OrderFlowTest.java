/*
 * Robolectric tests for the order lifecycle: CreateOrderActivity in its three modes (new order
 * with a free-box picker, new order in a reserved box, accepting or declining a requested order),
 * StartWashingActivity and WashInProgressActivity. The screens are driven through click, type,
 * pickFirstService and pickCar, and the outcome is read from the server with plain OkHttp calls in
 * call, wash and box. Picker screens are built separately from the intent the host started, and
 * their result is handed back through answer. Extras pass through delivered, so screens get
 * parcelled copies. setUp gives each test a fresh server and session; one test resets both part
 * way through.
 */
package com.syvozo.g_moika_manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.g_moika_manager.activities.ChooseMarkActivity;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.ServiceOptionsActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.models.ServiceOption;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.views.CustomEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import managerapi.ManagerApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New order, order in a reserved box, accept/decline, start washing, wash in progress. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Both server and sid build every URL in call; they are reassigned when a test restarts the
     * server.
     */
    private ManagerApiServer server;
    private String sid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        sid = TestSupport.logIn();
        BaseAplication.setIsApplicationRunning(true); // the callers live in MainActivity
    }

    // ---------------------------------------------------------------- new order

    @Test
    public void newOrderFromTheFilledFormIsCreatedOnTheServer() throws Exception {
        // "is_create_new" selects the new-order mode, in which the box picker is filled with free
        // boxes.
        CreateOrderActivity a = createOrderScreen(new Intent().putExtra("is_create_new", true));
        NumberPicker boxes = a.findViewById(R.id.number_picker);
        // Displayed values are box numbers as strings; boxes 2 and 3 are busy and left out.
        assertEquals("[1, 4]", java.util.Arrays.toString(boxes.getDisplayedValues())); // free boxes only

        type(a, R.id.username, "Сергей");
        type(a, R.id.phone_number, "89161234567");
        type(a, R.id.auto_number, "А777АА77");
        click(a.findViewById(R.id.type_outlander));
        click(a.findViewById(R.id.type_outlander)); // second tap: the exclusive variant
        // pickFirstService returns the number of rows the picker offered, four for the exclusive
        // jeep body.
        assertEquals(4, pickFirstService(a));               // jeep_exclusive add-ons only
        assertTrue(((TextView) a.findViewById(R.id.order_price)).getText().toString().startsWith("200"));
        pickCar(a, R.id.auto_mark, "BMW");
        pickCar(a, R.id.auto_model, "3 Series");
        // Two hours ahead, wrapped into 0..23: at 23:xx this gives 1, saved as "01:15".
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        click(a.findViewById(R.id.car_wash_time_field).findViewById(R.id.container));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 15);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // Value 2 selects the second displayed entry, "4", which the server records as boxId 4.
        boxes.setValue(2);

        click(a.findViewById(R.id.create_order_button));
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Заказ создан", ShadowToast.getTextOfLatestToast());
        // The server starts with eleven washes, so the first created wash gets id 12.
        JsonObject wash = wash(12);
        assertEquals("accepted", wash.get("status").getAsString());
        assertEquals("Сергей", wash.get("name").getAsString());
        // "89161234567" is split into phoneCode "8" and the remaining ten digits.
        assertEquals("8", wash.get("phoneCode").getAsString());
        assertEquals("9161234567", wash.get("phoneNumber").getAsString());
        assertEquals("А777АА77", wash.get("carNumber").getAsString());
        assertEquals("jeep_exclusive", wash.get("carBody").getAsString());
        assertEquals("BMW", wash.get("carMark").getAsString());
        assertEquals("3 Series", wash.get("carModel").getAsString());
        assertEquals(String.format(Locale.ROOT, "%02d:15", hour), wash.get("washTime").getAsString());
        assertEquals(4, wash.get("boxId").getAsInt());
        // The price comes from the single ticked service; 200 matches the price text checked
        // earlier.
        assertEquals(200.0, wash.get("washPrice").getAsDouble(), 0.001);

        // Options keep their flags when passed to the picker, and match by id.
        ServiceOption express = new ServiceOption();
        express.setId(1);
        express.setExpress(true);
        express.setComplex(true);
        // The option goes through a Parcel, as the picker screen would receive it.
        ServiceOption passed = delivered(express, ServiceOption.CREATOR);
        assertTrue(passed.isExpress() && passed.isComplex());
        express.setPrice(390);
        // The copy has no price while the original now has 390, yet the set finds it, so equals
        // and hashCode cannot depend on price.
        assertTrue(new java.util.HashSet<>(java.util.Collections.singleton(express)).contains(passed));
    }

    @Test
    public void incompleteFormShowsMissingFieldsAndCreatesNothing() throws Exception {
        CreateOrderActivity a = createOrderScreen(new Intent().putExtra("is_create_new", true));
        type(a, R.id.phone_number, "12345");
        // Five digits are refused with a toast and the field is cleared, not left with the short
        // value.
        assertEquals("Номер телефона не должен иметь длину менее 10 символов", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((CustomEditText) a.findViewById(R.id.phone_number)).getValue());
        pickFirstService(a);
        click(a.findViewById(R.id.type_outlander)); // another body drops the chosen services
        // After the body change the services field counts zero chosen services.
        assertTrue(((CustomEditText) a.findViewById(R.id.services)).getValue().startsWith("0 "));

        for (int i = 0; i < 2; i++) { // the list is not doubled on the second try
            assertMissingFields(a);
        }
        // The dialog only informs; the screen stays open for the missing fields.
        assertFalse(a.isFinishing());

        // In a reserved box the same check runs, and the form stays usable afterwards.
        CreateOrderActivity inBox = createOrderScreen(reservedBoxIntent(1));
        assertMissingFields(inBox);
        // The check must leave the form visible, with the loading screen hidden again.
        assertEquals("form left behind the loading screen", View.GONE,
                inBox.findViewById(R.id.loading_screen).getVisibility());
        // The total is still 11, so neither form created an order.
        assertEquals(11, call("GET", "/washHistory", null).get("totalAmount").getAsInt());
    }

    /**
     * Presses create, checks the dialog's title text and its list of missing fields, then closes
     * it with the positive button.
     */
    private static void assertMissingFields(CreateOrderActivity a) {
        click(a.findViewById(R.id.create_order_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog).contains("Не заполнены поля"));
        // Phone and name are not in the list, so only services, mark and model are required.
        assertEquals("[Не выбраны услуги, Марка, Модель]", items(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ---------------------------------------------------------------- new order in a reserved box

    @Test
    public void newOrderInReservedBoxStartsWashingThere() throws Exception {
        CreateOrderActivity a = createOrderScreen(reservedBoxIntent(1));
        // The reserved-box mode shows the box number it was given and relabels the button to start
        // washing.
        assertEquals("Бокс 1", ((TextView) a.findViewById(R.id.box)).getText().toString());
        assertEquals("Начать мойку", ((TextView) a.findViewById(R.id.create_order_button)).getText().toString());
        pickFirstService(a);
        pickCar(a, R.id.auto_mark, "BMW");
        pickCar(a, R.id.auto_model, "X1");

        click(a.findViewById(R.id.create_order_button));
        TestSupport.waitFor(() -> "Заказ создан".equals(ShadowToast.getTextOfLatestToast()));
        // The wash is created and started at once: status "washing" in box 1, with the box marked
        // busy.
        JsonObject wash = wash(12);
        assertEquals("washing", wash.get("status").getAsString());
        assertEquals(1, wash.get("boxId").getAsInt());
        assertTrue(box(1).get("busy").getAsBoolean());
        assertMainStartedAfresh(a);

        // The order is created, but its box is busy with another wash: the refusal is shown.
        CreateOrderActivity busy = createOrderScreen(reservedBoxIntent(2));
        pickFirstService(busy);
        pickCar(busy, R.id.auto_mark, "BMW");
        pickCar(busy, R.id.auto_model, "X1");
        click(busy.findViewById(R.id.create_order_button));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(busy.getString(R.string.error_access_denied)));
        // After the refusal the loading screen is hidden, so the form can be used again.
        assertEquals(View.GONE, busy.findViewById(R.id.loading_screen).getVisibility());
        assertEquals("accepted", wash(13).get("status").getAsString());
    }

    // ---------------------------------------------------------------- accept or decline

    @Test
    public void requestedOrderIsAcceptedOrDeclined() throws Exception {
        // Wash 1 is a requested order in the server data.
        Order requested = order(1);
        CreateOrderActivity a = createOrderScreen(new Intent().putExtra("order", requested));
        assertTrue(TestSupport.screenText(a).contains("Иван"));
        assertEquals(a.getString(R.string.accept_order), ((TextView) a.findViewById(R.id.create_order_button)).getText().toString());
        SharedPreferencesManager.saveStayLogged(a, true);
        // stayLogged must be true for the app to log in again by itself; with a stale sid the
        // accept must still reach the server.
        SharedPreferencesManager.saveSid(a, "stale"); // the session is renewed and the accept sent again
        click(a.findViewById(R.id.create_order_button));
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("accepted", wash(1).get("status").getAsString());

        // The same request opened again (e.g. from a stale notification): the server refuses.
        CreateOrderActivity again = createOrderScreen(new Intent().putExtra("order", requested));
        click(again.findViewById(R.id.create_order_button));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(again.getString(R.string.error_access_denied)));
        // The screen stays open after the refusal.
        assertFalse(again.isFinishing());

        server = TestSupport.server(); // back to the seed: wash 1 requested again
        sid = TestSupport.logIn();
        CreateOrderActivity decline = createOrderScreen(new Intent().putExtra("order", order(1)));
        // The decline button is only expected for a requested order opened this way.
        assertEquals(View.VISIBLE, decline.findViewById(R.id.decline_order_button).getVisibility());
        click(decline.findViewById(R.id.decline_order_button));
        TestSupport.waitFor(() -> decline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(decline).getResultCode());
        assertEquals("declined_by_manager", wash(1).get("status").getAsString());
    }

    // ---------------------------------------------------------------- start washing

    @Test
    public void acceptedOrderStartsWashingInItsBoxOrIsDeclined() throws Exception {
        // Wash 2 is accepted and reserved for box 1, so both the label and the picker must start
        // on "1".
        StartWashingActivity a = startWashingScreen(order(2)); // accepted, box 1
        assertEquals("1", ((TextView) a.findViewById(R.id.box_number_text_view)).getText().toString());
        assertEquals("1", shownBox(a));
        click(a.findViewById(R.id.start_washing_button));
        TestSupport.waitFor(() -> "Мойка начата".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("washing", wash(2).get("status").getAsString());
        assertEquals(1, wash(2).get("boxId").getAsInt());
        assertMainStartedAfresh(a);

        // A new accepted wash reserved for box 4 gets id 12; cancelling declines it rather than
        // starting it.
        StartWashingActivity decline = startWashingScreen(order(newAcceptedWash(4)));
        click(decline.findViewById(R.id.cancel_washing));
        TestSupport.waitFor(() -> decline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(decline).getResultCode());
        assertEquals("declined_by_manager", wash(12).get("status").getAsString());
    }

    @Test
    public void anotherBoxNeedsConfirmation() throws Exception {
        StartWashingActivity a = startWashingScreen(order(2)); // accepted, box 1; boxes 1 and 4 free
        ((NumberPicker) a.findViewById(R.id.number_picker_start_washing)).setValue(2);
        assertEquals("4", shownBox(a));
        click(a.findViewById(R.id.start_washing_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog).contains("Хотите начать мойку на Бокс 4?"));
        // Declining the confirmation leaves the order accepted and nothing started.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("accepted", wash(2).get("status").getAsString());

        click(a.findViewById(R.id.start_washing_button));
        // Confirming starts the wash in box 4 instead of the reserved box 1.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitFor(() -> "Мойка начата".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("washing", wash(2).get("status").getAsString());
        assertEquals(4, wash(2).get("boxId").getAsInt());
        assertTrue(box(4).get("busy").getAsBoolean());
    }

    @Test
    public void pickerOpensOnTheOrdersBoxWhenFreeBoxNumbersHaveGaps() throws Exception {
        call("PUT", "/washes/4/finished", new JsonObject()); // box 3 (no tracker) is free: 1, 3, 4
        // With free numbers 1, 3 and 4, box 3 sits at index 1, not 2; the picker must still open
        // on "3" and not on "4".
        StartWashingActivity a = startWashingScreen(order(newAcceptedWash(3)));
        assertEquals("3", shownBox(a));
        click(a.findViewById(R.id.start_washing_button));
        TestSupport.waitFor(() -> "Мойка начата".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, wash(12).get("boxId").getAsInt());
    }

    // ---------------------------------------------------------------- wash in progress

    @Test
    public void washInProgressFinishesAfterTheCarLeavesAndSavesThePayment() throws Exception {
        WashInProgressActivity a = Robolectric.buildActivity(WashInProgressActivity.class,
                new Intent().putExtra("order", delivered(order(3), Order.CREATOR))).setup().get(); // washing, box 2
        assertEquals("2", ((TextView) a.findViewById(R.id.box_number_text_view)).getText().toString());
        View finish = a.findViewById(R.id.finish_washing_button);
        click(finish); // the box's tracker still reports the car
        // The button returns once the first check has answered; only then is the dialog read.
        TestSupport.waitFor(() -> finish.getVisibility() == View.VISIBLE);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Машина еще в боксе!"));
        assertEquals("washing", wash(3).get("status").getAsString());

        click(finish);
        TestSupport.waitFor(() -> "Мойка успешно завершена".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog payment = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(payment).contains("Способ оплаты"));
        // The positive button is the non-cash choice, saved as "non_cash".
        click(payment.getButton(DialogInterface.BUTTON_POSITIVE)); // "Безналичный"
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject wash = wash(3);
        assertEquals("finished_by_manager", wash.get("status").getAsString());
        assertEquals("non_cash", wash.get("paymentType").getAsString());
        // Finishing the wash frees box 2 on the server.
        assertFalse(box(2).get("busy").getAsBoolean());
    }

    // ---------------------------------------------------------------- screens and pickers

    private static CreateOrderActivity createOrderScreen(Intent intent) throws Exception {
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class,
                intent).setup().get();
        // Only the new-order mode fills the box picker, so only then does the wait include it.
        final boolean boxes = intent.getBooleanExtra("is_create_new", false);
        // The screen loads in the background; main_content becomes visible when it is ready for
        // input.
        TestSupport.waitFor(() -> a.findViewById(R.id.main_content).getVisibility() == View.VISIBLE
                && (!boxes || ((NumberPicker) a.findViewById(R.id.number_picker)).getDisplayedValues() != null));
        return a;
    }

    /** What BusyBoxEventActivity hands over for "new order" in a free box (the box from loadBoxes). */
    private Intent reservedBoxIntent(int id) throws Exception {
        // The box is read from the server and converted with Gson, then parcelled into the intent.
        CarWashBox box = new Gson().fromJson(box(id), CarWashBox.class);
        return new Intent().putExtra("operation", 1).putExtra("boxId", id).putExtra("boxNumber", box.getBoxNumber())
                .putExtra("box", delivered(box, CarWashBox.CREATOR));
    }

    private static StartWashingActivity startWashingScreen(Order order) throws Exception {
        StartWashingActivity a = Robolectric.buildActivity(StartWashingActivity.class,
                new Intent().putExtra("order", delivered(order, Order.CREATOR))).setup().get();
        // Waits until the start button is shown and the box picker has its values, so shownBox has
        // data to read.
        TestSupport.waitFor(() -> a.findViewById(R.id.start_washing_button).getVisibility() == View.VISIBLE
                && ((NumberPicker) a.findViewById(R.id.number_picker_start_washing)).getDisplayedValues() != null);
        return a;
    }

    /** The box number the start screen's picker shows as chosen. */
    private static String shownBox(StartWashingActivity a) {
        NumberPicker picker = a.findViewById(R.id.number_picker_start_washing);
        // Displayed values are indexed from zero while the value starts at minValue, so the offset
        // converts one to the other.
        return picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];
    }

    /** A tap, then the frame it ends (ButterKnife takes one tap per frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int field, String text) {
        // CustomEditText follows the same steps as the settings fields: open, set text, confirm.
        CustomEditText edit = a.findViewById(field);
        click(edit.findViewById(R.id.container));
        edit.getEditText().setText(text);
        click(edit.findViewById(R.id.ok_image));
    }

    /** Opens the service picker, ticks its first row, confirms; returns how many rows it offered. */
    private static int pickFirstService(Activity host) throws Exception {
        click(host.findViewById(R.id.services).findViewById(R.id.container));
        // peek leaves the intent queued, so answer can take it from the host afterwards.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ServiceOptionsActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.service_options_recycle_view);
        // Idling lets the list lay out its rows before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(list.getChildAt(0));
        click(picker.findViewById(R.id.confirm));
        answer(host, picker);
        // The adapter's count is read after confirming, which is the number of rows the picker
        // offered.
        return list.getAdapter().getItemCount();
    }

    /** Opens the mark or model picker for this field and taps the row with this name. */
    private static void pickCar(Activity host, int field, String name) throws Exception {
        click(host.findViewById(field).findViewById(R.id.container));
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ChooseMarkActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows already laid out as children are searched; the picker is expected to finish
        // when the named row is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                click(row);
            }
        }
        // If no row matched, the picker is still open and the message names the value that was
        // missing.
        assertTrue(name + " not offered", picker.isFinishing());
        answer(host, picker);
    }

    private static void answer(Activity host, Activity picker) {
        // Takes the host's pending request and delivers the picker's result code and data, as the
        // system would on return.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMainStartedAfresh(Activity from) {
        // nextStarted returns the newest started intent, which must be MainActivity.
        Intent last = TestSupport.nextStarted(from); // the newest one
        assertEquals(MainActivity.class.getName(), last.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask lets other flags be present but requires both NEW_TASK and CLEAR_TASK, so the
        // old screens are cleared.
        assertEquals(flags, last.getFlags() & flags);
    }

    /** The value as the receiving screen gets it: through a Parcel, as the system delivers extras. */
    private static <T extends Parcelable> T delivered(T value, Parcelable.Creator<T> creator) {
        // The parcel is rewound to position 0 before reading, then recycled once the copy exists.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String dialogText(Dialog dialog) {
        // Every TextView under the dialog's decor view is joined, one per line, so titles,
        // messages and buttons can all be searched.
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first walk; a view that is both TextView and ViewGroup would add its own text and then
     * its children's.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static String items(AlertDialog dialog) {
        // Builds "[a, b, c]" from the dialog's list adapter so it can be compared to a single
        // string.
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            list.append(i == 0 ? "" : ", ").append(dialog.getListView().getAdapter().getItem(i));
        }
        return list.append("]").toString();
    }

    // ---------------------------------------------------------------- server state

    private JsonObject call(String method, String path, JsonObject body) throws Exception {
        // A null body is left null, as GET requires; other methods send the object as JSON.
        RequestBody content = body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString());
        // The session travels as a "sid" query parameter on every call.
        Request request = new Request.Builder().url(server.baseUrl() + path + "?sid=" + sid).method(method, content).build();
        JsonObject reply = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject();
        // Any reply whose "error" is not 0 fails the test, with the path and reply in the message.
        assertEquals(path + ": " + reply, 0, reply.get("error").getAsInt());
        return reply;
    }

    private JsonObject wash(int id) throws Exception {
        // Searches /washHistory by id and throws an AssertionError when the id is absent.
        for (JsonElement w : call("GET", "/washHistory", null).getAsJsonArray("washes")) {
            if (w.getAsJsonObject().get("id").getAsInt() == id) {
                return w.getAsJsonObject();
            }
        }
        throw new AssertionError("no wash " + id);
    }

    /** The wash as the orders list hands it over (Gson from /washHistory). */
    private Order order(int id) throws Exception {
        // Converting the server's JSON with Gson gives the same Order the orders list would pass
        // on.
        return new Gson().fromJson(wash(id), Order.class);
    }

    private JsonObject box(int id) throws Exception {
        // Reads position id - 1, so box 1 is expected as the first entry of /boxes.
        return call("GET", "/boxes", null).getAsJsonArray("boxes").get(id - 1).getAsJsonObject();
    }

    /** A manager's order reserved in this box (accepted), as createOrder makes it; returns its id. */
    private int newAcceptedWash(int boxId) throws Exception {
        // The smallest wash the server accepts here: car mark, model and the reserved box, plus
        // service 1 sent by id only.
        JsonObject wash = new JsonObject();
        wash.addProperty("carMark", "Kia");
        wash.addProperty("carModel", "Rio");
        wash.addProperty("reservedBoxId", boxId);
        JsonArray services = new JsonArray();
        JsonObject service = new JsonObject();
        service.addProperty("id", 1);
        services.add(service);
        JsonObject body = new JsonObject();
        body.add("wash", wash);
        body.add("services", services);
        // The id is read from the returned wash, 12 when it is the first order created on a fresh
        // server.
        return call("POST", "/carWash/wash", body).getAsJsonObject("wash").get("id").getAsInt();
    }
}
