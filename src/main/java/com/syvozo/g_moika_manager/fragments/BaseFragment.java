package com.syvozo.g_moika_manager.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.BaseActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.google.gson.JsonObject;

/**
 * Base of the main screen's tabs: renews the session and repeats the failed request, logs out,
 * and shows error messages.
 */
public class BaseFragment extends Fragment {

    /**
     * Repeats the request that failed.
     */
    public interface RequestResender {
        void onResend();
    }

    public RequestResender requestResender;

    /**
     * Makes a new session from the stored e-mail, manager key and push token, then repeats the
     * pending request. A refused session logs out.
     */
    void createSession() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ApiClient.createSession(SharedPreferencesManager.getEmail(context), SharedPreferencesManager.getManagerKey(context),
                SharedPreferencesManager.getFireBaseToken(context), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        MainActivity.setSessionAttributes(jsonObject);
                        if (requestResender != null) {
                            requestResender.onResend();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        if (errorCode == Constants.OFFLINE) {
                            showErrorMessage(getErrorMessage(errorCode));
                        } else {
                            logout();
                        }
                    }
                });
    }

    /**
     * Logout, messages and their texts come from the hosting screen (see BaseActivity).
     */
    void logout() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    void showErrorMessage(String message) {
        showErrorMessage(getString(R.string.error_title), message);
    }

    void showErrorMessage(String title, String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showErrorMessage(title, message);
        }
    }

    String getErrorMessage(int errorCode) {
        return ((BaseActivity) getActivity()).getErrorMessage(errorCode);
    }
}
