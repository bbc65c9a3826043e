/*
 * Shows the signed-in user's profile, read from the session's stored JSON, and lets the name be
 * edited in place. The edit menu item toggles edit mode. Leaving edit mode validates the mobile
 * number and name, shows a waiting indicator and posts an UpdateRequestEvent on the default
 * EventBus. The reply comes back through onEvent, which dismisses the indicator and, on SUCCESS,
 * writes the new values into the session JSON. The fragment stays registered with the bus from
 * onCreate until onDestroy.
 */
package com.ellevik.tuktuk.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class ProfileFragment extends BaseFragment {

    private static final String TAG = "ProfileFragment";

    private EditText mUsername;
    private EditText mMobile;
    private EditText mEmail;

    private View mRootView;
    private ImageView mImageView;

    /**
     * Edit-mode flag; it starts false so the profile opens read-only, and only the edit menu item
     * flips it.
     */
    private Boolean mEditable = false;

    /**
     * Parsed in init from the session JSON; it is null when there is no stored user data, and then
     * the fields stay blank.
     */
    private LoginResponseEvent.LoginResponse mLoginResponse;

    /**
     * Sets an empty argument bundle, so getArguments in onCreate is non-null but holds nothing.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

        // Without setHasOptionsMenu the edit item is never added, and without registering, update
        // replies never reach onEvent.
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Must run after inflation, because it looks up every view inside mRootView.
        init();

        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Each tap flips the mode. Entering edit mode unlocks the name and shows the done
            // icon; leaving it locks the name, shows the edit icon and tries to save.
            case R.id.nav_edit:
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
        String userData = SessionManager.getInstance(getActivity()).getUserData();

        mLoginResponse = new Gson().fromJson(userData, LoginResponseEvent.LoginResponse.class);

        mUsername = (EditText) mRootView.findViewById(R.id.ap_et_username);
        mMobile = (EditText) mRootView.findViewById(R.id.ap_et_mobile_number);
        mEmail = (EditText) mRootView.findViewById(R.id.ap_et_email);

        mImageView = (ImageView) mRootView.findViewById(R.id.ap_iv_profile);

        mRootView.findViewById(R.id.ap_btn_change_password).setOnClickListener(mChangePassword);

        // All three fields start locked, and updateUi only ever unlocks the name, so mobile and
        // email stay read-only.
        disableEditText(mEmail);
        disableEditText(mMobile);
        disableEditText(mUsername);

        if (mLoginResponse != null) {
            // Concatenating with an empty string shows a null field as the text null instead of
            // throwing.
            mUsername.setText("" + mLoginResponse.name);
            mMobile.setText("" + mLoginResponse.tel);
            mEmail.setText("" + mLoginResponse.email);
            // The placeholder image shows while Picasso loads the profile picture.
            Picasso.with(getActivity()).load(mLoginResponse.profilePic).placeholder(R.drawable.ic_account).into(mImageView);
        }
    }

    /**
     * Applies the edit mode. True unlocks the name and puts the cursor at its end. False locks the
     * name and sends an update, but only when both Validator calls return true; otherwise nothing
     * is sent and the edited text stays on screen.
     */
    void updateUi(Boolean status) {
        if (!status) {
            disableEditText(mUsername);
            if (Validator.validateMobileNumber(getActivity(), mMobile.getText().toString().trim())) {
                if (Validator.isEmpty(getActivity(), mUsername)) {
                    String mobileNumber = mMobile.getText().toString().trim();
                    // The indicator is dismissed only in onEvent, so it stays up until an
                    // UpdateResponseEvent arrives.
                    showWaiting(getActivity());
                    startUpdateRequestEvent(mUsername.getText().toString().trim(), mobileNumber);
                }
            }
        } else {
            enableEditText(mUsername);
            mUsername.requestFocus();
            mUsername.setSelection(mUsername.getText().length());
        }
    }

    /**
     * Locks a field against touch and focus, shows its text in the light accent colour and moves
     * the cursor to the start.
     */
    private void disableEditText(EditText view) {
        view.setClickable(false);
        view.setCursorVisible(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccentLight));
        view.setSelection(0);
    }

    private void enableEditText(EditText view) {
        view.setClickable(true);
        view.setCursorVisible(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
    }

    /**
     * Reads the user id from mLoginResponse, so init must already have parsed session data; the
     * name and number come from the caller.
     */
    private void startUpdateRequestEvent(String username, String mobileNumber) {
        UpdateRequestEvent updateRequestEvent = new UpdateRequestEvent();
        updateRequestEvent.userId = mLoginResponse.id;
        updateRequestEvent.tel = mobileNumber;
        updateRequestEvent.name = username;
        EventBus.getDefault().post(updateRequestEvent);
    }

    /**
     * EventBus finds this handler by the name onEvent, so the name must not change. Only ERROR
     * shows an alert; SUCCESS keeps the new name and number in the stored session data.
     */
    public void onEvent(UpdateResponseEvent responseEvent) {
        dismissWaiting();
        if (responseEvent != null) {
            switch (responseEvent.status) {
                case SUCCESS:
                    // The values are read from the fields again; both fields are already locked
                    // when the request is sent.
                    mLoginResponse.name = mUsername.getText().toString().trim();
                    mLoginResponse.tel = mMobile.getText().toString().trim();
                    // Rewriting the stored JSON makes the next init show the updated name and
                    // number.
                    SessionManager.getInstance(getActivity()).setUserData(getActivity(), new Gson().toJson(mLoginResponse));
                    break;
                case ERROR:
                    showAlert("" + responseEvent.message);
                    break;
            }
        }
    }

    /**
     * Opens the password change screen when the button wired in init is clicked.
     */
    private View.OnClickListener mChangePassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityManager.startPasswordChangeActivity(getActivity());
        }
    };
}
