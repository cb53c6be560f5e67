/*
 * Lets the user pick cash or non-cash payment for the order passed in the "order" extra, then
 * reports the choice and closes out the wash. onCreate binds that order through an OrderViewModel
 * with this activity as handler, and wires the two payment tiles to onClick, which keeps payType
 * and the tile colors in step. update sends payType with editFinishedWash and, only on success,
 * calls finishWashing, whose success clears the task and starts MainActivity. All three
 * order-based methods rely on order, which stays null when the extra is missing.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.databinding.ActivityOrderPaymentBinding;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.viewmodels.OrderViewModel;
import com.google.gson.JsonObject;

public class OrderPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    TextView cashTv;
    TextView nonCashTv;
    View cash;
    View nonCash;
    /**
     * Sent verbatim as paymentType; starts as "cash", so update sends cash if no tile was tapped.
     */
    String payType = "cash";
    public int activeColor = Color.parseColor("#ffffff");
    public int inActiveColor = Color.parseColor("#1c1d1d");

    /**
     * Set only from the "order" extra; update, finishWashing and openEditOrderActivity all use it
     * without a null check.
     */
    Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            order = intent.getParcelableExtra("order");
            if (order != null) {
                // Set data binding
                ActivityOrderPaymentBinding binding = DataBindingUtil.setContentView(OrderPaymentActivity.this, R.layout.activity_order_payment);
                OrderViewModel viewModel = new OrderViewModel();
                viewModel.setOrder(order);
                binding.setViewModel(viewModel);
                binding.setHandler(OrderPaymentActivity.this);
            }
        }

        cashTv = (TextView) findViewById(R.id.payment_cash_text_view);
        nonCashTv = (TextView) findViewById(R.id.payment_no_cash_text_view);
        cash = findViewById(R.id.payment_cash);
        nonCash = findViewById(R.id.payment_no_cash);

        cash.setOnClickListener(this);
        nonCash.setOnClickListener(this);
    }

    /**
     * Forwards the same order with request code 1; whatever comes back, onActivityResult closes
     * this screen.
     */
    public void openEditOrderActivity() {
        Intent intent = new Intent(OrderPaymentActivity.this, OrderEditActivity.class);
        intent.putExtra("order", order);

        startActivityForResult(intent, 1);
    }

    public void update() {
        JsonObject washObject = new JsonObject();
        washObject.addProperty("paymentType", payType);

        // finishWashing runs only from onSuccess, so a failed payment update never finishes the
        // wash.
        ApiClient.editFinishedWash(SharedPreferencesManager.getSid(OrderPaymentActivity.this), order.getId(), washObject, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                super.onSuccess(result);

                finishWashing();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
            }
        });
    }

    void finishWashing() {
        ApiClient.finishWashing(SharedPreferencesManager.getSid(OrderPaymentActivity.this), order.getId(), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                super.onSuccess(result);

                Intent intent = new Intent(OrderPaymentActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this activity and everything below it, so back
                // cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes for any request code or result, including a cancelled edit.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When BaseAplication reports the app is not running, MainActivity is started in a fresh
        // task; any exception from this is swallowed so back navigation still completes.
        try {
            if (!BaseAplication.isApplicationRunning()) {
                Intent intent = new Intent(OrderPaymentActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception er) {}

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The first view gets the selected_type_create_order background and the second gets
     * color_white, so callers pass the chosen tile first.
     */
    void swapColors(View a, View b) {
        a.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.selected_type_create_order));
        b.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_white));
    }

    void swapTextViewColors(TextView a, TextView b) {
        a.setTextColor(activeColor);
        b.setTextColor(inActiveColor);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping payment_no_cash sets payType to "non_cash", highlights nonCash and
        // nonCashTv and resets cash and cashTv; tapping payment_cash does the reverse.
        switch (v.getId()) {
            case R.id.payment_cash:
                payType = "cash";
                swapColors(cash, nonCash);
                swapTextViewColors(cashTv, nonCashTv);
                break;

            case R.id.payment_no_cash:
                payType = "non_cash";
                swapColors(nonCash, cash);
                swapTextViewColors(nonCashTv, cashTv);
                break;
            default:
                break;
        }
    }
}
