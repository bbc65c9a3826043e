/*
 * Starts the app's screens from static helpers. Most helpers build an explicit Intent for one
 * activity, add extras under keys that the target activity defines, and pass it to one of two
 * private launchers. Both launchers catch and print any exception, so a failed launch only leaves
 * a stack trace. Helpers that want a result need an Activity, because startActivityForResult is an
 * Activity method. startSettings calls the context directly, so its failures reach the caller.
 */
package com.ellevik.tuktuk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.activity.DriverDetailActivity;
import com.ellevik.tuktuk.activity.DriversActivity;
import com.ellevik.tuktuk.activity.ForgotPasswordActivity;
import com.ellevik.tuktuk.activity.InitiateActivity;
import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.PasswordChangeActivity;
import com.ellevik.tuktuk.activity.PasswordConfirmActivity;
import com.ellevik.tuktuk.activity.PickDestinationActivity;
import com.ellevik.tuktuk.activity.ProfileActivity;
import com.ellevik.tuktuk.activity.RegisterActivity;
import com.ellevik.tuktuk.activity.SupportActivity;
import com.ellevik.tuktuk.activity.TermsActivity;
import com.ellevik.tuktuk.activity.TripHistoryActivity;
import com.ellevik.tuktuk.activity.VerificationActivity;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity manager.
 * Manager class to call all the activity transitions.
 */
public class ActivityManager {

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(context, intent);
    }

    /**
     * The number goes under VerificationActivity.KEY_NUMBER, so RegisterActivity has to read it
     * with that same key.
     */
    public static void startRegisterActivity(Context context, String number) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(VerificationActivity.KEY_NUMBER, number);
        startActivity(context, intent);
    }

    public static void startInitiateActivity(Context context) {
        Intent intent = new Intent(context, InitiateActivity.class);
        startActivity(context, intent);
    }

    /**
     * The context must be an Activity. The cast runs before the launcher's try, so any other
     * context throws ClassCastException to the caller. The result comes back tagged with
     * requestCode.
     */
    public static void startVerificationActivity(Context context, String mobileNumber, int requestCode) {
        Intent intent = new Intent(context, VerificationActivity.class);
        intent.putExtra(VerificationActivity.KEY_NUMBER, mobileNumber);
        startActivityForResult((Activity) context, intent, requestCode);
    }

    public static void startDestination(Context context, int requestCode) {
        Intent intent = new Intent(context, PickDestinationActivity.class);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(context, intent);
    }

    public static void startProfileActivity(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        startActivity(context, intent);
    }

    /**
     * Uses the webservice NotifiedDriver model, not com.ellevik.tuktuk.object.NotifiedDriver.
     * The list must really be an ArrayList of Parcelables, or the cast or putExtra fails. The
     * result arrives as CLEAR_MAP.
     */
    public static void startRideEstimationActivity(Activity context, List<NotifiedDriver> mDriversList, long tripId, String source, String destination, String distance) {
        Intent intent = new Intent(context, DriversActivity.class);
        intent.putParcelableArrayListExtra(DriversActivity.KEY_DRIVER_DATE, (ArrayList) mDriversList);
        intent.putExtra(DriversActivity.KEY_TRIP_ID, tripId);
        intent.putExtra(DriversActivity.KEY_TRIP_START, source);
        intent.putExtra(DriversActivity.KEY_TRIP_END, destination);
        intent.putExtra(DriversActivity.KEY_TRIP_DISTANCE, distance);
        startActivityForResult(context, intent, AppConstants.RequestCode.CLEAR_MAP);
    }

    /**
     * Skips a null intent, and catches and prints any exception from the launch, so callers never
     * see a failure.
     */
    private static void startActivity(Context context, Intent intent) {
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same guard as startActivity, for launches whose result returns to the given
     * Activity with requestCode.
     */
    private static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        if (intent != null) {
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system details page for this app, named by a package: URI built from the context's
     * package name.
     */
    public static void startSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start from a non-Activity context; there is no try here, so a launch
        // failure reaches the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPasswordChangeActivity(Context context) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        startActivity(context, intent);
    }

    /**
     * Passes the email under PasswordConfirmActivity.KEY_EMAIL for the confirm screen to read.
     */
    public static void startPasswordConfirmActivity(Context context, String email) {
        Intent intent = new Intent(context, PasswordConfirmActivity.class);
        intent.putExtra(PasswordConfirmActivity.KEY_EMAIL, email);
        startActivity(context, intent);
    }

    public static void startTermsActivity(Context context) {
        Intent intent = new Intent(context, TermsActivity.class);
        startActivity(context, intent);
    }

    public static void startSupportActivity(Context context) {
        Intent intent = new Intent(context, SupportActivity.class);
        startActivity(context, intent);
    }

    public static void startTripHistoryActivity(Context context) {
        Intent intent = new Intent(context, TripHistoryActivity.class);
        startActivity(context, intent);
    }

    public static void startForgotPasswordActivity(Context context) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        startActivity(context, intent);
    }

    /**
     * Sends one driver with the trip id, start, end and distance under DriverDetailActivity's
     * keys; this is a plain start, so no result comes back.
     */
    public static void startDriverDetailActivity(Context context, NotifiedDriver driver, Long tripId, String source, String destination, String distance) {
        Intent intent = new Intent(context, DriverDetailActivity.class);
        intent.putExtra(DriverDetailActivity.KEY_DRIVER_DETAIL, driver);
        intent.putExtra(DriverDetailActivity.KEY_DRIVER_KEY, tripId);
        intent.putExtra(DriverDetailActivity.KEY_TRIP_START, source);
        intent.putExtra(DriverDetailActivity.KEY_TRIP_END, destination);
        intent.putExtra(DriverDetailActivity.KEY_TRIP_DISTANCE, distance);
        startActivity(context, intent);
    }
}
