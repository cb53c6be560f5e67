/*
 * Runs the car wash tab. It shows the cached car wash at once, fetches the server's copy to
 * replace it, and sends each edited field, or the working-hours pair, as a small JSON change.
 * Every display goes through showCarWash, which stores the object in carWash and refills the
 * fields and the image strip; successful loads and changes also save it to preferences. Failed
 * requests go through handleError, which parks a resender in requestResender so that a renewed
 * session or an offline retry repeats the same call. A static handler and an EventBus
 * subscription, set up in onCreateView and torn down in onDestroyView, let outside code trigger
 * reloads.
 */
package com.syvozo.g_moika_manager.fragments;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.CarWashDetailActivity;
import com.syvozo.g_moika_manager.activities.ImageLoaderActivity;
import com.syvozo.g_moika_manager.activities.ImagesActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.adapters.ImageAdapter;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.models.ImageURL;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.PhoneNumberFormatter;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.views.CustomEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The car wash tab: shows the manager's car wash (name, address, phone, working hours,
 * description, e-mail and images) and sends each edited field to the server on its own.
 */
public class CarWashSettingsFragment extends BaseFragment implements CustomEditText.OnEditListener {

    /**
     * Message of getHandler() that reloads the car wash (sent by ImageAdapter after a delete).
     */
    public static final int RELOAD_CAR_WASH = 1;

    /**
     * Request code of ImageLoaderActivity; the car wash is reloaded when it returns.
     */
    static final int REQUEST_LOAD_IMAGE = 2;

    /**
     * CarWashDetailActivity reads the car wash under the package name.
     */
    static final String CAR_WASH_DETAIL_KEY = "com.syvozo.g_moika_manager";

    /**
     * The fragment whose view is shown now; the static handler reloads it.
     */
    private static CarWashSettingsFragment shownFragment;

    /**
     * Static and bound to the main looper, so other classes can post to it without holding the
     * fragment. It reaches a fragment only through shownFragment, and drops the message when none
     * is shown or the fragment is detached.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RELOAD_CAR_WASH && shownFragment != null && shownFragment.isAdded()) {
                shownFragment.loadCarWash();
            }
        }
    };

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The car wash shown last, or null until the cache or the server supplies one. It feeds the
     * detail screen, the image pager and the time-picker defaults, and it restores the fields
     * after a refused change.
     */
    private CarWash carWash;

    private LinearLayout imagesStrip;
    private CustomEditText nameEditText;
    private CustomEditText addressEditText;
    private CustomEditText phoneEditText;
    private CustomEditText descriptionEditText;
    private CustomEditText emailEditText;
    private TextView workingHoursValue;
    private View loadingScreen;

