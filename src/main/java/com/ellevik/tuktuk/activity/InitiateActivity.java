/*
 * Starts sign-up by phone: the entered number gets the country code put in front and is posted as
 * MobileRequestEvent. A successful MobileResponseEvent opens VerificationActivity for a result.
 * When that screen returns RESULT_OK with a number, the number goes back into the input field
 * without the prefix, so pressing Next again builds the same full number.
 */
package com.ellevik.tuktuk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.MobileRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.MobileResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;

import de.greenrobot.event.EventBus;

public class InitiateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full number with the country code, kept from the click so onEvent can hand it to the
     * verification screen.
     */
    private String mMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_enter_number);
        findViewById(R.id.aen_btn_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aen_btn_next:
                if(Validator.validateMobileNumber(this, (EditText)findViewById(R.id.aen_et_number))){
                    // Validation checks the raw field; the text is then trimmed before the code is
                    // put in front.
                    mMob = AppConstants.LK_COUNTRY_CODE + ((EditText)findViewById(R.id.aen_et_number)).getText().toString().trim();
                    showWaiting(InitiateActivity.this);
                    startMobileRequestEvent(mMob);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results for the RESEND_NUMBER request that come back with RESULT_OK; a null
        // number leaves the field as it is.
        if (requestCode == AppConstants.RequestCode.RESEND_NUMBER) {
            if (resultCode == RESULT_OK) {
                String number = data.getExtras().getString(VerificationActivity.KEY_NUMBER);
                if (number != null) {
                    // It comes back with the country code, which Next puts in front again.
                    if (number.startsWith(AppConstants.LK_COUNTRY_CODE)) {
                        number = number.substring(AppConstants.LK_COUNTRY_CODE.length());
                    }
                    ((EditText) findViewById(R.id.aen_et_number)).setText(number);
                    ((EditText) findViewById(R.id.aen_et_number)).setSelection(number.length());
                }
            }
        }
    }

    private void startMobileRequestEvent(String mobile){
        MobileRequestEvent event = new MobileRequestEvent();
        event.mobile = mobile;
        EventBus.getDefault().post(event);
    }

    public void onEvent(MobileResponseEvent event){
        // Closed before the status check, so the indicator goes away on every reply.
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    // This request code is what onActivityResult checks to recognise the returning
                    // number.
                    ActivityManager.startVerificationActivity(this, mMob, AppConstants.RequestCode.RESEND_NUMBER);
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
