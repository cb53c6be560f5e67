/*
 * Shows one wash order taken from the launching intent's "order" extra and finishes it on the
 * server in two steps. Tapping the finish button calls ApiClient.finishWashing, and only when that
 * succeeds does a dialog ask for the payment type and send it with ApiClient.editFinishedWash.
 * After that call succeeds, the activity returns RESULT_OK and closes. The order field is set once
 * in initViews and is read by both network calls for its id. A failed finish shows a message only
 * for error code 2, while a failed payment edit reopens the dialog.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.google.gson.JsonObject;

public class WashInProgressActivity extends BaseActivity {
private static final String TAG = "ForTest" ;
@BindView(R.id.wash_date_text_view)
    TextView washDateTextView;
    @BindView(R.id.car_type_text_view)
    TextView carTypeTextView;
    @BindView(R.id.wash_type_text_view)
    TextView washTypeTextView;
    @BindView(R.id.wash_price_text_view)
    TextView washPriceTextView;
    @BindView(R.id.pay_type_text_view)
    TextView payTypeTextView;
    @BindView(R.id.box_number_text_view)
    TextView boxNumberTextView;
    @BindView(R.id.finish_washing_button)
    Button finishWashingButton;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_description)
    TextView toolbarDescription;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Filled from string resources when the activity is bound. carBodySedan is used for the
     * "sedan" body, and carBodyJeep is the fallback for every body value not matched in initViews.
     */
    @BindString(R.string.car_body_sedan_upper_letter)
    String carBodySedan;
    @BindString(R.string.car_body_jeep_upper_letter)
    String carBodyJeep;

    /**
     * Set only in initViews from the intent extra. onFinishWashClicked and showDialog use its id,
     * so the finish flow depends on this field having been set.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_in_progres);
        // Binding must follow setContentView so that the views exist. It must also come before
        // setSupportActionBar and initViews, which use the bound toolbar and text views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        initViews();
    }

    /**
     * Fills the screen only when the intent carries an "order" extra. Without the extra, every
     * view keeps its layout text and order stays null.
     */
    private void initViews(){
        if(getIntent().getParcelableExtra("order") != null){
            order = getIntent().getParcelableExtra("order");

            String username = Utils.getNameFromOrder(order);
            toolbarTitle.setText(username);
            toolbarDescription.setText(Utils.getOrderItemDate(order.getTime()));

            // The same formatted time is shown both in the toolbar description and in the date
            // field.
            washDateTextView.setText(Utils.getOrderItemDate(order.getTime()));

            // Check if we have box number
            if(order.getReservedBoxId().getBoxNumber() !=null)
            {
                // Appending "" turns the box number into a String before it is displayed.
                boxNumberTextView.setText(order.getReservedBoxId().getBoxNumber()+"");
            }
            else{
                boxNumberTextView.setText("-");
            }
            Log.d("WashInProgress" ,order.getCarBody() );
            // Exact string matches: "sedan" uses the bound resource string, the two exclusive
            // values use fixed captions, and any other value, such as "jeep", falls to
            // carBodyJeep.
            if(order.getCarBody().equals("sedan")){
                carTypeTextView.setText(carBodySedan);
            }
            else if(order.getCarBody().equals("sedan_exclusive")){
                carTypeTextView.setText("Легковая+");
            }
            else if(order.getCarBody().equals("jeep_exclusive")){
                carTypeTextView.setText("Внедорожник+");
            }
            else{
                carTypeTextView.setText(carBodyJeep);
            }
            // The (int) cast drops any fractional part of the price before the currency sign from
            // Utils.getHTMLSign is appended.
            washPriceTextView.setText(((int)order.getWashPrice())+" "+Utils.getHTMLSign(order.getCurrency()));
            // The payment label depends only on isUsingBonuses: the bonuses caption when it is
            // true, the cash caption when it is false.
            payTypeTextView.setText(order.isUsingBonuses() ? "Бонусы":"Наличные");
            // A null wash type shows the default edit-text string. "Express" gets its own caption,
            // and any other non-null value gets the second caption.
            washTypeTextView.setText(order.getWashType()==null ? getString(R.string.edit_text_default_value):
                    order.getWashType().equals("Express")?"Экспресс":"Комлекс");
        }
    }

    /**
     * Swaps the spinner and the finish button, so the button cannot be tapped again while the
     * finish request is in flight.
     */
    private void showProgressBar(boolean show){
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            finishWashingButton.setVisibility(View.GONE);
        }
        else{
            progressBar.setVisibility(View.GONE);
            finishWashingButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide whenever the screen closes by back press, including presses of
        // the toolbar back button.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {onBackPressed();}


    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button sends
     * paymentType "non_cash" and the negative button sends "cash", both for the same order id.
     * Each failure builds and shows a new dialog, so the choice is asked again until a request
     * succeeds.
     */
    void showDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Способ оплаты")
                .setMessage("Выберите способ оплаты.")
                .setPositiveButton("Безналичный", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        JsonObject washObject = new JsonObject();
                        washObject.addProperty("paymentType", "non_cash");

                        ApiClient.editFinishedWash(
                                SharedPreferencesManager.getSid(WashInProgressActivity.this),
                                order.getId(),
                                washObject, new ApiCallback() {
                                    @Override
                                    public void onSuccess(JsonObject jsonObject) {
                                        super.onSuccess(jsonObject);

                                        // RESULT_OK tells the caller the order changed; on error
                                        // the dialog opens again, so the choice can be resent.
                                        setResult(RESULT_OK);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        super.onError(errorCode);
                                        showDialog();
                                    }
                                });
                    }
                })
                .setNegativeButton("Наличный", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        JsonObject washObject = new JsonObject();
                        washObject.addProperty("paymentType", "cash");

                        ApiClient.editFinishedWash(
                                SharedPreferencesManager.getSid(WashInProgressActivity.this),
                                order.getId(),
                                washObject, new ApiCallback() {
                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                                super.onSuccess(jsonObject);

                                // Same completion as the non-cash branch: report RESULT_OK to the
                                // caller and close with the reverse slide.
                                setResult(RESULT_OK);
                                finish();
                                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            }

                            @Override
                            public void onError(int errorCode) {
                                super.onError(errorCode);
                                showDialog();
                            }
                        });
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The spinner is shown before the request, and both callbacks hide it again. On success a
     * toast is shown, and the payment dialog opens only then, so the payment type is sent only
     * after the wash has been finished on the server.
     */
    @OnClick(R.id.finish_washing_button)
    public void onFinishWashClicked(){

        showProgressBar(true);
        ApiClient.finishWashing(
                SharedPreferencesManager.getSid(BaseAplication.getAppContext()),
                order.getId(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);

                        showProgressBar(false);
                        Toast.makeText(WashInProgressActivity.this,"Мойка успешно завершена",Toast.LENGTH_SHORT).show();
                        showDialog();
                    }
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);

                        showProgressBar(false);

                        // Only error code 2 produces a message. For any other code the button
                        // simply reappears, so the user can retry.
                        switch (errorCode) {
                            case 2:
                                showErrorMessage("Машина еще в боксе!");
                                break;
                            default:
                                break;
                        }
                    }
                });

    }
}
