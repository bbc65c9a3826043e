/*
 * Handles Firebase instance-ID token refreshes by reading the current token, logging it and
 * keeping it in the static AppHeader.api_fire_base field; nothing is sent from here.
 */
package com.ellevik.tuktuk.service;

import android.util.Log;

import com.ellevik.tuktuk.service.webservice.message.AppHeader;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AppInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "AppInstanceIDService";
    @Override
    public void onTokenRefresh() {
        // Read inside the refresh callback, so the stored header always gets the newest token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Every AppService call sends it as the X_FIREBASE_TOKEN header.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        AppHeader.api_fire_base = refreshedToken;
    }
}
