/*
 * Covers choosing a destination. The picker screen geocodes the map's centre into an address and
 * returns the place. The main screen draws the route and shows the fare and the time once a
 * destination comes back. home and pickDestination are shared with BookingTest: home seeds the
 * session's last position before MainActivity is built, and pickDestination feeds a picker result
 * straight to MainActivity. metres repeats the great-circle distance so that expected texts can be
 * computed.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.PickDestinationActivity;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DestinationTest extends AppTest {

    // Places of the stand-in's gazetteer
    static final LatLng FORT = new LatLng(6.9340, 79.8501);
    /**
     * The address the geocoder gives for FORT; tests compare it exactly.
     */
    static final String FORT_ADDRESS = "Colombo Fort Railway Station, Olcott Mawatha, Colombo 01, Sri Lanka";
    static final LatLng GALLE_FACE = new LatLng(6.9246, 79.8452);
    static final String GALLE_FACE_ADDRESS = "Galle Face Green, Galle Road, Colombo 03, Sri Lanka";

    @Before
    public void signedInWithLocation() {
        signIn();
        shadowOf(app).grantPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION);
    }

    /** The map home, its pickup geocoded from the last position stored in the session. */
    static MainActivity home(LatLng pickup) {
        Application app = RuntimeEnvironment.getApplication();
        // Stored as strings via "" + double, so 6.934 becomes "6.934"; they must be set before the
        // activity is built, because its setup reads them.
        SessionManager.getInstance(app).setLat(app, "" + pickup.latitude);
        SessionManager.getInstance(app).setLng(app, "" + pickup.longitude);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pickup is geocoded asynchronously, and the field ends with "Sri Lanka" once an
        // address has been filled in.
        Screen.waitFor(() -> text(main, R.id.fm_et_current_location).endsWith("Sri Lanka"));
        return main;
    }

    /** Taps the destination field, sends back the picked place and waits for the route. */
    static void pickDestination(MainActivity main, LatLng place, String address) {
        main.findViewById(R.id.fm_et_destination).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PickDestinationActivity.class.getName(), picker.getComponent().getClassName());
        // The picker itself never runs: a result carrying latitude, longitude and address goes
        // straight back to the main screen.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PickDestinationActivity.KEY_LAT, place.latitude)
                .putExtra(PickDestinationActivity.KEY_LNG, place.longitude)
                .putExtra(PickDestinationActivity.KEY_DESTINATION, address));
        // The route panel turns visible only once the route has come back.
        Screen.waitFor(() -> main.findViewById(R.id.fm_layout_visible).getVisibility() == View.VISIBLE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in's directions distance: great-circle metres, rounded. */
    static long metres(LatLng a, LatLng b) {
        // Haversine: h = sin²(Δφ/2) + cos φ1 · cos φ2 · sin²(Δλ/2), and the distance is 2R ·
        // asin(√h) with R = 6 371 000 m, rounded to whole metres.
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    @Test
    public void panningTheMapPicksTheDestination() {
        PickDestinationActivity pick = Robolectric.buildActivity(PickDestinationActivity.class,
                new Intent(app, PickDestinationActivity.class).putExtra(PickDestinationActivity.KEY_LAT, FORT.latitude)
                        .putExtra(PickDestinationActivity.KEY_LNG, FORT.longitude)).setup().get();
        Screen.waitFor(() -> text(pick, R.id.apd_et_destination).equals(FORT_ADDRESS));
        pick.findViewById(R.id.apd_btn_pick_destination).performClick();
        // The picker opens on FORT, which is also where it starts, so picking there shows the
        // duplicate-location dialog.
        assertTrue(Screen.dialog(), Screen.dialog().contains(pick.getString(R.string.location_duplicate)));

        ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.apd_map_view))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(6.9250, 79.8440), 15)));
        // Moving the camera near Galle Face makes the field geocode to its address; the returned
        // coordinates are GALLE_FACE's exactly, not the camera's.
        Screen.waitFor(() -> text(pick, R.id.apd_et_destination).equals(GALLE_FACE_ADDRESS));
        pick.findViewById(R.id.apd_btn_pick_destination).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(GALLE_FACE.latitude, result.getDoubleExtra(PickDestinationActivity.KEY_LAT, 0), 0);
        assertEquals(GALLE_FACE.longitude, result.getDoubleExtra(PickDestinationActivity.KEY_LNG, 0), 0);
        assertEquals(GALLE_FACE_ADDRESS, result.getStringExtra(PickDestinationActivity.KEY_DESTINATION));
    }

    @Test
    public void routeShowsFareAndDuration() {
        MainActivity main = home(FORT);
        LatLng lavinia = new LatLng(6.8301, 79.8633);
        pickDestination(main, lavinia, "Mount Lavinia Hotel, Mount Lavinia, Sri Lanka");
        assertTrue(text(main, R.id.fm_mapView), text(main, R.id.fm_mapView).contains("polyline"));
        long m = metres(FORT, lavinia);
        // Fare band: value = (km − 1) × 35, low = (int) value + 50, high = low + (int) ((50 +
        // value) / 100 × 20). For 11 000 m, value is 350, low 400 and high 480, shown as "LKR
        // 400.00 - 480.00".
        double value = (m / 1000.0 - 1) * 35;
        int low = (int) value + 50, high = low + (int) ((50 + value) / 100.0 * 20);
        assertEquals("LKR " + low + ".00 - " + high + ".00", text(main, R.id.fm_tv_price));
        // Time at 20 000 m an hour: metres / 5.556 rounded to seconds, then rounded to minutes; 11
        // 000 m gives 1 980 s, shown as "33 mins".
        assertEquals(Math.round(Math.round(m / (20000 / 3600.0)) / 60.0) + " mins", text(main, R.id.fm_tv_distance));

        LatLng pettah = new LatLng(6.9376, 79.8540);
        // Under 1 km the price field keeps its estimate-fare text instead of showing a band.
        assertTrue(metres(FORT, pettah) < 1000);
        pickDestination(main, pettah, "Pettah Market, Main Street, Colombo 11, Sri Lanka");
        assertEquals(main.getString(R.string.estimate_fare_price), text(main, R.id.fm_tv_price));
    }
}
