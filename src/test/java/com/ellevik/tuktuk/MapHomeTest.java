/*
 * Drives the home map screen on the host with Robolectric. Each map test signs in, grants the
 * location permission, builds MainActivity, runs the location service it asked to start, and waits
 * until the pickup field holds a real address. The test then feeds in a simulated GPS fix, a
 * GeoFire entry or a search result, and uses Screen.waitFor to run the main looper until the
 * pickup text, the map's camera and markers, and the availability label follow. Two checks stand
 * apart from the map flow: GeoCoder's logging of an HTTP error, and PlacePickerDialog holding the
 * autocomplete fragment.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.dialog.PlacePickerDialog;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.location.CurrentLocationService;
import com.ellevik.tuktuk.service.location.GeoCoder;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapHomeTest extends AppTest {

    private MainActivity main;

    private String pickup() {
        return ((TextView) main.findViewById(R.id.fm_et_current_location)).getText().toString();
    }

    private String map() {
        // Screen.text joins the texts and hints of the map view's visible children, one per line,
        // so the assertions below match camera and marker lines in that text.
        return Screen.text(main.findViewById(R.id.fm_mapView));
    }

    /** Opens the home map as a signed-in user with location allowed, until it shows its first address. */
    private void openMap() {
        signIn();
        shadowOf(app).grantPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the service intent, so the test checks which service it names
        // and then builds and starts that service itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CurrentLocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CurrentLocationService.class, service).create().startCommand(0, 1);
        // The wait must get past both the empty field and the fetching placeholder, so that a
        // geocoded address is already showing before the test moves the device.
        Screen.waitFor(() -> !pickup().isEmpty() && !pickup().equals(main.getString(R.string.fetching)));
    }

    @Test
    public void devicePositionCentresTheMapAndShowsNearbyTuks() {
        openMap();
        Location fort = new Location(LocationManager.GPS_PROVIDER);
        fort.setLatitude(6.9340);
        fort.setLongitude(79.8501);
        // The fix goes through the shadow LocationManager, so the app receives it as a GPS update
        // on the main looper.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fort);
        Screen.waitFor(() -> pickup().equals("Colombo Fort Railway Station, Olcott Mawatha, Colombo 01, Sri Lanka"));
        // The whole map text is the failure message, so a mismatch shows what was drawn; 6.9340
        // prints as 6.934 because a double's text form drops trailing zeros.
        assertTrue(map(), map().startsWith("camera lat/lng: (6.934,79.8501) zoom 18.0"));
        TextView tuks = (TextView) main.findViewById(R.id.tv_tuks_availability);
        // No driver entry has been written yet, so the label must still read no_tuks.
        assertEquals(main.getString(R.string.no_tuks), tuks.getText().toString());

        // A driver's app near the station goes online.
        GeoFire locations = new GeoFire(FirebaseDatabase.getInstance().getReference().child("locations"));
        String driver = UUID.randomUUID().toString();
        // A random key keeps this entry apart from any other under the locations node, and the
        // last line removes it.
        locations.setLocation(driver, new GeoLocation(6.9352, 79.8490));
        Screen.waitFor(() -> tuks.getText().toString().equals(main.getString(R.string.tuks_available)));
        // The marker has an empty title, and 79.8490 prints as 79.849.
        assertTrue(map(), map().contains("marker \"\" lat/lng: (6.9352,79.849)"));
        locations.removeLocation(driver);
    }

    @Test
    public void placeFoundInSearchBecomesThePickup() {
        openMap();
        main.findViewById(R.id.fm_et_current_location).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gms.location.places.ui.AUTOCOMPLETE", picker.getAction());
        // The autocomplete intent must carry the country extra "LK", which limits the search to
        // one country.
        assertEquals("LK", picker.getStringExtra("country"));

        // Robolectric does not run the picker, so the test hands the place back itself with
        // RESULT_OK and the name, address and coordinates as extras.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "Galle Face Hotel")
                .putExtra("address", "2 Galle Road, Colombo 03").putExtra("lat", 6.9219).putExtra("lng", 79.8449));
        // The camera follows the place; its centre is then geocoded, so the gazetteer's address is what stays.
        Screen.waitFor(() -> pickup().equals("Galle Face Green, Galle Road, Colombo 03, Sri Lanka"));
        assertTrue(map(), map().startsWith("camera lat/lng: (6.9219,79.8449) zoom 18.0"));
    }

    @Test
    public void geocoderHttpErrorLogsItsText() {
        // The test passes a null call and a 500 response, so only the response's body text can
        // reach the log under the GeoCoder tag.
        new GeoCoder().onResponse(null, Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "Backend error")));
        assertTrue(ShadowLog.getLogsForTag("GeoCoder").stream().anyMatch(log -> log.msg.equals("Backend error")));
    }

    @Test
    public void placePickerDialogHoldsThePlaceSearch() {
        openMap();
        // Two rounds, each with a new dialog, check that the search fragment is there again after
        // an earlier dialog was dismissed.
        for (int shown = 0; shown < 2; shown++) {
            PlacePickerDialog dialog = new PlacePickerDialog();
            dialog.show(main.getSupportFragmentManager(), "place");
            // Running pending transactions commits the show at once, so the child fragment exists
            // before the lookup.
            main.getSupportFragmentManager().executePendingTransactions();
            assertNotNull((SupportPlaceAutocompleteFragment) dialog.getChildFragmentManager()
                    .findFragmentById(R.id.place_autocomplete_fragment));
            dialog.dismiss();
            // The dismiss is committed before the next round shows another dialog under the same
            // tag.
            main.getSupportFragmentManager().executePendingTransactions();
        }
    }
}
