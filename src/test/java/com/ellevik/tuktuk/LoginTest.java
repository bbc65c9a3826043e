/*
 * Logs in through the login screen as a newly signed-up user. The right password opens the main
 * screen, stores the user's id and ALL_DONE in the session, and logs nothing that contains the
 * password. A wrong password shows the server's error message in a dialog.
 */
package com.ellevik.tuktuk;


import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * Builds a fresh login screen with no intent and types the credentials through AppTest.logIn.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, password);
        return login;
    }

    @Test
    public void goodCredentialsOpenTheMapAndStoreTheUser() {
        LoginResponseEvent.LoginResponse user = signUp();

        LoginActivity login = logIn(user.email, PASSWORD);
        assertEquals(MainActivity.class.getName(), Screen.started(login).getComponent().getClassName());
        assertEquals(user.id, SessionManager.getInstance(app).getLoginResponse().id);
        assertEquals(AppConstants.SharedPrefAccountTypes.ALL_DONE, SessionManager.getInstance(app).getAccountStatus());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(PASSWORD)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginResponseEvent.LoginResponse user = signUp();

        logIn(user.email, "wrong-password");
        // Waits for any dialog text to appear, then checks that it carries the server's error.
        Screen.waitFor(() -> !Screen.dialog().isEmpty());
        assertTrue(Screen.dialog(), Screen.dialog().contains("Invalid e-mail or password"));
    }
}
