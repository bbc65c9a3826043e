/*
 * Drives the PIN verification screen for a mobile number passed in through the launching intent
 * under KEY_NUMBER. Six single-character boxes move focus forward as digits are typed, and the
 * verify button joins them into one PIN string that is posted on the default EventBus as a
 * PinRequestEvent. Replies arrive through the two onEvent methods, which exist only while the
 * activity is registered, between onCreate and onDestroy. A successful PIN reply opens
 * registration. A resend posts a MobileRequestEvent instead, and "change number" hands the current
 * number back to the caller as the activity result.
 */
package com.ellevik.tuktuk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.MobileRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.MobileResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PinRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PinResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;

import de.greenrobot.event.EventBus;

public class VerificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both to read the number from the incoming intent and to return it in the
     * result intent when the user chooses to change number.
     */
    public static final String KEY_NUMBER = "com.android.jachdev.tuktuk.activity.KEY_NUMBER";

    private TextView mTVVerificationText;
    private Button mBTNVerify;

    private EditText mETOne;
    private EditText mETTwo;
    private EditText mETThree;
    private EditText mETFour;
    private EditText mETFive;
    private EditText mETSix;

    /**
     * Set only by onNewIntent, and read by initData, the PIN request and the result intent, so it
     * must be filled before init and initData run.
     */
    private String mMobileNumber;
    /**
     * Last PIN assembled from the six boxes, overwritten on each accepted verify click.
     */
    private String mPin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the layout and intent are handled means a reply event can already
        // reach the onEvent methods during setup.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_verification);
        // Reusing onNewIntent here loads mMobileNumber from the launching intent before initData
        // formats it into the prompt text.
        onNewIntent(getIntent());
        init();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mTVVerificationText = (TextView) findViewById(R.id.av_tv_verification_text);
        mBTNVerify = (Button) findViewById(R.id.av_btn_verify);

        mETOne = (EditText) findViewById(R.id.av_et_one);
        mETTwo = (EditText) findViewById(R.id.av_et_two);
        mETThree = (EditText) findViewById(R.id.av_et_three);
        mETFour = (EditText) findViewById(R.id.av_et_four);
        mETFive = (EditText) findViewById(R.id.av_et_five);
        mETSix = (EditText) findViewById(R.id.av_et_six);


        mBTNVerify.setOnClickListener(this);
        findViewById(R.id.av_tv_resend_code).setOnClickListener(this);
        findViewById(R.id.av_tv_change_number).setOnClickListener(this);

        // Each box gets its own watcher so that a filled box knows which box comes next, chaining
        // one to six.
        mETOne.addTextChangedListener(mTextWatcherOne);
        mETTwo.addTextChangedListener(mTextWatcherTwo);
        mETThree.addTextChangedListener(mTextWatcherThree);
        mETFour.addTextChangedListener(mTextWatcherFour);
        mETFive.addTextChangedListener(mTextWatcherFive);
        mETSix.addTextChangedListener(mTextWatcherSix);
    }

    private TextWatcher mTextWatcherOne = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Moves forward only when the box holds exactly one character, so typing "4" shifts
            // focus to box two, while deleting the character leaves focus where it is.
            if (s.length() == 1)
                mETTwo.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mTextWatcherTwo = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 1)
                mETThree.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mTextWatcherThree = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 1)
                mETFour.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mTextWatcherFour = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 1)
                mETFive.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mTextWatcherFive = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 1)
                mETSix.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The last box has no next box, so its watcher does nothing and focus stays there after the
     * sixth digit.
     */
    private TextWatcher mTextWatcherSix = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initData() {
        // Substitutes the number by plain text replacement of the literal "%d" token rather than
        // by format arguments, so the stored string must contain that exact token.
        String message = getString(R.string.enter_verification_number).replace("%d", mMobileNumber);
        mTVVerificationText.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.av_btn_verify:
                // Proceeds only when Validator.isEmpty returns true for all six boxes, and the
                // checks stop at the first false one.
                if (Validator.isEmpty(this, mETOne) && Validator.isEmpty(this, mETTwo)
                        && Validator.isEmpty(this, mETThree) && Validator.isEmpty(this, mETFour)
                        && Validator.isEmpty(this, mETFive) && Validator.isEmpty(this, mETSix)) {
                    // Trimmed box texts are joined in box order, so boxes holding "1" through "6"
                    // give the PIN "123456".
                    mPin = mETOne.getText().toString().trim() + mETTwo.getText().toString().trim() + mETThree.getText().toString().trim()
                            + mETFour.getText().toString().trim() + mETFive.getText().toString().trim() + mETSix.getText().toString().trim();
                    // The waiting indicator shown here is dismissed by onEvent(PinResponseEvent)
                    // when the reply arrives.
                    showWaiting(this);
                    startPinRequestEvent(mPin);
                }

                break;
            case R.id.av_tv_resend_code:
                // A resend needs a number to send, and an alert is shown instead when none arrived
                // with the intent.
                if (mMobileNumber!= null) {
                    showWaiting(this);
                    startMobileRequestEvent(mMobileNumber);
                } else {
                    showAlert(AppConstants.Alert.REQUIRED_FIELD);
                }
                break;
            case R.id.av_tv_change_number:
                // Returns RESULT_OK with the current number so the calling screen can prefill it
                // for editing.
                Intent data = new Intent();
                data.putExtra(KEY_NUMBER, mMobileNumber);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The stored number is replaced only when the extras carry KEY_NUMBER, and a null
            // mapping under that key becomes an empty string.
            if (bundle.containsKey(KEY_NUMBER)) {
                mMobileNumber = bundle.getString(KEY_NUMBER, "");
            }
        }
    }

    private void startPinRequestEvent(String pin) {
        PinRequestEvent event = new PinRequestEvent();
        // The request carries the stored number together with the PIN so the reply can be matched
        // to that number.
        event.mobile = mMobileNumber;
        event.pin =  pin;
        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    public void onEvent(PinResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            // Only SUCCESS and ERROR change the screen, and any other status just clears the
            // waiting indicator.
            switch (event.status) {
                case SUCCESS:
                    // Registration starts with the verified number, and finish removes this screen
                    // so back navigation skips it.
                    ActivityManager.startRegisterActivity(this, mMobileNumber);
                    finish();
                    break;
                case ERROR:
                    // Concatenating with an empty string means a null message is shown as the text
                    // "null" rather than passed on as null.
                    showAlert("" + event.message);
                    break;
                default:
                    break;
            }
        }
    }

    private void startMobileRequestEvent(String mobile) {
        MobileRequestEvent event = new MobileRequestEvent();
        event.mobile = mobile;
        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    public void onEvent(MobileResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    // A successful resend only informs the user with the server's message, and the
                    // boxes and stored number stay unchanged.
                    Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
