package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

/**
 * Base of the screens that talk to the server: keeps the request to repeat once a new session
 * is made, shows error messages and logs out.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Repeats the request that failed.
     */
    public interface RequestResender {
        void onResend();
    }

    public RequestResender requestResender;

    public void showErrorMessage(String message) {
        showErrorMessage(getString(R.string.error_title), message);
    }

    /**
     * Shows the message in a dialog with one button; an empty message shows nothing.
     */
    public void showErrorMessage(String title, String message) {
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The message for an error code of a reply (or -1 for no connection).
     */
    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case Constants.OFFLINE:
                return getString(R.string.error_offline);
            case Constants.ACCESS_DENIED:
                return getString(R.string.error_access_denied);
            case Constants.WRONG_INPUT:
                return getString(R.string.error_wrong_input);
            case Constants.USER_IS_BLOCKED:
                return getString(R.string.blocked_string);
            default:
                return getString(R.string.error_unknown_error);
        }
    }

    /**
     * Ends the session on the server, forgets the stored credentials and opens the login screen
     * as a new task.
     */
    public void logout() {
        ApiClient.deleteSession(SharedPreferencesManager.getSid(this), new ApiCallback() {
        });
        SharedPreferencesManager.removeAllPreferences(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
