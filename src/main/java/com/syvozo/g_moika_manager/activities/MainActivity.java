package com.syvozo.g_moika_manager.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.fragments.BaseFragment;
import com.syvozo.g_moika_manager.fragments.BoxesFragment;
import com.syvozo.g_moika_manager.fragments.CarWashSettingsFragment;
import com.syvozo.g_moika_manager.fragments.OffsetOrderFragment;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


/**
 * The main screen: three tabs (boxes, orders, car wash) under a Toolbar whose title, description
 * and buttons the tabs use. It keeps the stored car wash and push token up to date and shows the
 * offline snackbar whose retry repeats the failed request.
 */
public class MainActivity extends BaseActivity {


    public static final int TAB_BOXES = 0;
    public static final int TAB_ORDERS = 1;
    public static final int TAB_CAR_WASH = 2;

    /**
     * Live MainActivity instances. A new task started with CLEAR_TASK creates the new screen before
     * the old one is destroyed, so the running flag follows the count, not the last onDestroy.
     */
    private static int instances = 0;

    private TabLayout tabLayout;
    private TextView toolbarTitle;
    private TextView toolbarDescription;
    private View filterButton;
    private View addOrderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instances++;
        BaseAplication.setIsApplicationRunning(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarDescription = (TextView) findViewById(R.id.toolbar_description);
        filterButton = findViewById(R.id.filter_button);
        addOrderButton = findViewById(R.id.add_order_button);

        initTabs();
        showTab(TAB_BOXES);

        loadCarWashInfo();
        sendFireBaseToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAplication.setIsApplicationRunning(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instances--;
        BaseAplication.setIsApplicationRunning(instances > 0);
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getTabTitle(TAB_BOXES)));
        tabLayout.addTab(tabLayout.newTab().setText(getTabTitle(TAB_ORDERS)));
        tabLayout.addTab(tabLayout.newTab().setText(getTabTitle(TAB_CAR_WASH)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private String getTabTitle(int position) {
        switch (position) {
            case TAB_ORDERS:
                return getString(R.string.core_tab_orders);
            case TAB_CAR_WASH:
                return getString(R.string.core_tab_car_wash);
            default:
                return getString(R.string.core_tab_boxes);
        }
    }

    /**
     * Replaces the shown tab. The replaced fragment is destroyed, so a polling or bus-listening
     * tab stops when it is left.
     */
    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_ORDERS:
                fragment = new OffsetOrderFragment();
                break;
            case TAB_CAR_WASH:
                fragment = new CarWashSettingsFragment();
                break;
            default:
                fragment = new BoxesFragment();
                break;
        }
        toolbarTitle.setText(getTabTitle(position));
        // The toolbar elements belong to the orders tab; it shows them again when it loads.
        toolbarDescription.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        addOrderButton.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }

    /**
     * The tab on screen, or null before the first one is attached.
     */
    private Fragment getShownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Shows the offline message until it is dismissed. Its retry button repeats the pending request
     * of the shown tab and the activity's own pending request.
     */
    public void showErrorSnackBar() {
        if (isFinishing()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.error_offline,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.core_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendRequests();
            }
        });
        snackbar.show();
    }

    private void resendRequests() {
        Fragment fragment = getShownFragment();
        if (fragment instanceof BaseFragment) {
            BaseFragment.RequestResender fragmentResender = ((BaseFragment) fragment).requestResender;
            if (fragmentResender != null) {
                fragmentResender.onResend();
            }
        }
        if (requestResender != null) {
            // Cleared first: a request that fails again sets it anew.
            RequestResender resender = requestResender;
            requestResender = null;
            resender.onResend();
        }
    }

    /**
     * Loads the manager's car wash and stores it: the splash screen and the order screens read it.
     */
    private void loadCarWashInfo() {
        ApiClient.loadCarWashInfo(SharedPreferencesManager.getSid(this), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                CarWash carWash = new Gson().fromJson(jsonObject.get("carWash"), CarWash.class);
                SharedPreferencesManager.saveCarWash(MainActivity.this, carWash);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                handleError(errorCode, new RequestResender() {
                    @Override
                    public void onResend() {
                        loadCarWashInfo();
                    }
                }, false);
            }
        });
    }

    /**
     * Sends the stored push token, if there is one, so the server can reach this device.
     */
    private void sendFireBaseToken() {
        String token = SharedPreferencesManager.getFireBaseToken(this);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ApiClient.refreshToken(SharedPreferencesManager.getSid(this), token, new ApiCallback() {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // Quiet: a token that fails to go out is sent again with the next session or start.
                handleError(errorCode, new RequestResender() {
                    @Override
                    public void onResend() {
                        sendFireBaseToken();
                    }
                }, true);
            }
        });
    }

    /**
     * 1 renews the session and repeats the request; 22 logs out; no connection shows the
     * snackbar with retry; other codes show their message unless quiet.
     */
    private void handleError(int errorCode, RequestResender resender, boolean quiet) {
        switch (errorCode) {
            case Constants.WRONG_SESSION:
                createSession(resender);
                break;
            case Constants.ANOTHER_MANAGER:
                logout();
                break;
            case Constants.OFFLINE:
                if (!quiet) {
                    requestResender = resender;
                    showErrorSnackBar();
                }
                break;
            default:
                if (!quiet) {
                    showErrorMessage(getErrorMessage(errorCode));
                }
                break;
        }
    }


    /**
     * Makes a new session from the stored e-mail, manager key and push token, then repeats the
     * request. No connection keeps the request for the snackbar's retry; any other refusal logs
     * out.
     */
    private void createSession(final RequestResender resender) {
        ApiClient.createSession(SharedPreferencesManager.getEmail(this), SharedPreferencesManager.getManagerKey(this),
                SharedPreferencesManager.getFireBaseToken(this), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        setSessionAttributes(jsonObject);
                        if (resender != null) {
                            resender.onResend();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        if (errorCode == Constants.OFFLINE) {
                            requestResender = resender;
                            showErrorSnackBar();
                        } else {
                            logout();
                        }
                    }
                });
    }

    /**
     * Stores the given credentials in the shared preferences; a null argument leaves its stored
     * value as it is.
     */
    public static void saveToSharePreference(String managerKey, String email, String sid,
                                             String tcpHost, String tcpPort, String token) {
        Context context = BaseAplication.getAppContext();
        if (managerKey != null) {
            SharedPreferencesManager.saveManagerKey(context, managerKey);
        }
        if (email != null) {
            SharedPreferencesManager.saveEmail(context, email);
        }
        if (sid != null) {
            SharedPreferencesManager.saveSid(context, sid);
        }
        if (tcpHost != null && tcpPort != null) {
            SharedPreferencesManager.saveTCPSettings(context, tcpHost, tcpPort);
        }
        if (token != null) {
            SharedPreferencesManager.saveFireBaseToken(context, token);
        }
    }

    /**
     * Stores the session id and the TCP settings of a createSession reply
     * ({"sid": ..., "settings": {"tcpHost": ..., "tcpPort": ...}}).
     */
    public static void setSessionAttributes(JsonObject jsonObject) {
        JsonObject settings = jsonObject.get("settings").getAsJsonObject();
        saveToSharePreference(null, null, jsonObject.get("sid").getAsString(),
                settings.get("tcpHost").getAsString(), settings.get("tcpPort").getAsString(), null);
    }
}
