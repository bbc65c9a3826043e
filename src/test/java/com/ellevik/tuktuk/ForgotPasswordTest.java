/*
 * Walks a password reset from end to end. The forgot screen sends a code to a new user's email.
 * The confirm screen takes that code and leads back to login. Logging in with the value from the
 * newest message to that email then reaches the main screen. lastCodeTo reads whatever follows the
 * last ": " of the newest message the server sent to an address.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ellevik.tuktuk.activity.ForgotPasswordActivity;
import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.PasswordConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void resetCodeGetsANewPasswordThatLogsIn() {
        String email = signUp().email;
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.afp_et_email)).setText(email);
        forgot.findViewById(R.id.afp_btn_login).performClick();
        Intent confirmIntent = Screen.started(forgot);
        assertTrue(server().lastMessageTo(email).startsWith("Your TukTuk password reset code: "));
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals(email, confirmIntent.getStringExtra(PasswordConfirmActivity.KEY_EMAIL));

        Activity confirm = Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup().get();
        ((EditText) confirm.findViewById(R.id.apc_tv_code)).setText(lastCodeTo(email));
        confirm.findViewById(R.id.apc_btn_done).performClick();
        Intent loginIntent = Screen.started(confirm);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // By now the newest message to the email carries the new password, so the same lookup
        // yields it.
        logIn(login, email, lastCodeTo(email));
        assertEquals(MainActivity.class.getName(), Screen.started(login).getComponent().getClassName());
    }
}
