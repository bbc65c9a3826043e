package com.ellevik.tuktuk.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ellevik.tuktuk.activity.BaseActivity;

/**
 * Base of the app's fragments: hands the waiting dialog and the alert to the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void showWaiting(Context context) {
        ((BaseActivity) getActivity()).showWaiting(context);
    }

    public void dismissWaiting() {
        ((BaseActivity) getActivity()).dismissWaiting();
    }

    public void showAlert(String message) {
        ((BaseActivity) getActivity()).showAlert(message);
    }
}
