/*
 * Takes an email, asks the server to send a reset code, and on success opens
 * PasswordConfirmActivity for that email. A valid click posts ForgotPasswordRequestEvent on
 * EventBus, and the reply comes back as ForgotPasswordResponseEvent in onEvent. onEvent reads the
 * address saved in mEmail at click time.
 */
package com.ellevik.tuktuk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.ForgotPasswordRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.ForgotPasswordResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;

import de.greenrobot.event.EventBus;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Set from the trimmed field on each valid click and read by onEvent when opening the confirm
     * screen.
     */
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_forgot_password);

        findViewById(R.id.afp_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etEmail = (EditText) findViewById(R.id.afp_et_email);
                // Nothing is sent when validation fails, so the waiting indicator only appears for
                // a request that is posted.
                if(Validator.isValidEmail(ForgotPasswordActivity.this, etEmail)){
                    mEmail = etEmail.getText().toString().trim();
                    showWaiting(ForgotPasswordActivity.this);
                    startForgotPasswordRequestEvent(mEmail);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void startForgotPasswordRequestEvent(String email){
        ForgotPasswordRequestEvent event = new ForgotPasswordRequestEvent();
        event.email = email;
        EventBus.getDefault().post(event);
    }

    public void onEvent(ForgotPasswordResponseEvent event){
        // Dismissed before the status check so it closes on success and error alike; other
        // statuses do nothing more.
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    Toast.makeText(ForgotPasswordActivity.this, event.message,Toast.LENGTH_LONG).show();
                    ActivityManager.startPasswordConfirmActivity(this, mEmail);
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
