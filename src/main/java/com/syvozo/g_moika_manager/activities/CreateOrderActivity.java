/*
 * Drives a single screen that either creates a car-wash order, accepts a client's pending order,
 * or assigns or starts a wash in a reserved box, depending on the intent extras read in onCreate.
 * The form stays hidden until getServices loads the service catalogue and initViews wires the
 * fields. Field edits reach washObject through onEndEdit, and service choices come back through
 * onActivityResult into selectedServices, selectedServicesJson and the price label.
 * sendCreateOrderRequest picks one of four request paths from reservedBox, operation and user. A
 * request that fails with WRONG_SESSION stores a retry in requestResender before calling
 * createSession, which replays it once a new session exists.
 */
package com.syvozo.g_moika_manager.activities;

import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.models.ServiceOption;
import com.syvozo.g_moika_manager.models.UserAccount;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.PhoneNumberFormatter;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.views.CustomEditText;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the CustomEditText.OnEditListener for the editable fields, but only when no user was
 * preloaded; onStartEdit keeps a single field in editing mode and onEndEdit checks each committed
 * value and copies it into washObject.
 */
public class CreateOrderActivity extends BaseActivity implements CustomEditText.OnEditListener{

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar_description) TextView toolbarDescription;
    @BindView(R.id.back_button) ImageView backButton;
    @BindView(R.id.order_price) TextView orderPrice;
    @BindView(R.id.create_order_button) Button createOrderButton;
    /**
     * Made visible only when an order arrives in the intent; showProgressBar(false, ...) hides it
     * again and nothing here shows it afterwards.
     */
    @BindView(R.id.decline_order_button) TextView declineOrderButtonView;
    @BindView(R.id.main_content) ScrollView scrollView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    /**
     * Toggled by showOfflineScreen, which the OFFLINE branch of every error handler turns on.
     */
    @BindView(R.id.offline_layout) RelativeLayout offlineScreen;
    /**
     * Toggled by showLoadingScreen; the reserved-box create path shows it while its two chained
     * requests run.
     */
    @BindView(R.id.loading_screen) LinearLayout loadingScreen;

    /**
     * Car body codes sent as carBody and compared with ServiceOption.getCarBody when filtering
     * services; clickedChoose switches between the plain and the exclusive code of the same body
     * on repeated taps.
     */
    public static final String TYPE_CAR = "sedan";
    public static final String TYPE_OUTLANDER = "jeep";
    public static final String TYPE_CAR_EXCLUSIVE = "sedan_exclusive";
    public static final String TYPE_OUTLANDER_EXCLUSIVE = "jeep_exclusive";
    public static final String TYPE_WASH_EXPRESS = "type_wash_express";
    public static final String TYPE_WASH_COMPLEX = "type_wash_complex";
    /**
     * Only TYPE_PAY_NOCASH turns usingBonuses on in createJsonOrder; any other value sends false.
     */
    public static final String TYPE_PAY_CASH = "type_pay_cash";
    public static final String TYPE_PAY_NOCASH = "type_pay_nocash";

    @BindView(R.id.type_car) View typeCar;
    @BindView(R.id.type_outlander) View typeOutlander;

    @BindView(R.id.payment_cash) View paymentCash;
    @BindView(R.id.payment_no_cash) View paymentNoCash;

    @BindView(R.id.type_car_text_view)
    TextView typeCarTextView;
    @BindView(R.id.type_outlander_text_view) TextView typeOutlanderTextView;

    @BindView(R.id.payment_cash_text_view)
    TextView paymentCashTextView;
    @BindView(R.id.payment_no_cash_text_view) TextView paymentNoCashTextView;

    /**
     * Starts as the plain sedan code, so a new order defaults to that body and the services list
     * is filtered by it until the user taps a body type.
     */
    String carType = TYPE_CAR;
    String washType = TYPE_WASH_EXPRESS;
    /**
     * Changed only by clickedChoose; createJsonOrder turns it into the usingBonuses flag.
     */
    String payType = TYPE_PAY_CASH;
    /**
     * Stays empty when no CarWash is stored; every price label appends its sign through
     * Utils.getHTMLSign.
     */
    String currency = "";
    /**
     * In showProgressBar both values hide the create and the decline button alike when showing
     * progress.
     */
    public static final int BUTTON_TYPE_CREATE = 1;
    public static final int BUTTON_TYPE_CANCEL = 2;
    /**
     * Values of the operation extra; operation is compared only with CHOOSE_EXISTING, which
     * relabels the button and makes the reserved-box path assign an existing order instead of
     * creating one.
     */
    public static final int CREATE_NEW = 1;
    public static final int CHOOSE_EXISTING = 2;
    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult; mark and
     * model both open ChooseMarkActivity and differ only by this code and the model_name extra.
     */
    public static final int SERVICE_REQUEST_CODE = 1;
    public static final int REQUEST_AUTO_MODEL = 97;
    public static final int REQUEST_AUTO_MARK = 99;


    /**
     * Text colors for the selected and the unselected option of each pair, applied by
     * swapTextViewColors.
     */
    public  int activeColor = Color.parseColor("#ffffff");
    public  int inActiveColor = Color.parseColor("#1c1d1d");

    /**
     * Rebuilt on every tap of the services field from allServices and handed to
     * ServiceOptionsActivity as the list to choose from.
     */
    private ArrayList<ServiceOption> services = new ArrayList<>();
    /**
     * Full catalogue from the server, null until getServices succeeds; the click listener that
     * reads it is installed by initViews, which runs only after it has been assigned.
     */
    private ArrayList<ServiceOption> allServices;
    /**
     * Services returned by ServiceOptionsActivity; it is also sent back into that screen under
     * selectedServices, and it is cleared whenever the body type changes because the filtered list
     * changes with it.
     */
    private ArrayList<ServiceOption> selectedServices = new ArrayList<>();

    @BindView(R.id.auto_mark)
    CustomEditText carMark;
    @BindView(R.id.auto_model) CustomEditText carModel;

    @BindView(R.id.services)
    CustomEditText servicesEditText;
    /**
     * Looked up with findViewById in initViews instead of being bound, so this and the following
     * fields are null until the services request has succeeded.
     */
    CustomEditText usernameEditText;
    CustomEditText phoneNumberEditText;
    CustomEditText autoNumber;
    /**
     * Same views as carMark and carModel, since they are found by the same ids; the bound names
     * are used for click listeners and these for values.
     */
    CustomEditText autoMark;
    CustomEditText autoModel;
    /**
     * Holds the names of missing fields for the error dialog; it wraps stringList, so add and
     * clear change that list.
     */
    ArrayAdapter<String> arrayAdapter;
    /**
     * Shows either the current_time text, meaning the wash starts now, or the formatted picked
     * date and time.
     */
    CustomEditText washTime;

    @BindView(R.id.box_layout)
    View boxLayout;
    @BindView(R.id.box)
    TextView boxNumberTextView;


    /**
     * Set to the present moment each time the wash time field is tapped and then moved to the
     * picked hour and minute; createJsonOrder reads it only after washTimeValue has left the
     * current_time text, which happens only after this has been set.
     */
    private Calendar currentTime;
    /**
     * Holds the current_time text as the marker for "now" until a different time is picked;
     * createJsonOrder compares against that text to decide whether to send lastStatusTime.
     */
    private String washTimeValue;

    /**
     * View id of the CustomEditText now in editing mode, or -1 when none is; onEndEdit resets it
     * to -1.
     */
    int currentId = -1;
    /**
     * Marks the exclusive sedan variant; clickedChoose shows it on the second tap of the sedan
     * option and hides it otherwise.
     */
    @BindView(R.id.sedan_plus)
    TextView sedanPlus;
    @BindView(R.id.jeep_plus)
    TextView jeepPlus;

    /**
     * Sum of the selected service prices plus mainService when set; labels cast it to int, so
     * 150.0 plus 99.5 gives 249.5 and shows as 249.
     */
    private double finalOrderPrice;

    /**
     * Request body for createOrder holding wash and services; Gson's add stores the element
     * itself, so keys put into washObject after createJsonOrder, such as reservedBoxId in the last
     * path, still go out in this body.
     */
    private JsonObject orderObject = new JsonObject();
    /**
     * Collects name, phoneCode, phoneNumber, carNumber, carMark and carModel from onEndEdit, plus
     * carBody, usingBonuses, lastStatusTime and reservedBoxId before sending; a key is removed
     * when its field is emptied or rejected, which is what validate checks.
     */
    private JsonObject washObject = new JsonObject();
    /**
     * Shown only when is_create_new is set; updatePicker hides it again when no box is free.
     */
    @BindView(R.id.box_chooser)
    View boxChooser;

    /**
     * Declared as View and cast to NumberPicker at each use; its values run from 1 to the number
     * of free boxes and map to availableBoxesList one position lower.
     */
    @BindView(R.id.number_picker)
    View numberPicker;

    /**
     * Every box returned by loadBoxes, replaced on each successful load.
     */
    List<CarWashBox> boxesList = new ArrayList<>();
    /**
     * Boxes that are available and not busy, in server order; the picker's displayed values and
     * the index used in sendCreateOrderRequest both follow this order.
     */
    List<CarWashBox> availableBoxesList = new ArrayList<>();
    /**
     * Comes from the box extra; when non-null it routes sendCreateOrderRequest to the reserved-box
     * paths, and the last path fills it from the picker.
     */
    CarWashBox reservedBox;
    /**
     * Array of objects holding only the service id, rebuilt from selectedServices on each result
     * of ServiceOptionsActivity and sent both when creating and when accepting.
     */
    private JsonArray selectedServicesJson = new JsonArray();
    /**
     * Taken from the incoming order; when non-null the form is prefilled and locked, body and cash
     * choices are fixed, and the create button accepts the order.
     */
    private UserAccount user;
    private Order order;
    private int tapCnt = 0;
    String body = null;
    boolean isFromBox = false;
    int boxNumber;
    int boxId;
    private String defaultValue;
    /**
     * Holds -1 when the extra is absent, which matches neither CREATE_NEW nor CHOOSE_EXISTING.
     */
    int operation = -1;
    boolean isCreateNew = false;

    private ServiceOption mainService;

    /**
     * Reads the intent extras that choose the mode, hides the form, starts the boxes request when
     * needed and the services request always, and prepares the error adapter and the mark and
     * model pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        ButterKnife.bind(this);

        // Currency comes from the stored car wash; without one the price labels get the sign for
        // an empty code.
        CarWash cw = SharedPreferencesManager.getCarWash(this);
        if (cw != null) {
            currency = cw.getCurrency();
        }

        // An order extra means accepting an existing request: its user fills the form, the decline
        // button is offered and the notification whose id equals the order id is cancelled.
        if(getIntent().getParcelableExtra("order") != null) {
            order = getIntent().getParcelableExtra("order");
            user = order.getUser();
            declineOrderButtonView.setVisibility(View.VISIBLE);
            cancelNotification(this, order.getId());
        }
        Intent intent = getIntent();
        reservedBox = intent.getParcelableExtra("box");
        isCreateNew = intent.getBooleanExtra("is_create_new", false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Kept hidden until getServices succeeds and makes it visible, so fields cannot be used
        // before initViews has wired them.
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
        // boxId defaults to -1 and is what acceptOrder receives. operation 2 selects assigning the
        // order to the reserved box in sendCreateOrderRequest.
        boxId = getIntent().getIntExtra("boxId",-1);
        boxNumber = getIntent().getIntExtra("boxNumber", -1);
        isFromBox = getIntent().getBooleanExtra("is_from_box", false);
        operation = getIntent().getIntExtra("operation", -1);
        // A reserved box shows its number above the form and relabels the button for starting a
        // wash; initViews may still overwrite that label for a user or for CHOOSE_EXISTING.
        if (reservedBox != null) {
            boxLayout.setVisibility(View.VISIBLE);
            boxNumberTextView.setText("Бокс " + reservedBox.getBoxNumber());
            createOrderButton.setText("Начать мойку");
        }

        // Only a freshly created order lets the manager pick a free box; getCarwashBoxes fills the
        // picker when the boxes response arrives.
        if(isCreateNew) {
            boxChooser.setVisibility(View.VISIBLE);
            getCarwashBoxes();
        }

        getServices();
        // Built here over stringList so validate and showErrorFields share one adapter for every
        // send attempt.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringList);
        // Only the mark and model containers get listeners now; the other fields are wired in
        // initViews.
        setOnClickCarMark();
        setOnClickCarModel();
    }

    /**
     * Tapping the mark container opens ChooseMarkActivity with REQUEST_AUTO_MARK and at the same
     * time resets the model field to the default placeholder text.
     */
    private void setOnClickCarMark() {
        carMark.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CreateOrderActivity.this, ChooseMarkActivity.class), REQUEST_AUTO_MARK);
                autoModel.setValue(getDefaultValue());
            }
        });
    }

    /**
     * The model picker opens only once the mark field has a value; the mark is passed as
     * model_name and the result comes back under REQUEST_AUTO_MODEL to fill the model field.
     */
    private void setOnClickCarModel() {
        carModel.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoMark.getValue() == null) {
                    Toast.makeText(CreateOrderActivity.this, "Сначала, выберите марку автомобиля!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(CreateOrderActivity.this, ChooseMarkActivity.class);
                    i.putExtra("model_name", autoMark.getValue());
                    startActivityForResult(i, REQUEST_AUTO_MODEL);
                }
            }
        });
    }

    /**
     * Resolved through the application context, so it is the same placeholder text that initViews
     * compares car numbers against.
     */
    private String getDefaultValue() {
        return BaseAplication.getAppContext().getString(R.string.edit_text_default_value);
    }

    /**
     * Showing progress hides both buttons whatever buttonType is; hiding it shows the create
     * button and keeps the decline button hidden, so decline stays gone after any request that
     * called this.
     */
    private void showProgressBar(boolean show, int buttonType) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            if (buttonType == BUTTON_TYPE_CREATE) {
                createOrderButton.setVisibility(View.GONE);
                declineOrderButtonView.setVisibility(View.GONE);
            } else if (buttonType == BUTTON_TYPE_CANCEL) {
                declineOrderButtonView.setVisibility(View.GONE);
                createOrderButton.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            createOrderButton.setVisibility(View.VISIBLE);
            declineOrderButtonView.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the service catalogue with the stored session id; success parses it into allServices,
     * wires the views and reveals the form, and failure maps the error code to a message or
     * triggers a session refresh that repeats this call.
     */
    private void getServices() {
        ApiClient.loadServices(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), new ApiCallback(){
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                JsonArray servicesArray;
                // Expects a services array in the response and parses it through a TypeToken,
                // since a generic List element type cannot be passed to Gson as a plain class.
                servicesArray = jsonObject.get("services").getAsJsonArray();
                allServices = new Gson().fromJson(String.valueOf(servicesArray),
                        new TypeToken<List<ServiceOption>>(){}.getType());
                initViews();
                if (scrollView != null) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                showLoadingScreen(false);
                showOfflineScreen(false);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                String errorMessage = "";
                switch (errorCode) {
                    case Constants.OFFLINE:
                        errorMessage = getString(R.string.error_offline);
                        showLoadingScreen(false);
                        showOfflineScreen(true);
                        break;
                    case Constants.WRONG_SESSION:
                        // requestResender is a single shared slot, so createSession replays
                        // whichever request stored its retry last.
                        requestResender = new RequestResender() {
                            @Override
                            public void onResend() {
                                getServices();
                            }
                        };
                        createSession();
                        break;
                    case Constants.ACCESS_DENIED:
                        errorMessage = getString(R.string.error_access_denied);
                        break;
                    case Constants.WRONG_INPUT:
                        errorMessage = getString(R.string.error_wrong_input);
                        break;
                    case Constants.UNKNOWN_ERROR:
                        errorMessage = getString(R.string.error_unknown_error);
                        break;
                }
               showErrorMessage(errorMessage);
            }
        });
    }


    /**
     * Wires the form after the services arrive: price and service count labels, the services
     * picker, input types and limits, and then either fills and locks the fields from user or
     * registers this activity as edit listener and enables the time picker.
     */
    private void initViews(){
        Log.d("CREATE_ORDER", "currency " + currency);
        // Appends the currency sign to the text the price label already has from the layout.
        orderPrice.setText(orderPrice.getText() + " " + Utils.getHTMLSign(currency));
        servicesEditText.setValue(selectedServices.size() + " " + getString(R.string.service));
        toolbarDescription.setVisibility(View.VISIBLE);
        servicesEditText.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only options for the current body and skips complex and express ones; for
                // example with carType sedan_exclusive only options whose body is sedan_exclusive
                // are offered, not the plain sedan ones.
                services.clear();
                for (ServiceOption op : allServices) {
                    if (op.getCarBody().equals(carType)) {
                        if (op.isComplex() || op.isExpress()) {
                            continue;
                        } else {
                            services.add(op);
                        }
                    }
                }
                // When the current body has no selectable options, the tap opens nothing.
                if (!services.isEmpty() && !allServices.isEmpty()) {
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("services", services);
                    b.putParcelableArrayList("selectedServices", selectedServices);
                    Intent chooseServices = new Intent(CreateOrderActivity.this, ServiceOptionsActivity.class);
                    chooseServices.putExtras(b);
                    startActivityForResult(chooseServices, SERVICE_REQUEST_CODE);
                }
            }
        });

        autoNumber = (CustomEditText) findViewById(R.id.auto_number);
        // Car numbers are typed in capitals and cut at CAR_NUMBER_LIMIT characters as they are
        // typed, and onEndEdit checks the same limit again.
        autoNumber.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(Constants.CAR_NUMBER_LIMIT);
        autoNumber.getEditText().setFilters(fArray);
        usernameEditText = (CustomEditText) findViewById(R.id.username);
        usernameEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        phoneNumberEditText = (CustomEditText) findViewById(R.id.phone_number);
        phoneNumberEditText.getEditText().setHint("8 888-888-88-88");
        // The formatter reshapes the text while typing; onEndEdit keeps only the digits, so spaces
        // and dashes do not count toward the phone length limits.
        phoneNumberEditText.getEditText().addTextChangedListener(new PhoneNumberFormatter());

        // The wash time starts as the current_time text, the value that means no explicit time is
        // sent.
        washTimeValue = getString(R.string.current_time);
        washTime = (CustomEditText) findViewById(R.id.car_wash_time_field);
        washTime.setValue(washTimeValue);

        autoMark = (CustomEditText) findViewById(R.id.auto_mark);
        autoModel = (CustomEditText) findViewById(R.id.auto_model);

        // Prefills from the preloaded user and disables typing in all five fields; no edit
        // listeners are set in this branch, so these values never enter washObject and the accept
        // path sends only the order id and services.
        if (user != null) {
            createOrderButton.setText(R.string.accept_order);
            usernameEditText.setValue(user.getName());
            phoneNumberEditText.setValue(user.getFullPhoneNumber());
            autoMark.setValue(user.getCarMark());
            autoModel.setValue(user.getCarModel());
            // A missing car number or one equal to the placeholder text both end up showing the
            // placeholder.
            if (user.getCarNumber() != null && user.getCarNumber().compareTo(getString(R.string.edit_text_default_value)) != 0) {
                autoNumber.setValue(user.getCarNumber());
            } else {
                autoNumber.setValue(getString(R.string.edit_text_default_value));
            }
            usernameEditText.setEditTextEnabled(false);
            phoneNumberEditText.setEditTextEnabled(false);
            autoNumber.setEditTextEnabled(false);
            autoMark.setEditTextEnabled(false);
            autoModel.setEditTextEnabled(false);
            drawElements(user);
        } else {
            // New orders get this activity as listener for every editable field, which is how
            // typed values reach washObject.
            usernameEditText.setListener(this);
            phoneNumberEditText.setListener(this);
            autoNumber.setListener(this);
            autoMark.setListener(this);
            autoModel.setListener(this);

        // The time picker is wired only for new orders, so an accepted order always keeps the
        // current_time text.
        washTime.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = Calendar.getInstance();
                setTime();
            }
        });

        }
        // Applied last, so it replaces the label set for a reserved box or a preloaded user.
        if (operation == CHOOSE_EXISTING) {
            createOrderButton.setText("Назначить заказ");
        }
    }

    private void showLoadingScreen(boolean isShown) {
        if (isShown) {
            loadingScreen.setVisibility(View.VISIBLE);
        } else {
            loadingScreen.setVisibility(View.GONE);
        }
    }

    private void showOfflineScreen(boolean offline) {
        if (offline) {
            offlineScreen.setVisibility(View.VISIBLE);
        } else {
            offlineScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Picking the same hour and minute as when the field was tapped keeps the current_time text;
     * any other time is written into currentTime on the same day and shown with the date. Tapping
     * at 14:05 and choosing 14:05 keeps the "now" text, while choosing 16:30 shows the date with
     * 16:30, and choosing 09:00 still means today at 09:00.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            if (currentTime.get(Calendar.HOUR_OF_DAY) == hourOfDay && currentTime.get(Calendar.MINUTE) == minute) {
                washTimeValue = getString(R.string.current_time);
            } else {
                currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentTime.set(Calendar.MINUTE, minute);
                SimpleDateFormat sm = new SimpleDateFormat("dd.MM.yy в HH:mm");
                washTimeValue = sm.format(new Date(currentTime.getTimeInMillis()));
            }
            washTime.setValue(washTimeValue);
        }
    };

    /**
     * Opens a 24-hour picker starting at currentTime, which the caller has just set to the present
     * moment.
     */
    public void setTime() {
        new TimePickerDialog(this, timeSetListener, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true)
                .show();
    }

    /**
     * When BaseAplication reports the app as not running, MainActivity is started in a new,
     * cleared task before this screen finishes with the slide-back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!BaseAplication.isApplicationRunning()) {
            Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The create button's handler; the session retries also call it, so a retry runs the whole
     * mode selection in sendCreateOrderRequest again.
     */
    @OnClick(R.id.create_order_button)
    void createOrder() {
        sendCreateOrderRequest();
    }

    /**
     * Cancels the notification with the given id through the system NotificationManager; onCreate
     * passes the order id.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    /**
     * Opens a new session from the stored email, manager key and Firebase token; success saves the
     * session through MainActivity.setSessionAttributes and calls requestResender.onResend,
     * failure finishes this screen. Every caller here assigns requestResender just before calling.
     */
    private void createSession() {
        ApiClient.createSession(SharedPreferencesManager.getEmail(this),
                SharedPreferencesManager.getManagerKey(this),
                SharedPreferencesManager.getFireBaseToken(this), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        MainActivity.setSessionAttributes(jsonObject);
                        requestResender.onResend();
                    }
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        CreateOrderActivity.this.finish();
                    }
                });
    }

    /**
     * Backing list of arrayAdapter; field initializers run before onCreate, so the list exists
     * when the adapter is built over it.
     */
    List<String> stringList = new ArrayList<>();

    /**
     * An order needs at least one service, a car mark and a car model. Each missing item is added
     * to arrayAdapter for the dialog, which is emptied first, so a dialog closed without OK leaves
     * nothing behind.
     */
    boolean validate() {
        boolean result = true;
        arrayAdapter.clear();
        if (selectedServices.isEmpty()) {
            result = false;
            arrayAdapter.add("Не выбраны услуги");
        }
        // The mark and model checks read washObject, so they pass only once onEndEdit has stored
        // carMark and carModel.
        if (!washObject.has("carMark")) {
            result = false;
            arrayAdapter.add("Марка");
        }

        if (!washObject.has("carModel")) {
            result = false;
            arrayAdapter.add("Модель");
        }

        return result;
    }

    /**
     * Lists the missing field names from arrayAdapter under a title; tapping an item does nothing
     * and OK dismisses the dialog and clears the list.
     */
    void showErrorFields() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Не заполнены поля").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                arrayAdapter.clear();
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * Picks the request from the screen's mode: a reserved box with CHOOSE_EXISTING assigns an
     * existing order to it, any other reserved box creates an order and then starts washing in
     * that box, a preloaded user accepts the pending order into boxId, and otherwise a new order
     * is created with the box chosen in the picker.
     */
    private void sendCreateOrderRequest() {
        Log.d("CREATE_ORDER", "sendCreateOrderRequest");
        if (reservedBox != null) {
            Gson gson = new Gson();
            // Assigns the chosen order to the reserved box and then restarts MainActivity as a
            // new task.
            if (operation == CHOOSE_EXISTING) {
                JsonObject jsonObject = new JsonObject();
                // The whole reserved box is serialized by Gson under reservedBoxId rather than
                // just its id.
                jsonObject.add("reservedBoxId",  gson.toJsonTree(reservedBox));
                ApiClient.editFinishedWash(SharedPreferencesManager.getSid(this), order.getId(), jsonObject, new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        Toast.makeText(CreateOrderActivity.this, "Изменено", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        Toast.makeText(CreateOrderActivity.this, "Ошибка " + errorCode, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Put into washObject before createJsonOrder so it is already part of the wash
                // object in orderObject.
                washObject.add("reservedBoxId", gson.toJsonTree(reservedBox));
                createJsonOrder();
                // The loading screen goes up before validation and is taken down again when
                // validation fails, before the dialog lists what is missing.
                showLoadingScreen(true);
                if (validate()) {
                    ApiClient.createOrder(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), orderObject, new ApiCallback() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            super.onSuccess(jsonObject);
                            Log.d("DATA_X",jsonObject.toString());
                            // Starting the wash needs the ids the server assigned, so the created
                            // wash is read from the response and startWashing is chained only
                            // after creation succeeded.
                            Order order = new Gson().fromJson(jsonObject.get("wash").getAsJsonObject(), Order.class);
                            ApiClient.startWashing(SharedPreferencesManager.getSid(CreateOrderActivity.this), order.getId(), order.getReservedBoxId().getId(), new ApiCallback() {
                                @Override
                                public void onSuccess(JsonObject jsonObject) {
                                    super.onSuccess(jsonObject);
                                    Log.d("CREATE_NEW_ORDER_SUC", jsonObject.toString());
                                    showProgressBar(false, BUTTON_TYPE_CREATE);
                                    Toast.makeText(CreateOrderActivity.this, "Заказ создан", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    super.onError(errorCode);
                                    showLoadingScreen(false);
                                    showErrorMessage(getErrorMessage(errorCode));
                                }
                            });
                        }
                        @Override
                        public void onError(int errorCode) {
                            super.onError(errorCode);
                            showProgressBar(false, BUTTON_TYPE_CREATE);
                            showLoadingScreen(false);

                            // When BaseAplication reports the app as not running, MainActivity is
                            // started in a new task before the error message is shown.
                            if (!BaseAplication.isApplicationRunning()) {
                                Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            String errorMessage = "";
                            switch (errorCode) {
                                case Constants.OFFLINE:
                                    errorMessage = getString(R.string.error_offline);
                                    showLoadingScreen(false);
                                    showOfflineScreen(true);
                                    break;
                                case Constants.WRONG_SESSION:
                                    requestResender = new RequestResender() {
                                        @Override
                                        public void onResend() {
                                            // The retry goes through createOrder, so
                                            // sendCreateOrderRequest runs again and rebuilds the
                                            // request from the current screen state.
                                            createOrder();
                                        }
                                    };
                                    createSession();
                                    break;
                                case Constants.ACCESS_DENIED:
                                    errorMessage = getString(R.string.error_access_denied);
                                    break;
                                case Constants.WRONG_INPUT:
                                    errorMessage = getString(R.string.error_wrong_input);
                                    break;
                                case Constants.UNKNOWN_ERROR:
                                    errorMessage = getString(R.string.error_unknown_error);
                                    break;
                            }
                            showErrorMessage(errorMessage);
                        }
                    });
                } else {
                    showLoadingScreen(false);
                    showErrorFields();
                }
            }
        } else if (user != null) {
            Log.d("CREATE_ORDER", "accepting order instead of creating");
            // The accept body holds only the order id under wash and the selected service ids;
            // boxId is passed separately to acceptOrder.
            JsonObject js = new JsonObject();
            js.addProperty("wash", order.getId());
            js.add("services", selectedServicesJson);
            showProgressBar(true, BUTTON_TYPE_CREATE);
            ApiClient.acceptOrder(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), boxId, js, new ApiCallback() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    super.onSuccess(jsonObject);
                    Toast.makeText(CreateOrderActivity.this, "Заявка подтверждена", Toast.LENGTH_SHORT).show();
                    showProgressBar(false, BUTTON_TYPE_CREATE);

                    // Inside the running app the caller receives RESULT_OK; otherwise MainActivity
                    // is started as a fresh task, and the screen finishes in both cases.
                    if (BaseAplication.isApplicationRunning()) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    String errorMessage = "";
                    switch (errorCode) {
                        case Constants.OFFLINE:
                            errorMessage = getString(R.string.error_offline);
                            showLoadingScreen(false);
                            showOfflineScreen(true);
                            break;
                        case Constants.WRONG_SESSION:
                            // The session is refreshed and the request retried only when the
                            // stay-logged setting is on; otherwise nothing is retried.
                            if (SharedPreferencesManager.getStayLogged(CreateOrderActivity.this)) {
                                requestResender = new RequestResender() {
                                    @Override
                                    public void onResend() {
                                        createOrder();
                                    }
                                };
                                createSession();
                            }
                            break;
                        case Constants.ACCESS_DENIED:
                            errorMessage = getString(R.string.error_access_denied);
                            break;
                        case Constants.WRONG_INPUT:
                            errorMessage = getString(R.string.error_wrong_input);
                            break;
                        case Constants.UNKNOWN_ERROR:
                            errorMessage = getString(R.string.error_unknown_error);
                            break;
                    }
                    showErrorMessage(errorMessage);
                    showProgressBar(false, BUTTON_TYPE_CREATE);
                }
            });
        } else {
            // A new order is validated before the box is chosen and before any request, so a
            // failed check only shows the dialog.
            createJsonOrder();
            if (validate()) {
                showProgressBar(true, BUTTON_TYPE_CREATE);
                // The picker value runs from 1, so it is lowered by one to index the list: with
                // free boxes numbered 2, 5 and 7 and the picker on its second value, index 1
                // selects box 5. availableBoxesList is filled only when is_create_new started
                // getCarwashBoxes, so otherwise reservedBox stays null.
                if (!availableBoxesList.isEmpty()) {
                    reservedBox = availableBoxesList.get(((NumberPicker) numberPicker).getValue() - 1);
                    Log.d("abl", "sendCreateOrderRequest: " + availableBoxesList.size());
                } else {
                    Log.d("abl", "sendCreateOrderRequest: " + availableBoxesList.size());
                }
                Gson gson = new Gson();
                // Added after createJsonOrder yet still sent, because orderObject holds washObject
                // itself; a null reservedBox serializes to a JSON null.
                washObject.add("reservedBoxId", gson.toJsonTree(reservedBox));
                ApiClient.createOrder(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), orderObject, new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        Toast.makeText(CreateOrderActivity.this, "Заказ создан", Toast.LENGTH_SHORT).show();
                        showProgressBar(false, BUTTON_TYPE_CREATE);

                        if (BaseAplication.isApplicationRunning()) {
                            setResult(RESULT_OK);
                        } else {
                            Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showProgressBar(false, BUTTON_TYPE_CREATE);

                        if (!BaseAplication.isApplicationRunning()) {
                            Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        String errorMessage = "";
                        switch (errorCode) {
                            case Constants.OFFLINE:
                                errorMessage = getString(R.string.error_offline);
                                showLoadingScreen(false);
                                showOfflineScreen(true);
                                break;
                            case Constants.WRONG_SESSION:
                                if (SharedPreferencesManager.getStayLogged(CreateOrderActivity.this)) {
                                    requestResender = new RequestResender() {
                                        @Override
                                        public void onResend() {
                                            createOrder();
                                        }
                                    };
                                    createSession();
                                }
                                // The session_updated text is shown whether or not a retry was
                                // scheduled.
                                errorMessage = getString(R.string.session_updated);
                                break;
                            case Constants.ACCESS_DENIED:
                                errorMessage = getString(R.string.error_access_denied);
                                break;
                            case Constants.WRONG_INPUT:
                                errorMessage = getString(R.string.error_wrong_input);
                                break;
                            case Constants.UNKNOWN_ERROR:
                                errorMessage = getString(R.string.error_unknown_error);
                                break;
                        }
                        showErrorMessage(errorMessage);
                    }
                });
            } else {
                showErrorFields();
            }
        }
    }
    /**
     * Declines the pending order by id; success returns RESULT_OK and finishes, and every error
     * also finishes the screen after showing its message, restarting MainActivity first when the
     * app is not running.
     */
    @OnClick(R.id.decline_order_button)
    void declineOrder() {
        showProgressBar(true, BUTTON_TYPE_CANCEL);
        ApiClient.declineWashing(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), order.getId(), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                showProgressBar(false, BUTTON_TYPE_CREATE);
                Toast.makeText(CreateOrderActivity.this, "Заявка отменена", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                String errorMessage = "";
                switch (errorCode) {
                    case Constants.OFFLINE:
                        errorMessage = getString(R.string.error_offline);
                        showLoadingScreen(false);
                        showOfflineScreen(true);
                        break;
                    case Constants.WRONG_SESSION:
                        // The retry reruns declineOrder once createSession has a new session, even
                        // though this error handler goes on to finish the screen.
                        requestResender = new RequestResender() {
                            @Override
                            public void onResend() {
                                declineOrder();
                            }
                        };
                        createSession();
                        break;
                    case Constants.ACCESS_DENIED:
                        errorMessage = getString(R.string.error_access_denied);
                        break;
                    case Constants.WRONG_INPUT:
                        errorMessage = getString(R.string.error_wrong_input);
                        break;
                    case Constants.UNKNOWN_ERROR:
                        errorMessage = getString(R.string.error_unknown_error);
                        break;
                }
                showProgressBar(false, BUTTON_TYPE_CREATE);

                if (!BaseAplication.isApplicationRunning()) {
                    Intent intent = new Intent(CreateOrderActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                showErrorMessage(errorMessage);

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("CREATE_ORDER", "onResumeCalled");
    }

    /**
     * Hides the form, loads every box, keeps those that are available and not busy, and hands them
     * to updatePicker; errors are handled like the other requests, with a session refresh that
     * repeats this call.
     */
    void getCarwashBoxes() {
        scrollView.setVisibility(View.GONE);
        ApiClient.loadBoxes(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), new ApiCallback(){
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                JsonArray boxes = jsonObject.get("boxes").getAsJsonArray();
                ArrayList<CarWashBox> boxesTempList;
                boxesTempList = new Gson().fromJson(String.valueOf(boxes),
                        new TypeToken<List<CarWashBox>>(){}.getType());
                boxesList = boxesTempList;


                // Appends to availableBoxesList without clearing it first, so the list keeps any
                // entries from earlier successful loads.
                for (CarWashBox box : boxesList) {
                    if (box.getAvailable() && !box.isBusy()) {
                        availableBoxesList.add(box);
                    }
                }
                updatePicker();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                String errorMessage = "";
                switch (errorCode) {
                    case Constants.OFFLINE:
                        errorMessage = getString(R.string.error_offline);
                        showLoadingScreen(false);
                        showOfflineScreen(true);
                        break;
                    case Constants.WRONG_SESSION:
                        requestResender = new RequestResender() {
                            @Override
                            public void onResend() {
                                getCarwashBoxes();
                            }
                        };
                        createSession();
                        break;
                    case Constants.ACCESS_DENIED:
                        errorMessage = getString(R.string.error_access_denied);
                        break;
                    case Constants.WRONG_INPUT:
                        errorMessage = getString(R.string.error_wrong_input);
                        break;
                    case Constants.UNKNOWN_ERROR:
                        errorMessage = getString(R.string.error_unknown_error);
                        break;
                }
                showErrorMessage(errorMessage);
            }
        });
    }


    /**
     * Highlights the preloaded user's body and sets carType to it; a body equal to neither plain
     * code changes nothing, leaving the default sedan highlight state and carType.
     */
    private void drawElements(UserAccount user){
        if (user.getCarBody().equals(TYPE_OUTLANDER)) {
            swapColors(typeOutlander, typeCar);
            swapTextViewColors(typeOutlanderTextView, typeCarTextView);
            carType = TYPE_OUTLANDER;
        } else if (user.getCarBody().equals(TYPE_CAR)) {
            swapColors(typeCar, typeOutlander);
            swapTextViewColors(typeCarTextView, typeOutlanderTextView);
            carType = TYPE_CAR;
        }
    }

    /**
     * Shows box numbers instead of indexes in the picker, with values from 1 to the number of free
     * boxes, and hides the chooser when none is free.
     */
    void updatePicker() {
        String[] values = new String[availableBoxesList.size()];
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < availableBoxesList.size(); i++) {
            CarWashBox curBox = availableBoxesList.get(i);
            list.add(curBox.getBoxNumber());
            values[i] = "" + curBox.getBoxNumber();
        }

        if (!availableBoxesList.isEmpty()) {
            ((NumberPicker)numberPicker).setMinValue(1);
            ((NumberPicker)numberPicker).setMaxValue(values.length);
            ((NumberPicker)numberPicker).setDisplayedValues(values);
        } else {
            boxChooser.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the body, the bonus flag and, when a time was picked, lastStatusTime as HH:mm only,
     * without the date; then puts washObject and selectedServicesJson into orderObject, replacing
     * any values left there by an earlier attempt.
     */
    private void createJsonOrder() {
        washObject.addProperty("carBody", carType);
        boolean usingBonuses = payType.equals(TYPE_PAY_NOCASH);
        washObject.addProperty("usingBonuses", usingBonuses);
        if (!washTimeValue.equals(getString(R.string.current_time))) {
            SimpleDateFormat sm = new SimpleDateFormat("HH:mm");
            washObject.addProperty("lastStatusTime", sm.format(new Date(currentTime.getTimeInMillis())));
        }

        orderObject.add("wash", washObject);
        orderObject.add("services", selectedServicesJson);

    }

    /**
     * Turns the picker position into a box id: value 2 with displayed values 2, 5 and 7 reads "5"
     * and returns the id of box number 5. When no free box has that number, the box number itself
     * is returned.
     */
    private int getBoxId() {
        int boxIndex = ((NumberPicker)numberPicker).getValue() - 1;
        int boxId = Integer.parseInt(((NumberPicker)numberPicker).getDisplayedValues()[boxIndex]);
        for (CarWashBox box : availableBoxesList) {
            if (box.getBoxNumber() == boxId) {
                boxId = box.getId();
            }
        }
        return boxId;
    }

    /**
     * Body taps work only for new orders: tapping the selected body switches between its plain and
     * exclusive codes, while tapping the other body selects its plain code. Any body tap clears
     * the chosen services and resets the price to 0, since the service list depends on carType.
     * Cash is always selectable, but no-cash responds only when a user was preloaded.
     */
    @OnClick({R.id.type_car, R.id.type_outlander, R.id.payment_cash, R.id.payment_no_cash})
    void clickedChoose(View view) {

        switch (view.getId()) {
            case R.id.type_car:
                jeepPlus.setVisibility(View.GONE);
                if (user == null) {
                    // Cycle for the sedan option: sedan becomes sedan_exclusive with its marker
                    // shown, a second tap returns to sedan, and coming from any jeep code selects
                    // sedan.
                    if (carType.equals(TYPE_CAR)) {
                        carType = TYPE_CAR_EXCLUSIVE;
                        sedanPlus.setVisibility(View.VISIBLE);
                    } else if (carType.equals(TYPE_CAR_EXCLUSIVE)) {
                        carType = TYPE_CAR;
                        sedanPlus.setVisibility(View.GONE);
                    } else {
                        carType = TYPE_CAR;
                        sedanPlus.setVisibility(View.GONE);
                    }
                    swapColors(typeCar, typeOutlander);
                    swapTextViewColors(typeCarTextView, typeOutlanderTextView);
                    selectedServices.clear();
                    finalOrderPrice = 0;
                    orderPrice.setText((int)finalOrderPrice + " " + Utils.getHTMLSign(currency));
                    servicesEditText.setValue(selectedServices.size() + " " + getString(R.string.service));
                }
                break;
            case R.id.type_outlander:
                sedanPlus.setVisibility(View.GONE);
                if (user == null) {
                    if (carType.equals(TYPE_OUTLANDER)) {
                        carType = TYPE_OUTLANDER_EXCLUSIVE;
                        jeepPlus.setVisibility(View.VISIBLE);
                    } else if (carType.equals(TYPE_OUTLANDER_EXCLUSIVE)) {
                        carType = TYPE_OUTLANDER;
                        jeepPlus.setVisibility(View.GONE);
                    } else {
                        carType = TYPE_OUTLANDER;
                        jeepPlus.setVisibility(View.GONE);
                    }
                    swapColors(typeOutlander, typeCar);
                    swapTextViewColors(typeOutlanderTextView, typeCarTextView);
                    selectedServices.clear();
                    finalOrderPrice = 0;
                    orderPrice.setText((int)finalOrderPrice + " " + Utils.getHTMLSign(currency));
                    servicesEditText.setValue(selectedServices.size() + " " + getString(R.string.service));
                }
                break;
            case R.id.payment_cash:
                swapColors(paymentCash, paymentNoCash);
                swapTextViewColors(paymentCashTextView, paymentNoCashTextView);
                payType = TYPE_PAY_CASH;
                break;
            case R.id.payment_no_cash:
                if (user != null) {
                    swapColors(paymentNoCash, paymentCash);
                    swapTextViewColors(paymentNoCashTextView, paymentCashTextView);
                    payType = TYPE_PAY_NOCASH;
                }
        }
    }

    /**
     * The first view gets the selected background and the second the white one; callers pass the
     * tapped option first.
     */
    void swapColors(View firstView, View secondView) {
        firstView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.selected_type_create_order));
        secondView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_white));
    }

    /**
     * Gives the tapped option's label the active color and the other label the inactive one.
     */
    void swapTextViewColors(TextView firstTextView, TextView secondTextView) {
        firstTextView.setTextColor(activeColor);
        secondTextView.setTextColor(inActiveColor);
    }

    /**
     * Allows only one field in editing mode: when a different field starts, the one recorded in
     * currentId is switched out of editing mode first.
     */
    @Override
    public void onStartEdit(int id) {
        if (currentId == -1 || currentId == id) {
            currentId = id;
        } else {
            ((CustomEditText) findViewById(currentId)).setEditingMode(false);
            currentId = id;
        }
    }

    /**
     * Removes the key only when present, so clearing a field that was never set leaves washObject
     * unchanged.
     */
    private void removePropertyFromJson(String property, JsonObject jsonObject) {
        if (jsonObject.has(property)) {
            jsonObject.remove(property);
        }
    }

    /**
     * Checks the committed value of the field that finished editing and stores, replaces or
     * removes its washObject key; rejected values are reverted to the previous text and usually
     * drop the key, so validate and the request see only accepted values.
     */
    @Override
    public void onEndEdit(int id, String oldValue, String newValue) {
        if (id == usernameEditText.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("name", washObject);
            } else if (newValue.length() <= Constants.USERNAME_LIMIT){
                washObject.addProperty("name", newValue);
            } else {
                Toast.makeText(this, "Имя пользователя не должно иметь длину более 50 символов", Toast.LENGTH_SHORT).show();
                usernameEditText.setValue(oldValue);
                removePropertyFromJson("name", washObject);
            }

        } else if (id == phoneNumberEditText.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("phoneCode", washObject);
                removePropertyFromJson("phoneNumber", washObject);
            } else {
                // Only the digits are measured, so a formatted entry such as 8 888-888-88-88
                // counts as 11 digits; within the limits Utils splits them into the phoneCode and
                // phoneNumber keys.
                String digits = Utils.extractDigitsFromString(newValue);
                if (digits.length() < Constants.PHONE_NUMBER_MIN_LENGHT || digits.length() > Constants.PHONE_NUMBER_MAX_LENGHT) {
                    removePropertyFromJson("phoneCode", washObject);
                    removePropertyFromJson("phoneNumber", washObject);
                    phoneNumberEditText.setValue(oldValue);
                    if (digits.length() < Constants.PHONE_NUMBER_MIN_LENGHT) {
                        Toast.makeText(this, "Номер телефона не должен иметь длину менее 10 символов", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Номер телефона не должен превышать длину более 13 символов", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    washObject.addProperty("phoneNumber", Utils.getPhoneNumber(digits));
                    washObject.addProperty("phoneCode", Utils.getPhoneCode(digits));
                }
            }
        } else if (id == autoNumber.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("carNumber", washObject);
            } else if (newValue.length() > Constants.CAR_NUMBER_LIMIT) {
                autoNumber.setValue(oldValue);
                Toast.makeText(this, "Номер авто не должен превышать длину более 20 символов", Toast.LENGTH_SHORT).show();
            } else {
                washObject.addProperty("carNumber", newValue);
            }
        } else if (id == autoMark.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("carMark", washObject);
            } else {
                washObject.addProperty("carMark", newValue);
            }
        } else if (id == autoModel.getId()) {
            if (TextUtils.isEmpty(newValue)) {
                removePropertyFromJson("carModel", washObject);
            } else {
                washObject.addProperty("carModel", newValue);
            }
        }
        // Cleared after every edit so the next onStartEdit has no previous field to close.
        currentId = -1;
    }

    /**
     * Routes picker results by request code: services rebuild the lists and the price, and mark or
     * model results fill their fields. A cancelled result leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SERVICE_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.d("ON_RESULT", "result");
            // The price is rebuilt from zero each time: services priced 200 and 150 give 350 plus
            // mainService's price when one is set, and selectedServicesJson becomes two objects
            // holding their ids.
            finalOrderPrice = 0;
            if (data != null) {
                if (data.getExtras() != null ) {
                    if (data.getExtras().getParcelableArrayList("selectedServices") != null) {
                        selectedServices = data.getExtras().getParcelableArrayList("selectedServices");
                        selectedServices = data.getExtras().getParcelableArrayList("selectedServices");
                        selectedServicesJson = new JsonArray();
                        Log.d("ON_RESULT", "getResult");
                        for (ServiceOption op : selectedServices) {
                            finalOrderPrice += op.getPrice();
                            JsonObject ob = new JsonObject();
                            ob.addProperty("id", op.getId());
                            selectedServicesJson.add(ob);
                        }
                        if (mainService != null) {
                            finalOrderPrice += mainService.getPrice();
                        }

                    }
                }
            }
            // The labels are refreshed even if the result carried no list, in which case the price
            // shows 0.
            orderPrice.setText((int)finalOrderPrice + " " + Utils.getHTMLSign(currency));
            servicesEditText.setValue(selectedServices.size() + " " + getString(R.string.service));
        }
        if (requestCode == REQUEST_AUTO_MARK && resultCode == RESULT_OK) {
            String name = data.getStringExtra("extra_car_name");
            Log.d("SET_VALUE", "Value: " + name);
            // Writes the chosen mark straight into the edit text, turns editing mode off while
            // typing is briefly enabled, then disables typing again, so the container click stays
            // the only way to change the mark.
            autoMark.getEditText().setText(name);
            autoMark.setEditTextEnabled(true);
            autoMark.setEditingMode(false);
            autoMark.setEditTextEnabled(false);
            // The click listener on the mark container is registered again after the result.
            setOnClickCarMark();
        }
        if (requestCode == REQUEST_AUTO_MODEL && resultCode == RESULT_OK) {
            String name = data.getStringExtra("extra_car_name");
            // Same handling as the mark result, applied to the model field and its click listener.
            autoModel.getEditText().setText(name);
            autoModel.setEditTextEnabled(true);
            autoModel.setEditingMode(false);
            autoModel.setEditTextEnabled(false);
            setOnClickCarModel();
        }
    }


}
