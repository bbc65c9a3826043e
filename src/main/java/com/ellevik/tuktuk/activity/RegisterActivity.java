/*
 * Collects a name, email and password for a new account, together with the mobile number passed in
 * by VerificationActivity. A valid form shows a spinner and posts a registration request over
 * EventBus that carries the Firebase device token; the reply arrives in onEvent. On success the
 * returned profile is stored, the account is marked as fully set up, the sign-up activities are
 * closed and the main screen starts.
 */
package com.ellevik.tuktuk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.RegisterRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.RegisterResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only when the launch extras carry VerificationActivity.KEY_NUMBER; otherwise it stays
     * null and is sent that way.
     */
    private String mMobileNumber;
    private EditText mETUsername;
    private EditText mETEmail;
    private EditText mETPassword;
    private EditText mETRePassword;
    private String mUsername;
    private String mEmail;
    private String mPassword;
    private String mRePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed from onCreate to onDestroy so that the reply still arrives while the screen
        // is paused.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_register);
        onNewIntent(getIntent());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey(VerificationActivity.KEY_NUMBER))
                mMobileNumber = extras.getString(VerificationActivity.KEY_NUMBER, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_btn_register:
                // The checks run left to right and stop at the first failure; all three values are
                // trimmed before sending, the password included.
                if (Validator.isEmpty(this, mETUsername) && Validator.isValidEmail(this, mETEmail) && Validator.isValidPassword(this, mETPassword, mETRePassword)) {
                    showWaiting(this);
                    startRegisterRequestEvent(mETUsername.getText().toString().trim(), mETEmail.getText().toString().trim(), mETPassword.getText().toString().trim());
                }
                break;
        }
    }

    private void init() {
        findViewById(R.id.ar_btn_register).setOnClickListener(this);
        mETUsername = (EditText) findViewById(R.id.ar_et_username);
        mETEmail = (EditText) findViewById(R.id.ar_et_email);
        mETPassword = (EditText) findViewById(R.id.ar_et_password);
        mETRePassword = (EditText) findViewById(R.id.ar_et_re_password);
    }

    private void startRegisterRequestEvent(String name, String email, String password) {
        // The token can be null before Firebase has issued one. Then no request is posted, the
        // waiting dialog is closed and an alert is shown.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            RegisterRequestEvent r = new RegisterRequestEvent();
            r.tel = mMobileNumber;
            r.name = name;
            r.email = email;
            r.password = password;
            r.deviceToken = token;
            EventBus.getDefault().post(r);
        } else {
            dismissWaiting();
            showAlert(getString(R.string.missing_play_services));
        }
    }

    public void onEvent(RegisterResponseEvent event) {
        dismissWaiting();
        if (event != null)
            switch (event.status) {
                case SUCCESS:
                    // Stores the reply's profile as JSON and sets ALL_DONE, so the session records
                    // a finished account before the next screen opens.
                    SessionManager.getInstance(this).setUserData(RegisterActivity.this, new Gson().toJson(event.response));
                    SessionManager.getInstance(this).setAccountStatus(this, AppConstants.SharedPrefAccountTypes.ALL_DONE);
                    // Finishes this activity and the ones below it with the same affinity, so
                    // pressing Back on the main screen does not return to the sign-up steps.
                    ActivityCompat.finishAffinity(this);
                    ActivityManager.startMainActivity(this);
                    break;
                case ERROR:
                    // On an error the form stays open with its entries so the user can try again.
                    showAlert(event.message + "");
                    break;
            }
    }
}
