/*
 * Covers the main screen's two ways of getting location. With permission granted but GPS off, the
 * location service leads the screen to ask through an intent sender and to open the location
 * settings, and a RESULT_OK from there restarts CurrentLocationService with START_LOCATION_UPDATE.
 * Without permission, refusing all three requested permissions shows a snackbar whose SETTINGS
 * action opens this app's details page.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.location.CurrentLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationSettingsTest extends AppTest {

    @Test
    public void gpsOffAsksToTurnItOnAndTheAnswerRestartsUpdates() {
        signIn();
        shadowOf(app).grantPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION);
        // Turning the gps provider off on the shadow LocationManager is what leads the service to
        // ask for the settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services without running them, so the location service the
        // screen asked for is created and started by hand.
        Robolectric.buildService(CurrentLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Screen.waitFor(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest ask = shadowOf(main).getLastIntentSenderRequest();
        assertEquals(4, ask.requestCode);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Answering the settings screen with RESULT_OK must make the app start
        // CurrentLocationService again with the update flag set.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(CurrentLocationService.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(CurrentLocationService.START_LOCATION_UPDATE, false));
    }

    @Test
    public void deniedLocationPermissionOffersTheSettings() {
        signIn();
        // No permission is granted this time, so building the screen requests the location
        // permissions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(PermissionManager.PERMISSION_CURRENT_LOCATION, ask.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        // The refusal is delivered by hand, with one denied result for each of the three requested
        // permissions.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {denied, denied, denied});
        Screen.waitFor(() -> Screen.text(main.getWindow().getDecorView()).contains("Allow TukTuk to check current user location?"));
        TextView action = (TextView) main.findViewById(R.id.snackbar_action);
        assertEquals("SETTINGS", action.getText().toString());

        action.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details page is addressed by a package: URI for this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
