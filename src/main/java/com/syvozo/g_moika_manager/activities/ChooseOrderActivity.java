/*
 * Shows a paged list of orders for a car-wash box and sends a tapped order on to the next screen
 * according to its status. onCreate reads the box, box id, box number and body from the launching
 * Intent, wires an OrdersAdapter into the RecyclerView and requests the first page. Each page
 * request calls ApiClient.loadOrders with the saved session id. Its callback turns the "washes"
 * array into Order objects and hands them to the adapter together with "totalAmount". Load-more
 * taps come back from the adapter with their own offset and limit, and use the overload that swaps
 * the button for a progress bar while waiting.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.adapters.OrdersAdapter;
import com.syvozo.g_moika_manager.enums.ErrorEnums;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.OrdersFilter;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrderActivity extends BaseActivity {

    ImageView  backButton;
    CarWashBox box;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    OrdersAdapter ordersAdapter;
    private static final int LOAD_TOP_ELEMENTS = 1;
    private static final int LOAD_ELEMENTS_BY_OFFSET = 2;
    /**
     * Offset of the next page. It starts at 0 for the first load and is overwritten with the
     * offset the adapter reports on each load-more tap.
     */
    private int offsetOfItems = 0;
    /**
     * Page size of the first request only, four orders; load-more requests use the limit the
     * adapter passes instead.
     */
    private int limitOfItems = 4;
    String body = null;
    /**
     * Both stay -1 when the launching Intent lacks the matching extra, and are forwarded unchanged
     * to the next screens.
     */
    int boxId = -1;
    int boxNumber = -1;
    /**
     * Holds only the most recent page: each successful response replaces this list rather than
     * appending to it.
     */
    private ArrayList<Order> ordersList = new ArrayList<>();
    private ArrayList<Order> allOrders = new ArrayList<>();
    private OrdersFilter filter = new OrdersFilter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_order);

        backButton = findViewById(R.id.back_button);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The box is read as a Parcelable and passed on as is to CreateOrderActivity and
        // StartWashingActivity.
        box = getIntent().getParcelableExtra("box");
        boxId = getIntent().getIntExtra("boxId", -1);
        boxNumber = getIntent().getIntExtra("boxNumber", -1);
        Log.d("BOXID", "id "+boxId);
        body = getIntent().getStringExtra("body");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ordersAdapter = new OrdersAdapter(this);
        // One listener serves both the adapter's load-more button and taps on an order.
        ordersAdapter.setLoadAllClickListener(new OrdersAdapter.ItemClickListener() {
            @Override
            public void onLoadMoreClicked(int limit, int offset, Button btn, ProgressBar progressBar) {
                // Stored so the field matches the last offset requested; the request itself uses
                // the adapter's limit, not limitOfItems.
                offsetOfItems = offset;
                sendRequest(offsetOfItems, limit, LOAD_ELEMENTS_BY_OFFSET, btn, progressBar);
            }

            @Override
            public void onItemClicked(Order order) {             //нажатие на заказ
                // Status strings are compared with StatusEnums values, and compareTo()==0 answers
                // the same as equals for two non-null strings. An order whose status is null
                // throws here before any branch runs.
                if (order.getStatus().compareTo(StatusEnums.Status.REQUESTED.getValue())==0) {
                    // A requested order opens the creation screen with the box details and the
                    // "operation" extra copied from this screen's own Intent, which is -1 if
                    // absent. Every screen started here uses request code 1.
                    Intent intent = new Intent(ChooseOrderActivity.this, CreateOrderActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("boxId", boxId);
                    intent.putExtra("boxNumber", boxNumber);
                    intent.putExtra("order", order);
                    intent.putExtra("is_from_box", true);
                    intent.putExtra("box", box);
                    intent.putExtra("operation", getIntent().getIntExtra("operation", -1));
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else if (order.getStatus().compareTo(StatusEnums.Status.ACCEPTED.getValue())==0){
                    // An accepted order opens StartWashingActivity with the same box details but
                    // without the operation extra.
                    Intent intent = new Intent(ChooseOrderActivity.this, StartWashingActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("boxId", boxId);
                    intent.putExtra("boxNumber", boxNumber);
                    intent.putExtra("order", order);
                    intent.putExtra("is_from_box", true);
                    intent.putExtra("box", box);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else if (order.getStatus().equals(StatusEnums.Status.WASHING.getValue())){
                    // An order that is already washing needs only the order itself on the next
                    // screen.
                    Intent intent = new Intent(ChooseOrderActivity.this, WashInProgressActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else if (order.getStatus().equals(StatusEnums.Status.FINISHED_BY_MANAGER.getValue())|| order.getStatus().equals(StatusEnums.Status.FINISHED_BY_USER.getValue())
                        || order.getStatus().equals(StatusEnums.Status.DECLINED_BY_MANAGER.getValue()) || order.getStatus().equals(StatusEnums.Status.DECLINED_BY_USER.getValue())
                        || order.getStatus().equals(StatusEnums.Status.FINISHED_BY_SYSTEM.getValue())){
                    // Finished or declined orders, whether closed by the manager, the user or the
                    // system, only get a message and no screen opens.
                    showErrorMessage("Нельзя назначить заказ со статусом Отменено или Закончено! Выберите другой заказ.");
                }
                else if (order.getStatus().equals(StatusEnums.Status.WAITING_FOR_PAYMENT.getValue())){
                    Log.d("ORDER_STATUS", order.getStatus());
                    showErrorMessage("Нельзя назначить заказ со статусом Ожидает оплаты! Выберите другой заказ.");
                }
                else{
                    // Any other status is only logged, so the tap has no visible effect.
                    Log.d("ORDER_STATUS", order.getStatus());
                }
            }
        });
        recyclerView.setAdapter(ordersAdapter);
        // First page: offset 0 and limit 4, with no button or progress bar to toggle.
        sendRequest(offsetOfItems, limitOfItems, LOAD_ELEMENTS_BY_OFFSET);

    }

        /**
         * Initial-load request. Unlike the load-more overload it shows no waiting state, but it
         * handles the error codes itself.
         */
        private void sendRequest(int offset, int limit, int option){
            ApiClient.loadOrders(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), offset, limit, -1, new ApiCallback() {
                @Override
                public void onSuccess(JsonObject response) {
                    super.onSuccess(response);

                    // The response must carry an integer "totalAmount" and a "washes" array; if
                    // either is missing, get returns null and the chained call throws.
                    int totalAmount = response.get("totalAmount").getAsInt();
                    JsonArray postponedArray = response.get("washes").getAsJsonArray();
                    // Gson parses the array back from its text form into a list of Order. The
                    // TypeToken keeps the element type, which erasure would otherwise lose.
                    ArrayList<Order> ordersTempList = new Gson().fromJson(String.valueOf(postponedArray), new TypeToken<List<Order>>(){}.getType());
                    ordersList = ordersTempList;
                    Log.d("LOADED", ""+ordersList.size());

                    // The adapter receives the new page and the server's total, and the whole list
                    // is then redrawn.
                    ordersAdapter.addNewItems(ordersList, totalAmount);
                    ordersAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    Log.d("LOADED", "error"+errorCode);
                    // Beyond the super call, unknown and offline errors get no handling here.
                    if (ErrorEnums.Error.UNKNOWN_ERROR.getErrorValue() == errorCode || ErrorEnums.Error.OFFLINE.getErrorValue() == errorCode) {
                        // nothing to do for unknown or offline errors
                    } else if (ErrorEnums.Error.WRONG_SESSION.getErrorValue() == errorCode) {

                        // On a wrong session, the request is kept as a RequestResender whose
                        // onResend repeats this same call with the captured offset, limit and
                        // option.
                        requestResender = new RequestResender() {
                            @Override
                            public void onResend() {
                                sendRequest(offset, limit, option);
                            }
                        };

                    } else if (ErrorEnums.Error.USER_IS_BLOCKED.getErrorValue() == errorCode) {
                        showErrorMessage(getString(R.string.blocked_string));
                    }
                }
            });
        }

        /**
         * Hides the load-more button while a request is in flight; a GONE view takes no clicks, so
         * the same page is not requested twice.
         */
        private void startWaitingResponse(ProgressBar progressBar, Button button) {
            progressBar.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        /**
         * Reverses startWaitingResponse. Both callbacks of the load-more request call it, so the
         * button returns after success or failure.
         */
        void stopWaitingResponse(ProgressBar progressBar, Button button) {
            progressBar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }

    /**
     * Load-more request: it first swaps the tapped button for its progress bar, then parses the
     * page the same way the initial request does.
     */
    private void sendRequest(int offset, int limit, int option, Button button, ProgressBar progressBar){
        startWaitingResponse(progressBar, button);
        ApiClient.loadOrders(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), offset, limit, -1, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                super.onSuccess(response);

                int totalAmount = response.get("totalAmount").getAsInt();
                JsonArray postponedArray = response.get("washes").getAsJsonArray();
                ArrayList<Order> ordersTempList = new Gson().fromJson(String.valueOf(postponedArray), new TypeToken<List<Order>>(){}.getType());
                ordersList = ordersTempList;

                ordersAdapter.addNewItems(ordersList, totalAmount);
                ordersAdapter.notifyDataSetChanged();
                stopWaitingResponse(progressBar, button);
            }

            @Override
            public void onError(int errorCode) {
                // Only the waiting state is undone here; the error code is not examined.
                super.onError(errorCode);
                stopWaitingResponse(progressBar, button);
            }
        });
    }
}
