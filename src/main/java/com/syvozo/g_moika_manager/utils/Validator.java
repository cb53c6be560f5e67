/*
 * Validates login input by length only: email at most 40 characters, password more than 4.
 */
package com.syvozo.g_moika_manager.utils;

public class Validator {

    public static boolean isEmailValid(String email) {
        return email.length() <=  40;
    }

    public static boolean isPasswordValid(String password) {
        return password.length() >  4;
    }
}
