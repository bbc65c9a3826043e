/*
 * Keeps one process-wide set of session values (phone number, username, profile JSON, onboarding
 * status, last latitude and longitude) and mirrors each of them to a private SharedPreferences
 * file. getInstance creates the instance on first use and, when given a context, fills its fields
 * from preferences. Each setter updates the field and then writes it with a synchronous commit.
 * logoutSession clears the stored values, drops the instance and restarts at the login screen, so
 * the next getInstance call rebuilds everything from preferences.
 */
package com.ellevik.tuktuk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.google.gson.Gson;

/**
 * Session Manager will use for addition and store session values
 */
public class SessionManager {

    private String mPhoneNumber;
    private String mUsername;
    private String mProfileData;

    /**
     * Coordinates are stored as strings, default to "0.0" and are parsed again on every getLat or
     * getLng call.
     */
    private String mLat = "0.0";
    private String mLng = "0.0";

    private static SessionManager mInstance;
    private int mAccountStatus = AppConstants.SharedPrefAccountTypes.TC_AGREE;

    private SessionManager() {
    }

    /**
     * With a null context the instance is returned without any loading, so on a first call phone
     * number, username and profile data are still null.
     */
    public static SessionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SessionManager();
        }

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
            // Identity fields are reloaded only while the in-memory phone number is null or empty;
            // once a number is set, later calls keep the in-memory username, profile and status
            // even if the stored values differ.
            if (mInstance.mPhoneNumber == null || mInstance.mPhoneNumber.isEmpty()) {
                mInstance.mPhoneNumber = sharedPreferences.getString(AppConstants.SharedPrefKeys.PHONE_NUMBER, "");
                mInstance.mUsername = sharedPreferences.getString(AppConstants.SharedPrefKeys.USERNAME, "");
                mInstance.mProfileData = sharedPreferences.getString(AppConstants.SharedPrefKeys.PROFILE_DATA, "");
                mInstance.mAccountStatus = sharedPreferences.getInt(AppConstants.SharedPrefKeys.ACCOUNT_STATUS, AppConstants.SharedPrefAccountTypes.TC_AGREE);
            }

            // Coordinates, unlike the fields above, are re-read from preferences on every call
            // that passes a context.
            mInstance.mLat = sharedPreferences.getString(AppConstants.SharedPrefKeys.LAT, "0.0");
            mInstance.mLng = sharedPreferences.getString(AppConstants.SharedPrefKeys.LNG, "0.0");
        }

        return mInstance;
    }

    /**
     * Removes five keys but writes ACCOUNT_STATUS as NUMBER_ENTER instead of removing it. apply
     * writes in the background, and nulling mInstance makes the next getInstance build a fresh
     * object that reads those reset values. NEW_TASK lets a non-Activity context start the screen,
     * and CLEAR_TASK together with it empties the existing task so the login screen becomes its
     * root.
     */
    public static void logoutSession(Context context) {
        SharedPreferences settings = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(AppConstants.SharedPrefKeys.PHONE_NUMBER);
        editor.remove(AppConstants.SharedPrefKeys.USERNAME);
        editor.remove(AppConstants.SharedPrefKeys.LAT);
        editor.remove(AppConstants.SharedPrefKeys.LNG);
        editor.remove(AppConstants.SharedPrefKeys.PROFILE_DATA);
        editor.putInt(AppConstants.SharedPrefKeys.ACCOUNT_STATUS, AppConstants.SharedPrefAccountTypes.NUMBER_ENTER);
        editor.apply();

        mInstance = null;

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public String getPhoneNumber() {

        return mPhoneNumber;
    }

    /**
     * Double.valueOf throws NumberFormatException if setLat stored a non-numeric string, and
     * NullPointerException if it stored null.
     */
    public Double getLat() {
        return Double.valueOf(mLat);
    }

    public Double getLng() {
        return Double.valueOf(mLng);
    }

    public String getUsername() {
        return mUsername;
    }

    public int getAccountStatus() {
        return mAccountStatus;
    }

    public String getUserData() {
        return mProfileData;
    }

    /**
     * Parses the stored profile JSON again on every call, so each caller gets a new object and
     * changes to it are not saved.
     */
    public LoginResponseEvent.LoginResponse getLoginResponse() {
        return new Gson().fromJson(mProfileData, LoginResponseEvent.LoginResponse.class);
    }

    /**
     * Writes to preferences only when the value differs from the one in memory, which avoids a
     * disk write when the same number is set again; the field is assigned in either case.
     */
    public void setPhoneNumber(Context context, String phoneNumber) {
        if ((mPhoneNumber == null) || !mPhoneNumber.equals(phoneNumber)) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(AppConstants.SharedPrefKeys.PHONE_NUMBER, phoneNumber);
            editor.commit();
        }
        mPhoneNumber = phoneNumber;
    }

    /**
     * Like the other setters below, updates the field first and then writes it with commit, which
     * blocks the calling thread until the write finishes.
     */
    public void setUsername(Context context, String username) {
        mUsername = username;
        SharedPreferences pref = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AppConstants.SharedPrefKeys.USERNAME, mUsername);
        editor.commit();
    }

    public void setLat(Context context, String lat) {
        mLat = lat;
        SharedPreferences pref = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AppConstants.SharedPrefKeys.LAT, mLat);
        editor.commit();
    }

    public void setLng(Context context, String lng) {
        mLng = lng;
        SharedPreferences pref = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AppConstants.SharedPrefKeys.LNG, mLng);
        editor.commit();
    }

    /**
     * Takes any int; callers are expected to pass one of the SharedPrefAccountTypes codes.
     */
    public void setAccountStatus(Context context, int accountStatus) {
        mAccountStatus = accountStatus;
        SharedPreferences pref = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(AppConstants.SharedPrefKeys.ACCOUNT_STATUS, mAccountStatus);
        editor.commit();
    }

    public void setUserData(Context context, String data) {
        mProfileData = data;
        SharedPreferences pref = context.getSharedPreferences(AppConstants.SharedPrefKeys.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AppConstants.SharedPrefKeys.PROFILE_DATA, mProfileData);
        editor.commit();
    }
}
