/*
 * Drives booking a ride for a signed-in user who has location permission. Confirming a route to
 * Galle Face Green starts the drivers screen with the trip id, both addresses, the distance and
 * the notified drivers from the server. Writes to the Firebase database under
 * trips/<id>/notified-drivers reach DriverListenService, which posts DriverTripResponseEvent on
 * the bus and marks accepting drivers in the list. The drivers list and detail screens open a
 * driver and place calls. The @Before hook signs up and stores a fresh user, whose id quit sends.
 */
package com.ellevik.tuktuk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ellevik.tuktuk.activity.DriverDetailActivity;
import com.ellevik.tuktuk.activity.DriversActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.adapter.DriverAdapter;
import com.ellevik.tuktuk.object.DriverTrip;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.DriverListenService;
import com.ellevik.tuktuk.service.webservice.message.model.DriverTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import static com.ellevik.tuktuk.DestinationTest.FORT;
import static com.ellevik.tuktuk.DestinationTest.FORT_ADDRESS;
import static com.ellevik.tuktuk.DestinationTest.GALLE_FACE;
import static com.ellevik.tuktuk.DestinationTest.GALLE_FACE_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {

    private LoginResponseEvent.LoginResponse user;

    @Before
    public void signedInWithLocation() {
        user = signIn();
        shadowOf(app).grantPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION);
    }

    /** The map home at the pickup, the route to Galle Face Green, then the confirm button. */
    private MainActivity book(LatLng pickup) {
        MainActivity main = DestinationTest.home(pickup);
        DestinationTest.pickDestination(main, GALLE_FACE, GALLE_FACE_ADDRESS);
        main.findViewById(R.id.fm_btn_confirm).performClick();
        return main;
    }

    /**
     * Asks the server to end the trip for this user and returns its result flag; the cancel test
     * expects false here because the app has already ended that trip.
     */
    private boolean quit(long tripId) {
        return post("trip/quit/passenger", "{\"tripId\":" + tripId + ",\"passengerId\":" + user.id + "}")
                .get("result").getAsBoolean();
    }

    /**
     * True when the success mark inside that row's item view is visible.
     */
    private static boolean accepted(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_success).getVisibility() == View.VISIBLE;
    }

    @Test
    public void confirmOpensTheDriversInRange() {
        Intent drivers = Screen.started(book(FORT));
        assertEquals(DriversActivity.class.getName(), drivers.getComponent().getClassName());
        // Near the Fort the list holds exactly two drivers, in the order 101 then 102.
        List<NotifiedDriver> notified = drivers.getParcelableArrayListExtra(DriversActivity.KEY_DRIVER_DATE);
        assertEquals(2, notified.size());
        assertEquals(101, notified.get(0).driverId);
        assertEquals(102, notified.get(1).driverId);
        assertEquals(FORT_ADDRESS, drivers.getStringExtra(DriversActivity.KEY_TRIP_START));
        assertEquals(GALLE_FACE_ADDRESS, drivers.getStringExtra(DriversActivity.KEY_TRIP_END));
        // The distance extra is the great-circle distance in km with one decimal and a US locale,
        // so it has a decimal point; for example, 1 234 m gives "1.2 km".
        assertEquals(String.format(Locale.US, "%.1f km", DestinationTest.metres(FORT, GALLE_FACE) / 1000.0),
                drivers.getStringExtra(DriversActivity.KEY_TRIP_DISTANCE));
        // A true result shows that booking left the trip open on the server; this call also ends
        // it.
        assertTrue(quit(drivers.getLongExtra(DriversActivity.KEY_TRIP_ID, 0)));
    }

    @Test
    public void noDriverInRangeIsAlerted() {
        // A pickup far from the Colombo places used elsewhere, so no driver is in range and the
        // app shows this message in a dialog.
        book(new LatLng(9.6615, 80.0086)); // Jaffna Fort
        Screen.waitFor(() -> Screen.dialog().contains("No drivers available! Please try again."));
    }

    @Test
    public void waitingScreenMarksTheAcceptingDriverAndCancels() {
        MainActivity main = book(FORT);
        Intent intent = Screen.started(main);
        // Clearing the recorded services first makes getNextStartedService return the
        // DriverListenService the drivers screen starts, not the location service the map started.
        shadowOf(app).clearStartedServices(); // the map's location service
        DriversActivity waiting = Robolectric.buildActivity(DriversActivity.class, intent).setup().get();
        // Robolectric records started services but does not run them, so the service is built and
        // started by hand with the intent the screen sent.
        Robolectric.buildService(DriverListenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long tripId = intent.getLongExtra(DriversActivity.KEY_TRIP_ID, 0);
        DriverTrip trip = new DriverTrip();
        trip.driver_id = 102;
        trip.accepted = 1;
        // An accepted entry for driver 102 under this trip is what the service picks up; row 1
        // holds 102 and must be marked, while row 0 (101) stays unmarked.
        FirebaseDatabase.getInstance().getReference().child("trips/" + tripId + "/notified-drivers/102").setValue(trip);
        RecyclerView list = (RecyclerView) waiting.findViewById(R.id.ad_recycler_view);
        Screen.waitFor(() -> accepted(list, 1));
        assertFalse(accepted(list, 0));

        // Cancel asks for confirmation in a MaterialDialog; its positive button must end the trip
        // and finish the screen with RESULT_OK.
        waiting.findViewById(R.id.fm_btn_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screen.waitFor(waiting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        assertFalse(quit(tripId));

        // The drivers screen's result goes back to the main screen, which must hide the route
        // panel and show the tuk availability text again.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(waiting).getResultIntent());
        assertEquals(View.GONE, main.findViewById(R.id.fm_layout_visible).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tuks_availability).getVisibility());
    }

    /**
     * Bus subscriber that keeps the last DriverTripResponseEvent and counts them, so a test can
     * tell whether any event arrived after a given point; greenrobot's EventBus finds onEvent by
     * its name.
     */
    public static class Drivers {
        public DriverTripResponseEvent last;
        public int count;

        public void onEvent(DriverTripResponseEvent event) {
            last = event;
            count++;
        }
    }

    /**
     * Writes one driver's accepted flag (0 or 1) for a trip to the same database path the service
     * watches.
     */
    private static void notify(long tripId, long driverId, int accepted) {
        DriverTrip trip = new DriverTrip();
        trip.driver_id = driverId;
        trip.accepted = accepted;
        FirebaseDatabase.getInstance().getReference().child("trips/" + tripId + "/notified-drivers/" + driverId).setValue(trip);
    }

    @Test
    public void listenServiceFollowsTheLatestTripUntilDestroyed() {
        // nanoTime gives trip ids unlikely to clash with trips written by other tests; the second
        // id is the first plus one.
        long first = System.nanoTime(), second = first + 1;
        Drivers drivers = new Drivers();
        EventBus.getDefault().register(drivers);
        ServiceController<DriverListenService> service = Robolectric.buildService(DriverListenService.class,
                new Intent().putExtra(DriversActivity.KEY_TRIP_ID, first)).create().startCommand(0, 1);
        // A second start command with another trip id; the service must switch to it, so later
        // writes under the first trip must not yield events.
        service.withIntent(new Intent().putExtra(DriversActivity.KEY_TRIP_ID, second)).startCommand(0, 2);

        notify(second, 101, 0);
        notify(second, 102, 1);
        // Waits for an event that lists both drivers with 102 accepted, which shows the service
        // follows the second trip.
        Screen.waitFor(() -> drivers.last.drivers.size() == 2 && drivers.last.drivers.get(1).accepted == 1);
        int seen = drivers.count;
        // One write on the old trip after the switch, then one on the current trip after destroy;
        // neither may add an event, so count must stay at seen.
        notify(first, 101, 1);
        service.destroy();
        notify(second, 101, 1);
        Screen.waitFor(() -> true);
        assertEquals(seen, drivers.count);
    }

    @Test
    public void callButtonsNeedOnlyTheCallPermission() {
        Intent intent = Screen.started(book(FORT));
        // Location is denied only after booking, so the drivers screen runs without it and its
        // call buttons must still work.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DriversActivity waiting = Robolectric.buildActivity(DriversActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) waiting.findViewById(R.id.ad_recycler_view);
        Screen.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.id_call).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(waiting).getNextStartedActivity().getAction());

        list.getChildAt(0).performClick();
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class,
                shadowOf(waiting).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.add_btn_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());

        // With CALL_PHONE denied as well, the same tap starts nothing, so calling depends on that
        // permission alone.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.add_btn_call).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void tappingADriverShowsTheTrip() {
        Intent intent = Screen.started(book(FORT));
        DriversActivity waiting = Robolectric.buildActivity(DriversActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) waiting.findViewById(R.id.ad_recycler_view);
        Screen.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(waiting).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
        String shown = Screen.text(Robolectric.buildActivity(DriverDetailActivity.class, detail).setup().get()
                .getWindow().getDecorView());
        // Each expected piece, the labelled trip id and taxi number, both addresses and the
        // distance from the drivers intent, must appear in the detail window's text.
        for (String expected : new String[] {"Trip ID\n" + intent.getLongExtra(DriversActivity.KEY_TRIP_ID, 0),
                "Taxi number\nWP ABC-1234", FORT_ADDRESS, GALLE_FACE_ADDRESS, intent.getStringExtra(DriversActivity.KEY_TRIP_DISTANCE)}) {
            assertTrue(shown, shown.contains(expected));
        }

        // A one-element array lets the lambda pass the tapped driver out of the listener.
        NotifiedDriver[] tapped = new NotifiedDriver[1];
        DriverAdapter adapter = (DriverAdapter) list.getAdapter();
        adapter.setDriverAdapterListener(driver -> tapped[0] = driver);
        list.getChildAt(0).performClick();
        // Removing the tapped driver leaves one of the two rows.
        adapter.remove(tapped[0]);
        assertEquals(1, adapter.getItemCount());
    }
}
