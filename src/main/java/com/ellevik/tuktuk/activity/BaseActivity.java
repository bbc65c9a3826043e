package com.ellevik.tuktuk.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.utilities.Helper;

/**
 * Base of the app's screens: the waiting dialog and the alert.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog mProgress;

    public void showWaiting(Context context) {
        if (mProgress == null) {
            mProgress = new Dialog(context, R.style.Progressbar);
            mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgress.setContentView(R.layout.custom_progress_spinner);
            mProgress.setCancelable(false);
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void dismissWaiting() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public void showAlert(String message) {
        Helper.showAlert(this, message);
    }
}
