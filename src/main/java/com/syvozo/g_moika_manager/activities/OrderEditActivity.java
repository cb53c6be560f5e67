/*
 * Edits a finished order and collects only the accepted changes into washObject. onCreate takes
 * the Order from the intent and prefills the name, phone, car number, wash time and payment type.
 * The CustomEditText callbacks onStartEdit and onEndEdit validate a field when its edit ends: a
 * valid value is added as a property, and an empty or rejected one is removed. The time picker and
 * the payment dialog write into the same object. The edit button sends washObject with the session
 * id and order id through ApiClient.editFinishedWash and closes the screen on success.
 */
package com.syvozo.g_moika_manager.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.models.UserAccount;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.PhoneNumberFormatter;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.views.CustomEditText;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderEditActivity extends AppCompatActivity implements CustomEditText.OnEditListener {

    @BindView(R.id.back_button)
    ImageView backButton;

    @BindView(R.id.car_wash_time_field)
    CustomEditText carWashTimeField;

    @BindView(R.id.username)
    CustomEditText usernameEditText;

    @BindView(R.id.phone_number)
    CustomEditText phoneNumberEditText;

    @BindView(R.id.auto_number)
    CustomEditText autoNumberEditText;

    @BindView(R.id.edit_order_button)
    Button editOrderButton;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.main_content)
    ScrollView mainContent;

    @BindView(R.id.payment_type_value)
    TextView paymentTypeValue;

    /**
     * Id of the CustomEditText currently in editing mode, or -1 when none is. onStartEdit uses it
     * to switch the previous field off, and onEndEdit resets it.
     */
    int currentId = -1;

    /**
     * Reset to the current moment on each tap of the time field. The picked hour and minute are
     * written into it, keeping today's date and the seconds, and it is read again when the order
     * is sent.
     */
    private Calendar currentTime;

    private Order order;

    private UserAccount user;
    /**
     * Text shown in the time field. It stays equal to R.string.current_time until a different time
     * is picked, and onEditOrderButtonClicked uses that equality to decide whether to send
     * lastStatusTime.
     */
    private String washTimeValue;

    /**
     * Request body holding only the changed fields. It starts empty, so pressing the edit button
     * with no changes sends an empty object.
     */
    private JsonObject washObject = new JsonObject();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        ButterKnife.bind(this);

        // The views are filled and listeners attached only when an order extra is present.
        if (getIntent().getParcelableExtra("order") != null) {
            order = getIntent().getParcelableExtra("order");
            user = order.getUser();
            initViews();

            setPaymentTypeValue(order.getPaymentType());
        }
    }

    private void initViews() {
        // The car number is forced to capitals and capped at CAR_NUMBER_LIMIT characters by a
        // length filter, so typing cannot go past the limit.
        autoNumberEditText = (CustomEditText) findViewById(R.id.auto_number);
        autoNumberEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(Constants.CAR_NUMBER_LIMIT);
        autoNumberEditText.getEditText().setFilters(fArray);

        usernameEditText = (CustomEditText) findViewById(R.id.username);
        usernameEditText.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);

        phoneNumberEditText = (CustomEditText) findViewById(R.id.phone_number);
        phoneNumberEditText.getEditText().setHint("8 888-888-88-88");
        // The PhoneNumberFormatter watcher reformats the phone text while it is typed.
        phoneNumberEditText.getEditText().addTextChangedListener(new PhoneNumberFormatter());

        washTimeValue = getString(R.string.current_time);
        carWashTimeField = (CustomEditText) findViewById(R.id.car_wash_time_field);
        carWashTimeField.setValue(washTimeValue);

        usernameEditText.setListener(this);
        phoneNumberEditText.setListener(this);
        autoNumberEditText.setListener(this);

        usernameEditText.setValue(Utils.getNameFromOrder(order));

        // A stored phone is shown as its code plus the formatted number through
        // phone_number_format. An empty phone shows the default placeholder text instead.
        if (!TextUtils.isEmpty(order.getPhoneNumber())) {
            phoneNumberEditText.setValue(BaseAplication.getAppContext().getString(
                    R.string.phone_number_format,order.getPhoneCode(),
                    Utils.formatToPhoneNumber(order.getPhoneNumber()))
            );
        } else {
            phoneNumberEditText.setValue(getString(R.string.edit_text_default_value));
        }

        // The car number is copied only when it is not the default placeholder string, so the
        // placeholder never appears as a real value.
        if (order.getCarNumber() != null
                && order.getCarNumber().compareTo(getString(R.string.edit_text_default_value)) != 0) {
            autoNumberEditText.setValue(order.getCarNumber());
        }

        carWashTimeField.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on every tap makes the picker open at the current time and
                // discards any earlier choice.
                currentTime = Calendar.getInstance();
                setTime();
            }
        });
    }

    /**
     * Any value other than "cash", null included, shows the non-cash label.
     */
    void setPaymentTypeValue(String paymentType) {
        if (paymentType != null && paymentType.equals("cash")) {
            paymentTypeValue.setText("Наличный");
        } else {
            paymentTypeValue.setText("Безналичный");
        }
    }

    /**
     * The dialog cannot be dismissed without choosing: the positive button sets paymentType
     * "non_cash" and the negative one sets "cash". Each choice writes washObject and updates the
     * label.
     */
    @OnClick(R.id.payment_type)
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Способ оплаты")
                .setMessage("Выберите способ оплаты.")
                .setPositiveButton("Безналичный", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        washObject.addProperty("paymentType", "non_cash");
                        setPaymentTypeValue("non_cash");
                    }
                }).setNegativeButton("Наличный", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                washObject.addProperty("paymentType", "cash");
                setPaymentTypeValue("cash");
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.edit_order_button)
    public void onEditOrderButtonClicked() {
        // lastStatusTime is sent only when a time other than the current one was picked. It is
        // formatted as HH:mm, so picking 14:05 sends "14:05" and the date shown in the field is
        // not sent.
        if (!washTimeValue.equals(getString(R.string.current_time))) {
            SimpleDateFormat sm = new SimpleDateFormat("HH:mm");
            washObject.addProperty("lastStatusTime", sm.format(new Date(currentTime.getTimeInMillis())));
        }

        // On success a toast is shown and the activity finishes, which makes OrderDoneActivity
        // close in its onActivityResult. On error only the base callback runs and this screen
        // stays open.
        ApiClient.editFinishedWash(SharedPreferencesManager.getSid(this), order.getId(), washObject, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                Log.d("XEP","bbb");
                Toast.makeText(OrderEditActivity.this, "Детали успешно изменены.\nОбновите список заказов", Toast.LENGTH_SHORT)
                        .show();
                OrderEditActivity.this.finish();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
            }
        });
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Confirming exactly the hour and minute the picker opened with counts as the current
            // time. For example, opened at 10:30 and confirmed at 10:30, the field shows
            // current_time and no lastStatusTime is sent.
            if (currentTime.get(Calendar.HOUR_OF_DAY) == hourOfDay && currentTime.get(Calendar.MINUTE) == minute) {
                washTimeValue = getString(R.string.current_time);
            } else {
                currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentTime.set(Calendar.MINUTE, minute);

                // A custom choice is displayed with its date, for example "05.03.24 в 14:05".
                SimpleDateFormat sm = new SimpleDateFormat( "dd.MM.yy в HH:mm");

                washTimeValue = sm.format(new Date(currentTime.getTimeInMillis()));
            }
            carWashTimeField.setValue(washTimeValue);
        }
    };

    public void setTime() {
        // Opens a 24-hour picker preset to currentTime, which the field's click handler has just
        // set.
        new TimePickerDialog(this, timeSetListener, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true)
                .show();
    }

    @Override
    public void onStartEdit(int id) {
        // The soft keyboard is forced visible. A different field still in editing mode is switched
        // off, so only one field edits at a time.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (currentId != -1 && currentId != id) {
            ((CustomEditText) findViewById(currentId)).setEditingMode(false);
        }
        currentId = id;
    }

    void hideKeyBoard() {
        // The keyboard is hidden only when some view holds focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dropping a property keeps it out of the request. A property that is absent is left as is.
     */
    private void removePropertyFromJson(String property, JsonObject jsonObject) {
        if (jsonObject.has(property)) {
            jsonObject.remove(property);
        }
    }

    /**
     * The finished field is identified by its view id. In every branch an empty value removes the
     * related properties, so that field is not sent.
     */
    @Override
    public void onEndEdit(int id, String oldValue, String newValue) {
        hideKeyBoard();

        if (id == usernameEditText.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("name", washObject);
            } else {
                // A name up to USERNAME_LIMIT characters is accepted. A longer one restores the
                // old text and drops the property.
                if (newValue.length() <= Constants.USERNAME_LIMIT) {
                    washObject.addProperty("name", newValue);
                } else {
                    Toast.makeText(this, "Имя пользователя не должно иметь длину более 50 символов", Toast.LENGTH_SHORT).show();
                    usernameEditText.setValue(oldValue);
                    removePropertyFromJson("name", washObject);
                }
            }
        } else if (id == phoneNumberEditText.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("phoneCode", washObject);
                removePropertyFromJson("phoneNumber", washObject);
            } else {
                // The phone is validated on its digit count only. For example, "8 888-888-88-88"
                // gives 11 digits, which must lie between PHONE_NUMBER_MIN_LENGHT and
                // PHONE_NUMBER_MAX_LENGHT before Utils splits it into number and code.
                String digits = Utils.extractDigitsFromString(newValue);
                if (digits.length() >= Constants.PHONE_NUMBER_MIN_LENGHT && digits.length() <= Constants.PHONE_NUMBER_MAX_LENGHT) {
                    washObject.addProperty("phoneNumber", Utils.getPhoneNumber(digits));
                    washObject.addProperty("phoneCode", Utils.getPhoneCode(digits));
                } else {
                    removePropertyFromJson("phoneCode", washObject);
                    removePropertyFromJson("phoneNumber", washObject);

                    phoneNumberEditText.setValue(oldValue);

                    // The toast names whichever bound was broken, too short or too long.
                    if (digits.length() < Constants.PHONE_NUMBER_MIN_LENGHT) {
                        Toast.makeText(this, "Номер телефона не должен иметь длину менее 10 символов", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Номер телефона не должен превышать длину более 13 символов", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == autoNumberEditText.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("carNumber", washObject);
            } else {
                // A car number longer than CAR_NUMBER_LIMIT restores the old text and leaves any
                // earlier accepted value in washObject.
                if (newValue.length() > Constants.CAR_NUMBER_LIMIT) {
                    autoNumberEditText.setValue(oldValue);
                    Toast.makeText(this, "Номер авто не должен превышать длину более 20 символов", Toast.LENGTH_SHORT).show();
                } else {
                    washObject.addProperty("carNumber", newValue);
                }
            }
        }

        // Clearing the id means the next onStartEdit has no field to switch off.
        currentId = -1;
    }
}
