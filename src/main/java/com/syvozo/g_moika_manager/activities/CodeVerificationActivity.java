/*
 * Handles the second sign-in step: the user types a four-character code, and together with the
 * email from the Intent it is exchanged for a manager key and then a session. Tapping the sign-in
 * button checks the code, hides the button and calls verificateCode. On success that call leads to
 * createSession, whose success saves the manager key, email, session id and TCP host and port
 * through MainActivity.saveToSharePreference, then opens WelcomeSplashActivity in a fresh task. A
 * failure at either step shows the button again so the user can retry.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.JsonObject;

public class CodeVerificationActivity extends AppCompatActivity {

    @BindView(R.id.code_input_layout)
    TextInputLayout codeInputLayout;
    @BindView(R.id.code_edit_text)
    EditText codeEditText;
    @BindView(R.id.code_sign_in_button)
    Button btnCodeSignIn;

    /**
     * These values are collected across the two requests: email from the Intent, activation key
     * from the input, manager key from verification, and session id plus TCP settings from session
     * creation.
     */
    private String email;
    private String activationKey;
    private String managerKey;
    private String sid;
    private String tcpHost;
    private String tcpPort;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        ButterKnife.bind(this);

        initViews();

        // Any exception while reading the extra is swallowed; email then stays null and is sent as
        // null in both requests.
        try {
            setEmail(getIntent().getStringExtra("email"));
        } catch (Exception e) {
        }
    }

    private void initViews() {
        // The hint is cleared while the field has focus. On blur it is restored only if the field
        // is still empty, so typed text never sits under the prompt.
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeInputLayout.setHint("");
                } else {
                    if (codeEditText.getText().length() == 0) {
                        codeInputLayout.setHint(getString(R.string.prompt_code));
                    }
                }
            }
        });
    }

    /**
     * Only the length is checked, so any four non-space characters pass. For example, "1234"
     * passes, while "123" and "12345" fail.
     */
    private boolean isCodeValid() {

        boolean digitsNumberIsWrong = false;
        // Spaces are removed before counting, so "12 34" passes the check. The key stored below is
        // the text without them.
        if (codeEditText.getText().toString().replace(" ", "").length() != 4) {
            digitsNumberIsWrong = true;
        }

        return !TextUtils.isEmpty(codeEditText.getText().toString()) && !digitsNumberIsWrong;
    }

    /**
     * Bound to the sign-in button. An invalid code does nothing; a valid one hides the button
     * until one of the error callbacks shows it again.
     */
    @OnClick(R.id.code_sign_in_button)
    void checkAndRequest() {

        if (isCodeValid()) {

            setActivationKey(codeEditText.getText().toString().replace(" ", ""));
            btnCodeSignIn.setVisibility(View.GONE);

            sendRequest();
        }
    }

    private void sendRequest(){

        ApiClient.verificateCode(getEmail(), getActivationKey(), new ApiCallback() {

            @Override
            public void onSuccess(JsonObject response) {
                super.onSuccess(response);

                // The response must hold a string "managerKey". It is stored before createSession
                // reads it through getManagerKey.
                setManagerKey(response.get("managerKey").getAsString());

                createSession();                        // создаем сессию
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                btnCodeSignIn.setVisibility(View.VISIBLE);
            }
        });

    }

    private void createSession() {
        // This call depends on the manager key from verification, so it runs only from
        // sendRequest's success callback.
        ApiClient.createSession(getEmail(), getManagerKey(), null, new ApiCallback() {

            @Override
            public void onSuccess(JsonObject response) {
                super.onSuccess(response);

                setSid(response.get("sid").getAsString());

                // Host and port come nested under "settings". Both are read as strings and saved
                // that way.
                JsonObject settingsJson = response.get("settings").getAsJsonObject();
                setTcpHost(settingsJson.get("tcpHost").getAsString());
                setTcpPort(settingsJson.get("tcpPort").getAsString());

                MainActivity.saveToSharePreference(getManagerKey(), getEmail(), getSid(),
                        getTcpHost(), getTcpPort(), null);

                Intent mainContent = new Intent(getBaseContext(), WelcomeSplashActivity.class);
                // Clearing the task removes this screen and the earlier sign-in screens from the
                // back stack, so Back from the splash does not return here.
                mainContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainContent);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                btnCodeSignIn.setVisibility(View.VISIBLE);

                // Only three codes produce an alert; any other code just restores the button.
                switch (errorCode) {

                    case Constants.UNKNOWN_ERROR:
                        // неизвестная ошибка
                        showAlert("Ошибка", getString(R.string.error_unknown_error));
                        break;

                    case Constants.ACCESS_DENIED:
                        // доступ запрещен
                        showAlert("Ошибка", getString(R.string.error_access_denied));
                        break;

                    case Constants.WRONG_INPUT:
                        // неверные данные
                        showAlert("Ошибка", getString(R.string.error_wrong_input));
                        break;
                }
            }
        });
    }

    /**
     * Shows a titled dialog whose OK button only dismisses it.
     */
    void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getManagerKey() {
        return managerKey;
    }

    public void setManagerKey(String managerKey) {
        this.managerKey = managerKey;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public void setTcpHost(String tcpHost) {
        this.tcpHost = tcpHost;
    }

    public String getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(String tcpPort) {
        this.tcpPort = tcpPort;
    }
}
