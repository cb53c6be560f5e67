/*
 * Shows one wash order's details and lets the operator start that wash on a box or decline it.
 * onCreate binds the views, then initViews fills them from the launching Intent's "order" extra
 * and its optional "box" extra. getCarwashBoxes then loads all boxes from the server, keeps those
 * that are available and not busy in availableBoxesList, and updatePicker maps them onto the
 * NumberPicker. Starting a wash sends two requests in sequence: editFinishedWash assigns the box
 * to the order, then startWashing uses the order the server returns; on success the task is
 * cleared and MainActivity opens. When a "box" extra is passed, the picker is hidden and that box
 * is used directly.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class StartWashingActivity extends AppCompatActivity {
    private static final String TAG = "ForTest";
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
    @BindView(R.id.start_washing_button)
    Button startWashingButton;
    @BindView(R.id.cancel_washing)
    TextView cancelWashing;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_description)
    TextView toolbarDescription;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back_button)
    ImageView backButton;
    @BindView(R.id.box_number_text_view)
    TextView boxNumberTextView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.box_chooser_start_washing)
    View boxChooser;
    @BindView(R.id.number_picker_start_washing)
    View numberPicker;
    @BindView(R.id.box_layout)
    View boxLayout;
    @BindString(R.string.car_body_sedan_upper_letter)
    String carBodySedan;
    @BindString(R.string.car_body_jeep_upper_letter)
    String carBodyJeep;
    @BindView(R.id.box)
    TextView boxTv;
    /**
     * Set from the picker position each time the start button is clicked while availableBoxesList
     * is non-empty; otherwise it keeps its earlier value, which is null if it was never set.
     */
    CarWashBox reservedBox;
    private Order order;
    /**
     * Comes from the "box" extra. When it is non-null, the start click sends this box and skips
     * the picker and the confirmation dialog.
     */
    private CarWashBox box = null;
    /**
     * Read from the "boxId" extra with -1 when absent; in this class it is only written to the log
     * on click.
     */
    int boxId;
    int boxNumber;
    /**
     * Passed to showProgressBar: only CREATE hides the start button while the bar shows; CANCEL
     * leaves the button visible.
     */
    public static final int BUTTON_TYPE_CREATE = 1;
    public static final int BUTTON_TYPE_CANCEL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_washing);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // initViews must run first: it sets loadingScreen, which loading(true) in getCarwashBoxes
        // uses, and order, which the box-loading callback reads.
        initViews();
        getCarwashBoxes();
    }

    /**
     * Asks for confirmation before moving the order to a different box. OK calls
     * startWashingWithBox with that box; the negative button only closes the dialog, and no
     * request is sent.
     */
    public void showDialogWithBoxId(final CarWashBox reservedBox) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Бокс изменен");
        alertDialogBuilder.setMessage("Хотите начать мойку на Бокс " + reservedBox.getBoxNumber() + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startWashingWithBox(reservedBox);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * boxesList holds every box from the load. availableBoxesList holds only boxes with
     * getAvailable() true and isBusy() false, in server order; picker slot i stands for
     * availableBoxesList.get(i). Loads append to availableBoxesList without clearing it.
     */
    List<CarWashBox> boxesList = new ArrayList<>();
    List<CarWashBox> availableBoxesList = new ArrayList<>();

    private void initViews() {
        loadingScreen = findViewById(R.id.loading_screen);
        Intent intent = getIntent();
        // Both extras default to -1 when the launcher does not pass them.
        boxId = getIntent().getIntExtra("boxId", -1);
        boxNumber = getIntent().getIntExtra("boxNumber", -1);
        box = intent.getParcelableExtra("box");

        // The picker stays hidden until the box list arrives; the success callback of
        // getCarwashBoxes makes it visible.
        numberPicker.setVisibility(View.GONE);
        // The click handlers and the box-loading callback all read order, so the screen expects
        // this extra to be present.
        if (getIntent().getParcelableExtra("order") != null) {
            order = getIntent().getParcelableExtra("order");
            String name = Utils.getNameFromOrder(order);
            toolbarTitle.setText(name);
            toolbarDescription.setText(Utils.getOrderItemDate(order.getTime()));
            washDateTextView.setText(Utils.getOrderItemDate(order.getTime()));
            // A reserved box whose number is -1 counts as no reservation.
            if (order.getReservedBoxId() != null && order.getReservedBoxId().getBoxNumber() != -1) {
                boxNumberTextView.setText("" + order.getReservedBoxId().getBoxNumber());

            } else {
                if (box == null)
                    boxNumberTextView.setText("-");
                else startWashingButton.setText("Назначить");
            }
            // "sedan" uses the sedan string resource and the two exclusive bodies use fixed
            // labels. Any other value, "jeep" included, falls through to the jeep resource.
            if (order.getCarBody().equals("sedan"))
                carTypeTextView.setText(carBodySedan);
            else if (order.getCarBody().equals("sedan_exclusive"))
                carTypeTextView.setText("Легковая+");
            else if (order.getCarBody().equals("jeep_exclusive"))
                carTypeTextView.setText("Внедорожник+");
            else carTypeTextView.setText(carBodyJeep);

            // The cast drops the fraction without rounding, so a price of 249.9 shows as 249,
            // followed by the sign that Utils.getHTMLSign gives for the currency.
            washPriceTextView.setText(((int) order.getWashPrice()) + " " + Utils.getHTMLSign(order.getCurrency()));
            payTypeTextView.setText(order.isUsingBonuses() ? "Бонусы" : "Наличные");
            // A null wash type shows the default placeholder string, "Express" shows the express
            // label, and any other value shows the complex label.
            washTypeTextView.setText(order.getWashType() == null ? getString(R.string.edit_text_default_value) :
                    (order.getWashType().equals("Express") ? "Экспресс" :
                            "Комлекс"));
        }


        // A passed box takes priority. This block shows the box row, sets the start label and
        // hides the chooser, so the click handler sends this box directly.
        if (box != null) {
            Log.d("XEP_BOX", box.toString());
            boxLayout.setVisibility(View.VISIBLE);
            boxTv.setText("Бокс " + box.getBoxNumber());
            startWashingButton.setText("Начать Мойку");
            boxChooser.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation. The toolbar back button also goes through here via
        // onViewClicked.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Two requests in order. First the order's reservedBoxId is set to this box. Then the wash is
     * started using the id and box id from the order the server returns. If the first request
     * fails, an error shows and the app returns to MainActivity. If the second fails, the error
     * shows and the start button comes back.
     */
    void startWashingWithBox(final CarWashBox reservedBox) {
        JsonObject jsonObject = new JsonObject();
        Gson gson = new Gson();
        // The whole CarWashBox object is serialized with Gson and sent as the "reservedBoxId"
        // field of the edit.
        jsonObject.add("reservedBoxId", gson.toJsonTree(reservedBox));

        // Hides the start button so it cannot be pressed again while the two requests run; both
        // error paths bring it back.
        showProgressBar(true, BUTTON_TYPE_CREATE);

        ApiClient.editFinishedWash(SharedPreferencesManager.getSid(StartWashingActivity.this), order.getId(), jsonObject, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                Log.d("DATA_X", jsonObject.toString());
                // This local order shadows the field. It is parsed from the response's "wash"
                // object, so the start request uses the server's ids rather than the box passed
                // in.
                Order order = gson.fromJson(jsonObject.get("wash").getAsJsonObject(), Order.class);
                ApiClient.startWashing(SharedPreferencesManager.getSid(StartWashingActivity.this), order.getId(), order.getReservedBoxId().getId(), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        showProgressBar(false, BUTTON_TYPE_CREATE);
                        Toast.makeText(StartWashingActivity.this, "Мойка начата", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(StartWashingActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from
                        // MainActivity cannot return to this finished order.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showProgressBar(false, BUTTON_TYPE_CREATE);
                        Toast.makeText(StartWashingActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                showProgressBar(false, BUTTON_TYPE_CREATE);

                Toast.makeText(StartWashingActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StartWashingActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.start_washing_button)
    public void onStartWashingButtonClicked() {
        Log.d("START_WASHING", "CLICKED " + boxId);

        if (box != null) {
            // This path sends the same two requests as startWashingWithBox, but it does not toggle
            // the progress bar or the button.
            JsonObject jsonObject = new JsonObject();
            Gson gson = new Gson();
            jsonObject.add("reservedBoxId", gson.toJsonTree(box));
            ApiClient.editFinishedWash(SharedPreferencesManager.getSid(StartWashingActivity.this), order.getId(), jsonObject, new ApiCallback() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    super.onSuccess(jsonObject);
                    Log.d("DATA_X", jsonObject.toString());
                    Order order = gson.fromJson(jsonObject.get("wash").getAsJsonObject(), Order.class);
                    ApiClient.startWashing(SharedPreferencesManager.getSid(StartWashingActivity.this), order.getId(), order.getReservedBoxId().getId(), new ApiCallback() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            super.onSuccess(jsonObject);
                            Toast.makeText(StartWashingActivity.this, "Мойка начата", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(StartWashingActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int errorCode) {
                            super.onError(errorCode);
                            Toast.makeText(StartWashingActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    Toast.makeText(StartWashingActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(StartWashingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

        } else {
            // picker values run from the lowest box number, one per available box
            if (!availableBoxesList.isEmpty())
                reservedBox = availableBoxesList.get(((NumberPicker) numberPicker).getValue() - ((NumberPicker) numberPicker).getMinValue());

            // Boxes are compared by id. A different box, or any box for an order without one, needs
            // confirmation first; the same box starts at once on the order's reserved box.
            if (order.getReservedBoxId() == null || reservedBox.getId() != order.getReservedBoxId().getId()) {
                // Reached when the order has no reserved box, or when the picked box's id differs
                // from the reserved one. The wash then starts only after the dialog is confirmed.
                showDialogWithBoxId(reservedBox);
            } else {
                // The picked box matches the reservation, so the order's own reserved box object
                // is sent and no dialog is shown.
                startWashingWithBox(order.getReservedBoxId());
            }

        }
    }

    @OnClick(R.id.cancel_washing)
    public void onCancelWashingClicked() {
        // The button is hidden at once and never shown again here, because both outcomes finish
        // the activity.
        startWashingButton.setVisibility(View.GONE);
        ApiClient.declineWashing(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), order.getId(), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    Toast.makeText(StartWashingActivity.this, "Мойка отменена", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that the decline succeeded. The error path
                    // finishes without setting a result, so the caller receives the default
                    // RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                try {
                    Toast.makeText(StartWashingActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                }
            }
        });
    }

    @OnClick(R.id.back_button)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Turning the bar off always shows the start button again, whatever the type.
     */
    private void showProgressBar(boolean active, int type) {
        if (active) {
            progressBar.setVisibility(View.VISIBLE);
            if (type == BUTTON_TYPE_CREATE)
                startWashingButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            startWashingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the picker one slot per available box: the range runs from the lowest box number up to
     * that number plus the count minus one, and the displayed labels replace the slot numbers. For
     * boxes 7, 3 and 9, the range is 3..5 and the slots show "7", "3" and "9". An empty list
     * leaves the picker range as it was and hides the chooser.
     */
    void updatePicker() {
        String[] boxLabels = new String[availableBoxesList.size()];
        List<Integer> boxNumbers = new ArrayList<>();
        // Start values that the first box's number replaces, as long as box numbers lie between
        // -10000 and 10000.
        int minBoxNum = 10000;
        int maxBoxNum = -10000;
        for (int i = 0; i < availableBoxesList.size(); i++) {
            CarWashBox curBox = availableBoxesList.get(i);
            boxNumbers.add(curBox.getBoxNumber());
            if (minBoxNum > curBox.getBoxNumber())
                minBoxNum = curBox.getBoxNumber();
            if (maxBoxNum < curBox.getBoxNumber())
                maxBoxNum = curBox.getBoxNumber();
            boxLabels[i] = "" + curBox.getBoxNumber();
        }
        Log.d(TAG, "updatePicker: " + availableBoxesList.isEmpty());
        if (!availableBoxesList.isEmpty()) {
            ((NumberPicker) numberPicker).setMinValue(minBoxNum);
            ((NumberPicker) numberPicker).setMaxValue(minBoxNum + boxLabels.length-1);
            ((NumberPicker) numberPicker).setDisplayedValues(boxLabels);
        } else {
            boxChooser.setVisibility(View.GONE);
        }

    }

    LinearLayout loadingScreen;

    void loading(boolean status) {
        // loadingScreen comes from findViewById in initViews rather than from a binding, so
        // loading does nothing if that view is absent.
        if (loadingScreen != null)
            if (status) {
                loadingScreen.setVisibility(View.VISIBLE);
            } else {
                loadingScreen.setVisibility(View.GONE);
            }
    }

    /**
     * Linear search by id rather than by box number. It returns the box's position in
     * availableBoxesList, or -1 when the box is not in the list, for example when it is busy or
     * unavailable.
     */
    int getIndexOfBox(int boxId) {
        int i;
        for (i = 0; i < availableBoxesList.size(); i++) {
            CarWashBox box = availableBoxesList.get(i);
            if (box.getId() == boxId) {
                return i;
            }

        }
        return -1;
    }

    void getCarwashBoxes() {
        loading(true);
        ApiClient.loadBoxes(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                loading(false);
                numberPicker.setVisibility(View.VISIBLE);

                JsonArray jsonArray = jsonObject.get("boxes").getAsJsonArray();
                Gson gson = new Gson();

                // The TypeToken supplies the generic list type, so Gson builds CarWashBox elements
                // instead of generic maps.
                ArrayList<CarWashBox> boxesTempList = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<CarWashBox>>() {
                }.getType());
                boxesList = boxesTempList;
                for (CarWashBox box : boxesList) {
                    if (box.getAvailable() && !box.isBusy()) {
                        availableBoxesList.add(box);
                    }
                }
                updatePicker();
                // With no available box, the start button stays hidden, so a wash cannot be
                // started from the picker.
                if (!availableBoxesList.isEmpty()) {
                    startWashingButton.setVisibility(View.VISIBLE);
                    if (order.getReservedBoxId() != null) {
                        ((NumberPicker) numberPicker).setValue(((NumberPicker) numberPicker).getMinValue() + getIndexOfBox(order.getReservedBoxId().getId()));

                        Log.d(TAG, "onSuccess: box number: " + order.getReservedBoxId().getBoxNumber());

                        Log.d(TAG, "onSuccess: " + ((NumberPicker) numberPicker).getValue());


                    } else Log.d(TAG, "onSuccess: box null");
                } else {
                    startWashingButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                loading(false);
                // Only the four known codes show a toast; any other code shows nothing. The start
                // button is hidden in every error case.
                switch (errorCode) {
                    case Constants.OFFLINE:
                        Toast.makeText(StartWashingActivity.this, R.string.error_offline, Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.ACCESS_DENIED:
                        Toast.makeText(StartWashingActivity.this, R.string.error_access_denied, Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.WRONG_INPUT:
                        Toast.makeText(StartWashingActivity.this, R.string.error_wrong_input, Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.UNKNOWN_ERROR:
                        Toast.makeText(StartWashingActivity.this, R.string.error_unknown_error, Toast.LENGTH_SHORT).show();
                        break;

                }
                startWashingButton.setVisibility(View.GONE);
            }
        });
    }
}
