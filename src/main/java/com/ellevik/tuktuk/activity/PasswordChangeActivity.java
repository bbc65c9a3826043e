/*
 * Lets a logged-in user change their password. init wires the done button and parses the stored
 * user data into mLoginResponse. A valid click posts PasswordChangeRequestEvent with the current
 * and new passwords and that profile's email and id, and the reply arrives as
 * PasswordChangeResponseEvent. Either outcome is shown in an alert and the screen stays open.
 */
package com.ellevik.tuktuk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordChangeRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordChangeResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mETPassword, mETRePassword, mETCurrentPassword;
    private String mPassword, mRePassword, mCurrentPassword;
    /**
     * Parsed once from the session's stored JSON; supplies the email and user id for every
     * request.
     */
    private LoginResponseEvent.LoginResponse mLoginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_password_change);
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_btn_done:
                // The request goes out only when Validator.isEmpty returns true for the
                // current-password field and isValidPassword returns true for the new and repeated
                // fields. Only the current and new passwords are read and sent; the repeated field
                // takes part in validation alone.
                if (Validator.isEmpty(this, mETCurrentPassword) && Validator.isValidPassword(this, mETPassword, mETRePassword)) {
                    mCurrentPassword = mETCurrentPassword.getText().toString().trim();
                    mPassword = mETPassword.getText().toString().trim();
                    showWaiting(PasswordChangeActivity.this);
                    startPasswordChangeRequestEvent(mCurrentPassword, mPassword);
                }
                break;
        }

    }

    private void init(){
        findViewById(R.id.ar_btn_done).setOnClickListener(this);
        mETCurrentPassword = (EditText)findViewById(R.id.apc_et_current_password);
        mETPassword = (EditText) findViewById(R.id.apc_et_password);
        mETRePassword = (EditText) findViewById(R.id.apc_et_re_password);

        String profileJson = SessionManager.getInstance(this).getUserData();
        // Parsed in onCreate, before any click can be handled. startPasswordChangeRequestEvent reads the
        // email and id from it.
        mLoginResponse = new Gson().fromJson(profileJson, LoginResponseEvent.LoginResponse.class);
    }

    private void startPasswordChangeRequestEvent(String password, String newPassword) {
        PasswordChangeRequestEvent event = new PasswordChangeRequestEvent();
        // The first parameter is the current password, sent as oldPassword; the second becomes the
        // new password.
        event.oldPassword = password;
        event.password = newPassword;
        event.email = mLoginResponse.email;
        event.userId = mLoginResponse.id;
        EventBus.getDefault().post(event);
    }

    public void onEvent(PasswordChangeResponseEvent event){
        // Closed before the status check, so it goes away on any reply.
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                // Success and error both just show the server message, leaving the user on this
                // screen.
                case SUCCESS:
                    showAlert("" + event.message);
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
