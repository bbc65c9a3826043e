package com.ellevik.tuktuk.activity;

import com.ellevik.tuktuk.AppConstants;

/**
 * Shows the support page in the terms screen's WebView.
 */
public class SupportActivity extends TermsActivity {

    @Override
    protected String getPageUrl() {
        return AppConstants.SUPPORT_URL;
    }
}
