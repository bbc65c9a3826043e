/*
 * Checks that a refreshed Firebase instance ID token is sent with the next request. The test signs
 * up, runs AppInstanceIDService with the token-refresh intent, logs in, and compares the token the
 * server saw on the login call with the current instance ID token.
 */
package com.ellevik.tuktuk;

import android.content.Intent;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.service.AppInstanceIDService;
import com.ellevik.tuktuk.service.webservice.message.AppHeader;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class TokenRefreshTest extends AppTest {

    @After
    public void forgetTheToken() {
        // api_fire_base is static, so it is cleared after each test; otherwise the token set here
        // would carry into later tests.
        AppHeader.api_fire_base = null;
    }

    @Test
    public void refreshedTokenGoesWithTheNextRequest() {
        String email = signUp().email;
        Robolectric.buildService(AppInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, PASSWORD);
        // Waiting for the next screen makes sure the login request has been answered before the
        // server is asked what token it saw.
        Screen.started(login);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server().firebaseTokenTo("/api/v2/login"));
    }
}
