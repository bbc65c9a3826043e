/*
 * Checks that the terms link on the login screen and the support item in the main menu each open a
 * page screen that loads the expected URL. AccountTest.started gives the intent the source screen
 * started, and the target activity is built from it.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.webkit.WebView;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.SupportActivity;
import com.ellevik.tuktuk.activity.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTest {

    private String loadedUrl(Activity page) {
        // Both page screens are read through the same terms_web_view id, and the shadow reports
        // the last URL loaded into that view.
        return shadowOf((WebView) page.findViewById(R.id.terms_web_view)).getLastLoadedUrl();
    }

    @Test
    public void termsLinkShowsTheTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_tv_terms).performClick();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class,
                AccountTest.started(login, TermsActivity.class)).setup().get();
        assertEquals(app.getString(R.string.terms_url), loadedUrl(terms));
    }

    @Test
    public void supportMenuShowsTheSupportPage() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.nav_support);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class,
                AccountTest.started(main, SupportActivity.class)).setup().get();
        assertEquals(AppConstants.SUPPORT_URL, loadedUrl(support));
    }
}
