/*
 * Validates the sign-in form and sends the credentials. attemptLogin checks both fields locally
 * and stores the stay-logged choice, then sendRequest calls the authorization endpoint with the
 * trimmed e-mail. Success opens the code screen with the e-mail. Any error shows the message for
 * its code in a dialog, and the progress bar replaces the button while the request runs.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Validator;
import com.google.gson.JsonObject;

/**
 * Sign-in with e-mail and password. On success the server mails a code, and the code screen
 * opens with the "email" extra.
 */
public class LoginActivity extends BaseActivity {

    TextInputLayout emailInputLayout;
    EditText emailEditText;
    TextInputLayout passwordInputLayout;
    EditText passwordEditText;
    CheckBox stayLoggedCheckBox;
    Button signInButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        emailEditText = (EditText) findViewById(R.id.email_edit_text);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.password_input_layout);
        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        stayLoggedCheckBox = (CheckBox) findViewById(R.id.stay_logged_check_box);
        signInButton = (Button) findViewById(R.id.email_sign_in_button);
        progressBar = (ProgressBar) findViewById(R.id.login_progress);

        // The checkbox starts from the stored choice, so it shows what was picked at the last
        // sign-in.
        stayLoggedCheckBox.setChecked(SharedPreferencesManager.getStayLogged(this));

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    /**
     * Checks both fields, showing the error under each wrong one, and signs in when both are
     * right.
     */
    void attemptLogin() {
        // Old errors are cleared first, so a field fixed since the last attempt loses its message.
        emailInputLayout.setError(null);
        passwordInputLayout.setError(null);

        // Only the e-mail is trimmed. The password is sent exactly as typed, spaces included.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        boolean valid = true;
        // Both fields are checked even when the first one fails, so every error shows at once. For
        // each field, emptiness is reported before format.
        if (TextUtils.isEmpty(email)) {
            emailInputLayout.setError(getString(R.string.core_error_field_required));
            valid = false;
        } else if (!Validator.isEmailValid(email)) {
            emailInputLayout.setError(getString(R.string.core_error_invalid_email));
            valid = false;
        }
        if (TextUtils.isEmpty(password)) {
            passwordInputLayout.setError(getString(R.string.core_error_field_required));
            valid = false;
        } else if (!Validator.isPasswordValid(password)) {
            passwordInputLayout.setError(getString(R.string.core_error_invalid_password));
            valid = false;
        }

        if (valid) {
            // The choice is stored before the request, so it is saved even if the sign-in then
            // fails.
            SharedPreferencesManager.saveStayLogged(this, stayLoggedCheckBox.isChecked());
            sendRequest(email, password);
        }
    }

    private void sendRequest(final String email, String password) {
        showProgress(true);
        ApiClient.authorization(email, password, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                showProgress(false);
                // This screen is not finished, so back from the code screen returns here.
                Intent intent = new Intent(LoginActivity.this, CodeVerificationActivity.class);
                intent.putExtra("email", email);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onError(int errorCode) {
                // No session exists at this point, so every error code just shows its message
                // here.
                super.onError(errorCode);
                showProgress(false);
                showErrorMessage(getErrorMessage(errorCode));
            }
        });
    }


    /**
     * While the request runs the button is hidden, so it cannot be sent twice.
     */
    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        signInButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
