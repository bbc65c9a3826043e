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
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTest {

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        Screen.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void resetCodeGetsANewPasswordThatLogsIn() {
        String email = signUp().email;
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.afp_et_email)).setText(email);
        forgot.findViewById(R.id.afp_btn_login).performClick();
        Intent confirmIntent = started(forgot);
        assertTrue(server().lastMessageTo(email).startsWith("Your TukTuk password reset code: "));
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals(email, confirmIntent.getStringExtra(PasswordConfirmActivity.KEY_EMAIL));

        Activity confirm = Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup().get();
        ((EditText) confirm.findViewById(R.id.apc_tv_code)).setText(lastCodeTo(email));
        confirm.findViewById(R.id.apc_btn_done).performClick();
        Intent loginIntent = started(confirm);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.al_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(lastCodeTo(email));
        login.findViewById(R.id.al_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }
}
