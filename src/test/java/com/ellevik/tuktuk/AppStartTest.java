/*
 * Checks how the app starts under Robolectric. The launcher intent must resolve to the login
 * screen, which shows email, password and login fields. With a finished account status already
 * stored, the login screen instead hands straight on to the main screen, whose container holds the
 * map fragment. launcher builds the same MAIN/LAUNCHER intent, limited to this app's package, for
 * both tests.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Intent;

import com.ellevik.tuktuk.activity.LoginActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.fragment.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void launcherShowsTheLoginForm() {
        // resolveActivity with flags 0 asks the package manager which activity answers the
        // launcher intent, so this checks the manifest and not only that LoginActivity can be
        // built.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher(), 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof TukApplication);
        assertNotNull(login.findViewById(R.id.al_et_email));
        assertNotNull(login.findViewById(R.id.al_et_password));
        assertNotNull(login.findViewById(R.id.al_btn_login));
    }

    @Test
    public void signedInUserGoesOnToTheMap() {
        // ALL_DONE is stored before the login screen is built, so its setup sees a finished
        // account and starts MainActivity and finishes itself without any typing.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .setAccountStatus(RuntimeEnvironment.getApplication(), AppConstants.SharedPrefAccountTypes.ALL_DONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The main screen is built from the very intent the login screen started, so its extras
        // are what the app really sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.am_container) instanceof MapFragment);
        assertNotNull(main.findViewById(R.id.fm_mapView));
    }
}