    /**
     * -1 means no field is being edited; otherwise the id of the field in editing mode.
     */
    private int currentId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_wash_settings, container, false);
        imagesStrip = (LinearLayout) view.findViewById(R.id.carwash_images_strip);
        nameEditText = (CustomEditText) view.findViewById(R.id.carwash_name);
        addressEditText = (CustomEditText) view.findViewById(R.id.carwash_address);
        phoneEditText = (CustomEditText) view.findViewById(R.id.carwash_phone);
        descriptionEditText = (CustomEditText) view.findViewById(R.id.carwash_description);
        emailEditText = (CustomEditText) view.findViewById(R.id.carwash_email);
        workingHoursValue = (TextView) view.findViewById(R.id.carwash_working_hours_value);
        loadingScreen = view.findViewById(R.id.carwash_loading_screen);

        // The phone field is reformatted as the user types, so onEndEdit receives formatted text
        // and pulls the digits back out.
        phoneEditText.getEditText().addTextChangedListener(new PhoneNumberFormatter());
        emailEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // All five fields report to onStartEdit and onEndEdit here. Their view ids decide which
        // JSON key a change is sent under.
        nameEditText.setListener(this);
        addressEditText.setListener(this);
        phoneEditText.setListener(this);
        descriptionEditText.setListener(this);
        emailEditText.setListener(this);

        view.findViewById(R.id.carwash_working_hours).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTimeFrom();
            }
        });

        view.findViewById(R.id.carwash_open_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any car wash is known, tapping the card does nothing.
                if (carWash != null) {
                    Intent intent = new Intent(getContext(), CarWashDetailActivity.class);
                    intent.putExtra(CAR_WASH_DETAIL_KEY, carWash);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        // Set before loadCarWash runs, so a reload message posted meanwhile reaches this fragment.
        // The EventBus registration is matched by the unregister in onDestroyView; EventBus throws
        // if the same subscriber is registered twice.
        shownFragment = this;
        EventBus.getDefault().register(this);

        // The saved car wash shows at once; the server's copy replaces it when it arrives.
        CarWash savedCarWash = SharedPreferencesManager.getCarWash(getContext());
        if (savedCarWash != null) {
            showCarWash(savedCarWash);
        }
        loadCarWash();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The field is cleared only if it still points here, so a newer fragment that already took
        // over stays reachable by the handler.
        if (shownFragment == this) {
            shownFragment = null;
        }
    }

    /**
     * A push about a changed car wash field reloads the car wash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Every String event arrives here. Only the settings-changed one reloads; any other string
        // is ignored.
        if (Constants.SETTINGS_CHANGED_EVENT.equals(event)) {
            loadCarWash();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens whatever the result code, so even a canceled image pick refetches the
        // car wash.
        if (requestCode == REQUEST_LOAD_IMAGE) {
            loadCarWash();
        }
    }

    void loading(boolean show) {
        // The loader view is null before onCreateView, and then nothing is changed.
        if (loadingScreen != null) {
            loadingScreen.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void loadCarWash() {
        // A detached fragment has no context and sends no request.
        if (getContext() == null) {
            return;
        }
        // The loader covers the tab only while there is nothing to show yet.
        if (carWash == null) {
            loading(true);
        }
        ApiClient.loadCarWashInfo(SharedPreferencesManager.getSid(getContext()), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                // The loader is hidden before the isAdded check, because the view field outlives
                // detachment.
                loading(false);
                if (!isAdded()) {
                    return;
                }
                // A success clears the parked resender, so a later session renewal does not repeat
                // this request.
                requestResender = null;
                JsonElement carWashJson = jsonObject.get("carWash");
                // A reply without a carWash object leaves the current display and the cache
                // unchanged.
                if (carWashJson != null && carWashJson.isJsonObject()) {
                    CarWash loaded = new Gson().fromJson(carWashJson, CarWash.class);
                    SharedPreferencesManager.saveCarWash(getContext(), loaded);
                    showCarWash(loaded);
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                loading(false);
                if (!isAdded()) {
                    return;
                }
                // The resender repeats this same load if the session is renewed or the user
                // retries while offline.
                handleError(errorCode, new RequestResender() {
                    @Override
                    public void onResend() {
                        loadCarWash();
                    }
                });
            }
        });
    }

    /**
     * Sends one changed field; the reply's car wash is shown and saved. A refused change shows the
     * car wash as it was.
     */
    void changeCarWash(final JsonObject change) {
        if (getContext() == null) {
            return;
        }
        ApiClient.changeCarWash(SharedPreferencesManager.getSid(getContext()), change, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                if (!isAdded()) {
                    return;
                }
                requestResender = null;
                JsonElement carWashJson = jsonObject.get("carWash");
                if (carWashJson != null && carWashJson.isJsonObject()) {
                    CarWash changed = new Gson().fromJson(carWashJson, CarWash.class);
                    SharedPreferencesManager.saveCarWash(getContext(), changed);
                    showCarWash(changed);
                } else {
                    // When the reply carries no car wash, a full reload fetches the current state.
                    // The saved toast still shows.
                    loadCarWash();
                }
                Toast.makeText(getContext(), R.string.carwash_settings_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                if (!isAdded()) {
                    return;
                }
                // Re-showing the last accepted car wash puts the refused edit back to the previous
                // value in its field.
                if (carWash != null) {
                    showCarWash(carWash);
                }
                handleError(errorCode, new RequestResender() {
                    @Override
                    public void onResend() {
                        // The same change object is sent again, so a retry after renewing the
                        // session repeats the exact edit.
                        changeCarWash(change);
                    }
                });
            }
        });
    }

    /**
     * 1 renews the session and repeats the request, 22 logs out, -1 shows the offline snackbar
     * whose retry repeats it, other codes show their message.
     */
    private void handleError(int errorCode, RequestResender resender) {
        switch (errorCode) {
            case Constants.WRONG_SESSION:
                // The resender is stored before createSession, because that call's success path
                // reads requestResender to repeat the request.
                requestResender = resender;
                createSession();
                break;
            case Constants.ANOTHER_MANAGER:
                logout();
                break;
            case Constants.OFFLINE:
                requestResender = resender;
                // The retry snackbar is available only on MainActivity; any other host shows a
                // plain error dialog instead.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showErrorSnackBar();
                } else {
                    showErrorMessage(getErrorMessage(errorCode));
                }
                break;
            default:
                showErrorMessage(getErrorMessage(errorCode));
        }
    }

    void showCarWash(CarWash shown) {
        carWash = shown;
        // carWash is stored even if the views do not exist yet. The fields are filled only once
        // onCreateView has set them.
        if (nameEditText == null) {
            return;
        }
        nameEditText.setValue(shown.getName());
        addressEditText.setValue(shown.getAddress());
        // Null parts become empty, so the joined number never contains "null". For example, code
        // "+7" with a null number gives "+7".
        String code = shown.getPhoneCode() == null ? "" : shown.getPhoneCode();
        String number = shown.getPhoneNumber() == null ? "" : shown.getPhoneNumber();
        phoneEditText.setValue(Utils.formatFullPhoneNumber(code + number));
        descriptionEditText.setValue(shown.getDescription());
        emailEditText.setValue(shown.getEmail());

        CarWash.WorkingHours hours = shown.getWorkingHours();
        // The text shows when either time is set, and a missing side stays empty, for example
        // "09:00 - ". With no times at all, the default placeholder text is shown.
        if (hours != null && (!TextUtils.isEmpty(hours.getTimeFrom()) || !TextUtils.isEmpty(hours.getTimeTo()))) {
            workingHoursValue.setText(textOf(hours.getTimeFrom()) + " - " + textOf(hours.getTimeTo()));
        } else {
            workingHoursValue.setText(R.string.edit_text_default_value);
        }

        // A null image list is treated as empty, so the strip then shows only the add cell.
        showImages(shown.getImages() == null ? new ArrayList<ImageURL>() : shown.getImages());
    }

    private static String textOf(String text) {
        return text == null ? "" : text;
    }

    /**
     * The adapter's count is fixed when it is made, so every reload makes a new one and fills the
     * strip with one view per position: the pictures, then the add cell.
     */
    private void showImages(List<ImageURL> images) {
        // The old views are removed first; otherwise each reload would append a second strip of
        // images.
        imagesStrip.removeAllViews();
        ImageAdapter adapter = new ImageAdapter(this, images);
        adapter.setClickListener(new ImageAdapter.ClickListener() {
            @Override
            public void clicked() {
                startActivityForResult(new Intent(getContext(), ImageLoaderActivity.class), REQUEST_LOAD_IMAGE);
            }

            @Override
            public void imageClicked(int position) {
                Intent intent = new Intent(getContext(), ImagesActivity.class);
                // The pager gets the whole car wash and the tapped index, so it can open at that
                // picture.
                intent.putExtra("cw", carWash);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh view for every position.
            imagesStrip.addView(adapter.getView(i, null, imagesStrip));
        }
    }

    @Override
    public void onStartEdit(int id) {
        // Only one field edits at a time. Starting another ends the previous one.
        if (currentId != -1 && currentId != id && getView() != null) {
            // A CustomEditText's view id is also its field id, so the previous field is looked up
            // by currentId. The instanceof check skips any id that is not a CustomEditText.
            View previous = getView().findViewById(currentId);
            if (previous instanceof CustomEditText) {
                ((CustomEditText) previous).setEditingMode(false);
            }
        }
        currentId = id;
    }

    @Override
    public void onEndEdit(int id, String oldValue, String newValue) {
        // The reset happens only if the ending field is the current one. If another field has
        // already started editing, its id stays.
        if (currentId == id) {
            currentId = -1;
        }
        Utils.hideKeyBoard(getContext(), getView());
        // Both values are trimmed before comparing, so "Wash " becoming "Wash" sends no request.
        String value = newValue == null ? "" : newValue.trim();
        if (value.equals(oldValue == null ? "" : oldValue.trim())) {
            return;
        }
        JsonObject change = new JsonObject();
        if (id == R.id.carwash_name) {
            // An empty name is refused and the field gets its old value back.
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(getContext(), R.string.carwash_settings_empty_name, Toast.LENGTH_SHORT).show();
                nameEditText.setValue(oldValue);
                return;
            }
            change.addProperty("name", value);
        } else if (id == R.id.carwash_address) {
            change.addProperty("address", value);
        } else if (id == R.id.carwash_phone) {
            String digits = Utils.extractDigitsFromString(value);
            // "+7 900 123-45-67" gives code "+7" and number "9001234567"; "8 900 ..." gives "8".
            String phone = (value.startsWith("+") ? "+" : "") + digits;
            String code = Utils.getPhoneCode(phone);
            // The length check counts every digit, country code included. It also rejects a number
            // whose code Utils.getPhoneCode cannot find.
            if (digits.length() < Constants.PHONE_NUMBER_MIN_LENGHT || digits.length() > Constants.PHONE_NUMBER_MAX_LENGHT
                    || code == null) {
                Toast.makeText(getContext(), R.string.carwash_settings_wrong_phone, Toast.LENGTH_SHORT).show();
                phoneEditText.setValue(oldValue);
                return;
            }
            // The code and the rest of the number go to the server as two separate properties.
            change.addProperty("phoneCode", code);
            change.addProperty("phoneNumber", Utils.getPhoneNumber(phone));
        } else if (id == R.id.carwash_description) {
            change.addProperty("description", value);
        } else if (id == R.id.carwash_email) {
            // An empty e-mail is allowed and sent as "", while a non-empty one must match the
            // pattern.
            if (!TextUtils.isEmpty(value) && !value.matches(Constants.EMAIL_PATTERN)) {
                Toast.makeText(getContext(), R.string.carwash_settings_wrong_email, Toast.LENGTH_SHORT).show();
                emailEditText.setValue(oldValue);
                return;
            }
            change.addProperty("email", value);
        } else {
            // Ids of views other than the five fields are ignored.
            return;
        }
        // Each request carries exactly one changed field.
        changeCarWash(change);
    }

    /**
     * Working hours: the opening time is picked first, then the closing time; the pair is sent as
     * {"workingHours": {"timeFrom": "HH:mm", "timeTo": "HH:mm"}}.
     */
    private void pickTimeFrom() {
        CarWash.WorkingHours hours = carWash == null ? null : carWash.getWorkingHours();
        // The picker starts at the stored opening time, or at 9:00 when there is none or it cannot
        // be parsed.
        int[] from = parseTime(hours == null ? null : hours.getTimeFrom(), 9);
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The closing-time picker opens only after an opening time is set. Canceling
                // either picker sends nothing, and canceling the second one discards the first.
                pickTimeTo(formatTime(hourOfDay, minute));
            }
        }, from[0], from[1], true);
        dialog.setTitle(R.string.carwash_settings_time_from);
        dialog.show();
    }

    private void pickTimeTo(final String timeFrom) {
        CarWash.WorkingHours hours = carWash == null ? null : carWash.getWorkingHours();
        // The closing picker defaults to 21:00 when no closing time is stored.
        int[] to = parseTime(hours == null ? null : hours.getTimeTo(), 21);
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                JsonObject workingHours = new JsonObject();
                workingHours.addProperty("timeFrom", timeFrom);
                workingHours.addProperty("timeTo", formatTime(hourOfDay, minute));
                JsonObject change = new JsonObject();
                change.add("workingHours", workingHours);
                changeCarWash(change);
            }
        }, to[0], to[1], true);
        dialog.setTitle(R.string.carwash_settings_time_to);
        dialog.show();
    }

    private static String formatTime(int hourOfDay, int minute) {
        // Locale.US keeps the digits ASCII. For example, hour 9 and minute 5 give "09:05".
        return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
    }

    /**
     * "HH:mm" as {hour, minute}; anything else gives {defaultHour, 0}.
     */
    private static int[] parseTime(String time, int defaultHour) {
        // A null time throws NullPointerException, "9" runs past the array, and "ab:cd" fails
        // parsing; each falls back to the default. "09:30" gives {9, 30}, and values are not
        // range-checked.
        try {
            String[] parts = time.split(":");
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (Exception e) {
            return new int[]{defaultHour, 0};
        }
    }
}
