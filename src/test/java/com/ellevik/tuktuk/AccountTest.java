package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.PasswordChangeActivity;
import com.ellevik.tuktuk.activity.ProfileActivity;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    private ProfileActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.nav_profile);
        return Robolectric.buildActivity(ProfileActivity.class, started(main, ProfileActivity.class)).setup().get();
    }

    /** The screen the activity started, checked to be of that class. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(new ComponentName(from, screen), next == null ? null : next.getComponent());
        return next;
    }

    @Test
    public void profileShowsTheUserAndKeepsAnEditedName() {
        LoginResponseEvent.LoginResponse user = signIn();
        ProfileActivity profile = openProfile();
        String shown = Screen.text(profile.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains(user.name) && shown.contains(user.tel) && shown.contains(user.email));

        shadowOf(profile).clickMenuItem(R.id.nav_edit);
        ((EditText) profile.findViewById(R.id.ap_et_username)).setText("Nimal Perera");
        shadowOf(profile).clickMenuItem(R.id.nav_edit);
        Screen.waitFor(() -> "Nimal Perera".equals(SessionManager.getInstance(app).getLoginResponse().name));
        assertEquals("Nimal Perera", post("login", "{\"email\":\"" + user.email + "\",\"password\":\"" + PASSWORD
                + "\"}").getAsJsonObject("data").get("name").getAsString());
        assertEquals("Nimal Perera", ((EditText) openProfile().findViewById(R.id.ap_et_username)).getText().toString());
    }

    @Test
    public void changedPasswordLogsInAndMismatchIsRefused() {
        LoginResponseEvent.LoginResponse user = signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.ap_btn_change_password).performClick();
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class,
                started(profile, PasswordChangeActivity.class)).setup().get();
        ((EditText) change.findViewById(R.id.apc_et_current_password)).setText(PASSWORD);
        ((EditText) change.findViewById(R.id.apc_et_password)).setText("newpass9");
        ((EditText) change.findViewById(R.id.apc_et_re_password)).setText("newpass8");
        change.findViewById(R.id.ar_btn_done).performClick();
        assertTrue(Screen.dialog(), Screen.dialog().contains("Passwords do not match."));

        // Had the refused attempt been sent, the current password would no longer be PASSWORD.
        ((EditText) change.findViewById(R.id.apc_et_re_password)).setText("newpass9");
        change.findViewById(R.id.ar_btn_done).performClick();
        Screen.waitFor(() -> !Screen.dialog().isEmpty());
        assertTrue(Screen.dialog(), Screen.dialog().contains("Your password has been changed"));

        SessionManager.getInstance(app).setAccountStatus(app, AppConstants.SharedPrefAccountTypes.NUMBER_ENTER);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, user.email, "newpass9");
        Screen.waitFor(() -> SessionManager.getInstance(app).getAccountStatus() == AppConstants.SharedPrefAccountTypes.ALL_DONE);
        started(login, MainActivity.class);
    }

    @Test
    public void logOutForgetsTheUser() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.nav_logout);
        Intent next = started(main, LoginActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(SessionManager.getInstance(app).getUserData().isEmpty());
        assertNotEquals(AppConstants.SharedPrefAccountTypes.ALL_DONE, SessionManager.getInstance(app).getAccountStatus());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.al_et_email));
    }
}
