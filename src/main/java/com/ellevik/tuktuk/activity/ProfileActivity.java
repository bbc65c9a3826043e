/*
 * Shows the signed-in user's profile from the JSON stored in the session and lets the user edit
 * the name through a toolbar toggle. Turning edit mode on unlocks only the name field. Turning it
 * off locks the field again and, if both Validator checks pass, shows a spinner and posts an
 * update request with the name and mobile text over EventBus. The reply arrives in onEvent, which
 * on success writes the new values back into the stored session JSON.
 */
package com.ellevik.tuktuk.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.UpdateRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.UpdateResponseEvent;
import com.ellevik.tuktuk.utilities.Validator;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class ProfileActivity extends BaseActivity {
    private EditText mUsername;
    private EditText mMobile;
    private EditText mEmail;
    /**
     * Parsed session profile; it supplies the user id for updates and is edited and saved again
     * after a successful update.
     */
    private LoginResponseEvent.LoginResponse mLoginResponse;
    /**
     * Follows the toolbar toggle and is true while the name field can be edited.
     */
    private Boolean mEditable = false;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and kept until onDestroy, so an update reply is
        // delivered even while the screen is paused.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_profile);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_profile_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.nav_edit:
                // Flips the mode, swaps the icon to show the next action, and lets updateUi apply
                // the new state.
                if (mEditable) {
                    mEditable = false;
                    item.setIcon(R.drawable.ic_mode_edit);
                    updateUi(mEditable);
                } else {
                    mEditable = true;
                    item.setIcon(R.drawable.ic_mode_done);
                    updateUi(mEditable);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void init() {
        String profile = SessionManager.getInstance(this).getUserData();
        // Gson returns null for a null string, so a missing profile skips filling the fields
        // below.
        mLoginResponse = new Gson().fromJson(profile, LoginResponseEvent.LoginResponse.class);
        mUsername = (EditText) findViewById(R.id.ap_et_username);
        mMobile = (EditText) findViewById(R.id.ap_et_mobile_number);
        mEmail = (EditText) findViewById(R.id.ap_et_email);
        mImageView = (ImageView) findViewById(R.id.ap_iv_profile);
        findViewById(R.id.ap_btn_change_password).setOnClickListener(mChangePassword);
        // All three fields start locked; edit mode only ever unlocks the name.
        disableEditText(mEmail);
        disableEditText(mMobile);
        disableEditText(mUsername);
        if (mLoginResponse != null) {
            // Concatenating with an empty string shows a null value as the text "null" instead of
            // throwing.
            mUsername.setText("" + mLoginResponse.name);
            mMobile.setText("" + mLoginResponse.tel);
            mEmail.setText("" + mLoginResponse.email);
            Picasso.with(this).load(mLoginResponse.profilePic).placeholder(R.drawable.ic_account).into(mImageView);
        }

    }

    void updateUi(Boolean editable) {
        // Leaving edit mode locks the name whether or not the checks pass; a failed check sends
        // nothing, and the mode stays off.
        if (!editable) {
            disableEditText(mUsername);
            String mobile = mMobile.getText().toString().trim();
            if (Validator.validateMobileNumber(this, mobile) && Validator.isEmpty(this, mUsername)) {
                mobile = mMobile.getText().toString().trim();
                showWaiting(this);
                startUpdateRequestEvent(mUsername.getText().toString().trim(), mobile);
            }

        } else {
            enableEditText(mUsername);
            mUsername.requestFocus(mUsername.getText().length());
        }
    }

    private void disableEditText(EditText v) {
        v.setClickable(false);
        v.setCursorVisible(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        v.setTextColor(ContextCompat.getColor(this, R.color.colorAccentLight));
        // Moves the cursor back to the start of the text.
        v.setSelection(0);
    }

    private void enableEditText(EditText v) {
        v.setClickable(true);
        v.setCursorVisible(true);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setTextColor(ContextCompat.getColor(this, R.color.black));

    }

    private void startUpdateRequestEvent(String name, String mobile) {
        //id, name, mobile
        UpdateRequestEvent u = new UpdateRequestEvent();
        // The id comes from the session profile, and the email is not sent.
        u.userId = mLoginResponse.id;
        u.tel = mobile;
        u.name = name;
        EventBus.getDefault().post(u);
    }

    private View.OnClickListener mChangePassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityManager.startPasswordChangeActivity(ProfileActivity.this);
        }
    };

    /**
     * The spinner is dismissed for any response. SUCCESS keeps the new name and number in the
     * stored session data.
     */
    public void onEvent(UpdateResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    mLoginResponse.name = mUsername.getText().toString().trim();
                    mLoginResponse.tel = mMobile.getText().toString().trim();
                    SessionManager.getInstance(this).setUserData(this, new Gson().toJson(mLoginResponse));
                    break;
                case ERROR:
                    showAlert(event.message + "");
                    break;
            }
        }
    }

}
