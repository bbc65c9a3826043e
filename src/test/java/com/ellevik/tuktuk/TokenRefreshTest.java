package com.ellevik.tuktuk;

import android.content.Intent;
import android.widget.EditText;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.service.AppInstanceIDService;
import com.ellevik.tuktuk.service.webservice.message.AppHeader;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TokenRefreshTest extends AppTest {

    @After
    public void forgetTheToken() {
        AppHeader.api_fire_base = null;
    }

    @Test
    public void refreshedTokenGoesWithTheNextRequest() {
        String email = signUp().email;
        Robolectric.buildService(AppInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(PASSWORD);
        login.findViewById(R.id.al_btn_login).performClick();
        Screen.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server().firebaseTokenTo("/api/v2/login"));
    }
}
