package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syvozo.g_moika_manager.R;

/**
 * Base of the screens that talk to the server: keeps the request to repeat once a new session
 * is made, and shows error messages.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Repeats the request that failed.
     */
    public interface RequestResender {
        void onResend();
    }

    public RequestResender requestResender;

    /**
     * Shows the message in a dialog with one button; an empty message shows nothing.
     */
    public void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
