/*
 * Walks the phone sign-up flow against the test server: entering a number, reading the code the
 * server sent from its outbox, verifying it, resending it, changing the number, and registering.
 * Robolectric does not chain activities, so each test takes the intent a screen started through
 * Screen.started and builds the next activity from it. Outbox entries are arrays whose first
 * element is the recipient number, and counts are taken before an action so that only new messages
 * are checked.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ellevik.tuktuk.activity.InitiateActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.RegisterActivity;
import com.ellevik.tuktuk.activity.VerificationActivity;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /**
     * The key must match the extra the activities use for the number, since the assertions read
     * the number back through it.
     */
    private static final String KEY_NUMBER = "com.android.jachdev.tuktuk.activity.KEY_NUMBER";

    /** Types the number into the field and taps Next; returns the next screen's intent once it is started. */
    private Intent next(Activity initiate, String typed) {
        ((EditText) initiate.findViewById(R.id.aen_et_number)).setText(typed);
        initiate.findViewById(R.id.aen_btn_next).performClick();
        // Screen.started waits up to ten seconds for the next screen, because the send request is
        // answered off the main thread; if no screen starts in that time, it fails.
        return Screen.started(initiate);
    }

    private void typeCode(Activity verification, String code) {
        // Box i gets character i of the code, so the code must be at least six characters long;
        // for "123456", the first box gets "1" and the sixth gets "6".
        int[] boxes = {R.id.av_et_one, R.id.av_et_two, R.id.av_et_three, R.id.av_et_four, R.id.av_et_five, R.id.av_et_six};
        for (int i = 0; i < 6; i++) {
            ((EditText) verification.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void numberWithoutCountryCodeSendsACodeAndOpensVerification() {
        String tel = newNumber();
        Activity initiate = Robolectric.buildActivity(InitiateActivity.class).setup().get();

        // The first three characters, the prefix, are dropped; the assertions show the app adds
        // them back, since both the SMS and the extra carry the full number.
        Intent next = next(initiate, tel.substring(3));
        assertTrue(server().lastMessageTo(tel).startsWith("Your TukTuk verification code: "));
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tel, next.getStringExtra(KEY_NUMBER));
    }

    @Test
    public void emptyNumberIsRefused() {
        Activity initiate = Robolectric.buildActivity(InitiateActivity.class).setup().get();
        // The outbox size is noted first, because other tests may have added messages already.
        int sent = server().outbox().size();

        initiate.findViewById(R.id.aen_btn_next).performClick();
        // The dialog text doubles as the failure message.
        assertTrue(Screen.dialog(), Screen.dialog().contains("This is a required field."));
        assertEquals(sent, server().outbox().size());
        assertNull(shadowOf(initiate).getNextStartedActivity());
    }

    @Test
    public void codeFromTheOutboxOpensRegistration() {
        String tel = newNumber();
        Activity initiate = Robolectric.buildActivity(InitiateActivity.class).setup().get();
        Activity verification = Robolectric.buildActivity(VerificationActivity.class, next(initiate, tel.substring(3)))
                .setup().get();

        // lastCodeTo reads the code out of the server's latest message to this number.
        typeCode(verification, lastCodeTo(tel));
        verification.findViewById(R.id.av_btn_verify).performClick();
        Intent next = Screen.started(verification);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tel, next.getStringExtra(KEY_NUMBER));
    }

    @Test
    public void resendCodeSendsANewCode() {
        String tel = newNumber();
        Activity initiate = Robolectric.buildActivity(InitiateActivity.class).setup().get();
        Activity verification = Robolectric.buildActivity(VerificationActivity.class, next(initiate, tel.substring(3)))
                .setup().get();
        int sent = server().outbox().size();

        verification.findViewById(R.id.av_tv_resend_code).performClick();
        // The toast appears only after the resend request returns, so the test waits for it.
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A verification code has been sent to " + tel, ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, server().outbox().size());
        // The new message sits at the old outbox size as its index, and it must go to the full
        // number.
        assertEquals(tel, server().outbox().get(sent)[0]);
    }

    @Test
    public void changeNumberPutsTheNumberBackToBeSentAgain() {
        String tel = newNumber();
        Activity initiate = Robolectric.buildActivity(InitiateActivity.class).setup().get();
        Intent started = next(initiate, tel.substring(3));
        Activity verification = Robolectric.buildActivity(VerificationActivity.class, started).setup().get();

        verification.findViewById(R.id.av_tv_change_number).performClick();
        assertTrue(verification.isFinishing());
        // Robolectric does not route the finished activity's result on its own, so the result is
        // handed to the initiate screen along with the intent that started verification.
        shadowOf(initiate).receiveResult(started, shadowOf(verification).getResultCode(),
                shadowOf(verification).getResultIntent());
        EditText field = initiate.findViewById(R.id.aen_et_number);
        assertEquals(tel.substring(3), field.getText().toString());

        int sent = server().outbox().size();
        // Sending again from the restored field, which has no prefix, must reach the same full
        // number.
        next(initiate, field.getText().toString());
        assertEquals(tel, server().outbox().get(sent)[0]);
    }

    @Test
    public void registeringStoresTheUserAndOpensTheMap() {
        String tel = newNumber();
        // Sending and submitting the PIN straight to the server verifies the number without
        // building those screens, so the register screen can be opened directly with the number
        // extra.
        post("pinsubs/sendpin", "{\"mobile\":\"" + tel + "\"}");
        post("pinsubs/submitpin", "{\"mobile\":\"" + tel + "\",\"pin\":\"" + lastCodeTo(tel) + "\"}");
        // Building the email from the number, minus its first character, gives each new number its
        // own address.
        String email = tel.substring(1) + "@example.com";
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra(KEY_NUMBER, tel)).setup().get();

        ((EditText) register.findViewById(R.id.ar_et_username)).setText("Ann");
        ((EditText) register.findViewById(R.id.ar_et_email)).setText(email);
        ((EditText) register.findViewById(R.id.ar_et_password)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.ar_et_re_password)).setText(PASSWORD);
        register.findViewById(R.id.ar_btn_register).performClick();
        assertEquals(MainActivity.class.getName(), Screen.started(register).getComponent().getClassName());
        LoginResponseEvent.LoginResponse user = SessionManager.getInstance(app).getLoginResponse();
        assertEquals(email, user.email);
        assertEquals(tel, user.tel);
        // After registering, the session holds the user's email and number and marks the account
        // ALL_DONE.
        assertEquals(AppConstants.SharedPrefAccountTypes.ALL_DONE, SessionManager.getInstance(app).getAccountStatus());
    }
}
