package com.ellevik.tuktuk.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.LoginRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * The launcher. A signed-in user goes straight on to the map; anyone else logs in with email and password, or
 * goes on to sign up, a forgotten password or the terms.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mETEmail;
    private EditText mETPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionManager.getInstance(this).getAccountStatus() == AppConstants.SharedPrefAccountTypes.ALL_DONE) {
            ActivityManager.startMainActivity(this);
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        mETEmail = (EditText) findViewById(R.id.al_et_email);
        mETPassword = (EditText) findViewById(R.id.al_et_password);
        findViewById(R.id.al_btn_login).setOnClickListener(this);
        findViewById(R.id.al_tv_register).setOnClickListener(this);
        findViewById(R.id.al_tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.al_tv_terms).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_btn_login:
                if (Validator.isValidEmail(this, mETEmail) && Validator.isEmpty(this, mETPassword)) {
                    showWaiting(this);
                    LoginRequestEvent event = new LoginRequestEvent();
                    event.email = mETEmail.getText().toString().trim();
                    event.password = mETPassword.getText().toString().trim();
                    EventBus.getDefault().post(event);
                }
                break;
            case R.id.al_tv_register:
                ActivityManager.startInitiateActivity(this);
                break;
            case R.id.al_tv_forgot_password:
                ActivityManager.startForgotPasswordActivity(this);
                break;
            case R.id.al_tv_terms:
                ActivityManager.startTermsActivity(this);
                break;
        }
    }

    public void onEvent(LoginResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    SessionManager.getInstance(this).setUserData(this, new Gson().toJson(event.response));
                    SessionManager.getInstance(this).setAccountStatus(this, AppConstants.SharedPrefAccountTypes.ALL_DONE);
                    ActivityCompat.finishAffinity(this);
                    ActivityManager.startMainActivity(this);
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
