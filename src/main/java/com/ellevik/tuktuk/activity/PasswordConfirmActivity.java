/*
 * Finishes a password reset: the user enters the code sent for the email passed in the intent, and
 * code and email are posted as PasswordResetRequestEvent. On a successful
 * PasswordResetResponseEvent the activity clears its part of the back stack and opens login.
 * onCreate calls onNewIntent, so the first intent and later ones are read the same way.
 */
package com.ellevik.tuktuk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordResetRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordResetResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;

import de.greenrobot.event.EventBus;

public class PasswordConfirmActivity extends BaseActivity {

    private String mEmail;

    /**
     * Extra key for the email; the screen that starts this one must store the address under this
     * exact name.
     */
    public static final String KEY_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_password_confirm);
        onNewIntent(getIntent());
        findViewById(R.id.apc_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etCode = (EditText) findViewById(R.id.apc_tv_code);
                // The code is sent only when Validator.isEmpty returns true for the field; the
                // trimmed text becomes the token.
                if(Validator.isEmpty(PasswordConfirmActivity.this, etCode)){
                    String code = etCode.getText().toString().trim();
                    showWaiting(PasswordConfirmActivity.this);
                    startPasswordResetRequestEvent(code);
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey(KEY_EMAIL)){
                // The default of "" is used only when the key maps to null; if the key is absent,
                // mEmail keeps its earlier value.
                mEmail = bundle.getString(KEY_EMAIL, "");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void startPasswordResetRequestEvent(String code){
        PasswordResetRequestEvent event = new PasswordResetRequestEvent();
        event.email = mEmail;
        event.tokenNo = code;
        EventBus.getDefault().post(event);
    }

    public void onEvent(PasswordResetResponseEvent event){
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    Toast.makeText(PasswordConfirmActivity.this, event.message,Toast.LENGTH_LONG).show();
                    // finishAffinity closes this activity and those below it in the current task
                    // that share its affinity, before the login screen is started.
                    ActivityCompat.finishAffinity(PasswordConfirmActivity.this);
                    ActivityManager.startLoginActivity(PasswordConfirmActivity.this);
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
