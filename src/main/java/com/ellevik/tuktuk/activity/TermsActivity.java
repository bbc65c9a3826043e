/*
 * Shows the terms page from the terms_url string resource in a WebView with JavaScript enabled.
 * Every followed link stays inside the WebView, and the waiting spinner shows from the start of
 * each page load until it finishes.
 */
package com.ellevik.tuktuk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellevik.tuktuk.R;

public class TermsActivity extends BaseActivity {
    private WebView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        mView = (WebView) findViewById(R.id.terms_web_view);
        mView.setWebViewClient(new MyBrowser());
        mView.getSettings().setLoadsImagesAutomatically(true);
        mView.getSettings().setJavaScriptEnabled(true);
        mView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mView.loadUrl(getPageUrl());
    }

    /**
     * Protected so that a subclass can load a different page through the same screen.
     */
    protected String getPageUrl() {
        return getString(R.string.terms_url);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this WebView and returns true, so the system does not pass the
            // link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWaiting(TermsActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissWaiting();
        }
    }
}
