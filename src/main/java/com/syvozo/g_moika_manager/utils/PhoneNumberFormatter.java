package com.syvozo.g_moika_manager.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a phone number while it is typed: "89001234567" becomes "8 900 123-45-67" and
 * "+79001234567" becomes "+7 900 123-45-67".
 */
public class PhoneNumberFormatter implements TextWatcher {

    private boolean isFormatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {
            return;
        }
        String text = s.toString();
        String digits = (text.startsWith("+") ? "+" : "") + Utils.extractDigitsFromString(text);
        // Only numbers that start with "+" or "8" have a code to format by; others stay as typed.
        if (Utils.getPhoneCode(digits) == null) {
            return;
        }
        String formatted = Utils.formatFullPhoneNumber(digits);
        if (!formatted.equals(text)) {
            isFormatting = true;
            s.replace(0, s.length(), formatted);
            isFormatting = false;
        }
    }
}
