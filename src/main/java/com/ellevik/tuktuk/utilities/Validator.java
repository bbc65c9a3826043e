/*
 * Checks text in Android views; on each failure it shows an alert through Helper.showAlert and
 * returns false, so callers need only the boolean. Checks build on each other: isNull, then
 * isEmpty, then a format rule. Because each stage alerts only on its own failure, at most one
 * alert appears per call.
 */
package com.ellevik.tuktuk.utilities;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevik.tuktuk.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validators to validate mobile number and email address.
 */
public class Validator {

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Inclusive bounds on the untrimmed length of password1: 5 to 16 characters.
     */
    public final static int MAX_PASSWORD_CHAR_LIMIT = 16;
    public final static int MIN_PASSWORD_CHAR_LIMIT = 5;

    public static boolean validateMobileNumber(Context context, EditText view) {

        if (isEmpty(context, view)) {
            String mobileNumber = view.getText().toString().trim();

            // The prefix from AppConstants.LK_COUNTRY_CODE is prepended, so prefix plus typed
            // digits must be '+' and 11 or 12 digits; matches() tests the whole string, as in
            // "+12345678901".
            mobileNumber = AppConstants.LK_COUNTRY_CODE + mobileNumber;

            Pattern pattern = Pattern.compile("^(\\+\\d{11,12})");
            if (pattern.matcher(mobileNumber).matches()) {
                return true;
            } else {
                Helper.showAlert(context, mobileNumber + AppConstants.Alert.INVALID_MOBILE_NUMBER);
                return false;
            }
        }
        return false;
    }

    /**
     * Expects a complete number: no trimming and no prefix, so it must already start with '+', and
     * surrounding spaces fail.
     */
    public static boolean validateMobileNumber(Context context, String number) {

        Pattern pattern = Pattern.compile("^(\\+\\d{11,12})");
        if (pattern.matcher(number).matches()) {
            return true;
        } else {
            Helper.showAlert(context, number + AppConstants.Alert.INVALID_MOBILE_NUMBER);
            return false;
        }
    }

    /**
     * Returns true if the view is not null, otherwise shows an alert.
     */
    public static boolean isNull(Context context, View view) {
        if (view != null) {
            return true;
        } else {
            Helper.showAlert(context, AppConstants.Alert.UNKNOWN_ERROR_OCCURED);
            return false;
        }
    }

    /**
     * Returns true if the view has text, otherwise shows an alert and sets an error.
     */

    public static boolean isEmpty(Context context, TextView view) {
        // Text is trimmed, so whitespace alone counts as blank; a null view was already alerted by
        // isNull, so only false comes back.
        if (isNull(context, view)) {
            String text = view.getText().toString().trim();

            if (text.length() != 0) {
                return true;
            } else {
                String errorMsg = AppConstants.Alert.REQUIRED_FIELD;
                Helper.showAlert(context, errorMsg);
                setError(view, errorMsg);
                return false;
            }
        }

        return false;
    }

    /**
     * Same as the two-argument form, but the caller's message is used for both the alert and the
     * inline error.
     */
    public static boolean isEmpty(Context context, TextView view, String error) {
        if (isNull(context, view)) {
            String text = view.getText().toString().trim();

            if (text.length() != 0) {
                return true;
            } else {
                Helper.showAlert(context, error);
                setError(view, error);
                return false;
            }
        }

        return false;
    }

    private static void setError(TextView view, String message) {
        view.setError(message);
    }

    public static boolean isValidEmail(Context context, EditText view) {

        if (isEmpty(context, view)) {
            String email = view.getText().toString().trim();
            Pattern pattern;
            Matcher matcher;
            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(email);
            if (matcher.matches()) {
                return true;
            } else {
                // Unlike the blank case, a malformed address only alerts; no inline error is set
                // on the view.
                String errorMsg = AppConstants.Alert.INVALID_EMAIL;
                Helper.showAlert(context, errorMsg);
                return false;
            }
        }
        return false;
    }

    public static boolean isValidPassword(Context context, EditText view1, EditText view2) {

        // If the first field is blank the second is not checked, so only one alert shows.
        // Passwords are read untrimmed, so spaces count toward length and equality.
        if (isEmpty(context, view1) && isEmpty(context, view2)) {
            String password1 = view1.getText().toString();
            String password2 = view2.getText().toString();
            // Only the length of password1 is checked; equality then forces the same length on
            // password2. Example: "abcd" (4) fails the range, while "abcde" against "abcdf" passes
            // it and fails the match.
            if ((Validator.MIN_PASSWORD_CHAR_LIMIT) <= password1.length() && password1.length() <= (Validator.MAX_PASSWORD_CHAR_LIMIT)) {
                if (password1.equals(password2)) {
                    return true;
                } else {
                    String errorMsg = AppConstants.Alert.PASSWORD_NOT_MATCHED;
                    Helper.showAlert(context, errorMsg);
                    return false;
                }
            } else {
                String errorMsg = "Password must be at least " + Validator.MIN_PASSWORD_CHAR_LIMIT + " to " + Validator.MAX_PASSWORD_CHAR_LIMIT + " characters.";
                Helper.showAlert(context, errorMsg);
                return false;
            }
        }
        return false;
    }
}
