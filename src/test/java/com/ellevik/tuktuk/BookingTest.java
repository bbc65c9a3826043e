package com.ellevik.tuktuk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ellevik.tuktuk.activity.DriverDetailActivity;
import com.ellevik.tuktuk.activity.DriversActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.object.DriverTrip;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.DriverListenService;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import static com.ellevik.tuktuk.DestinationTest.FORT;
import static com.ellevik.tuktuk.DestinationTest.FORT_ADDRESS;
import static com.ellevik.tuktuk.DestinationTest.GALLE_FACE;
import static com.ellevik.tuktuk.DestinationTest.GALLE_FACE_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private boolean quit(long tripId) {
        return post("trip/quit/passenger", "{\"tripId\":" + tripId + ",\"passengerId\":" + user.id + "}")
                .get("result").getAsBoolean();
    }

    private static boolean accepted(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_success).getVisibility() == View.VISIBLE;
    }

    @Test
    public void confirmOpensTheDriversInRange() {
        Intent drivers = Screen.started(book(FORT));
        assertEquals(DriversActivity.class.getName(), drivers.getComponent().getClassName());
        List<NotifiedDriver> notified = drivers.getParcelableArrayListExtra(DriversActivity.KEY_DRIVER_DATE);
        assertEquals(2, notified.size());
        assertEquals(101, notified.get(0).driverId);
        assertEquals(102, notified.get(1).driverId);
        assertEquals(FORT_ADDRESS, drivers.getStringExtra(DriversActivity.KEY_TRIP_START));
        assertEquals(GALLE_FACE_ADDRESS, drivers.getStringExtra(DriversActivity.KEY_TRIP_END));
        assertEquals(String.format(Locale.US, "%.1f km", DestinationTest.metres(FORT, GALLE_FACE) / 1000.0),
                drivers.getStringExtra(DriversActivity.KEY_TRIP_DISTANCE));
        assertTrue(quit(drivers.getLongExtra(DriversActivity.KEY_TRIP_ID, 0)));
    }

    @Test
    public void noDriverInRangeIsAlerted() {
        book(new LatLng(9.6615, 80.0086)); // Jaffna Fort
        Screen.waitFor(() -> Screen.dialog().contains("No drivers available! Please try again."));
    }

    @Test
    public void waitingScreenMarksTheAcceptingDriverAndCancels() {
        MainActivity main = book(FORT);
        Intent intent = Screen.started(main);
        shadowOf(app).clearStartedServices(); // the map's location service
        DriversActivity waiting = Robolectric.buildActivity(DriversActivity.class, intent).setup().get();
        Robolectric.buildService(DriverListenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long tripId = intent.getLongExtra(DriversActivity.KEY_TRIP_ID, 0);
        DriverTrip trip = new DriverTrip();
        trip.driver_id = 102;
        trip.accepted = 1;
        FirebaseDatabase.getInstance().getReference().child("trips/" + tripId + "/notified-drivers/102").setValue(trip);
        RecyclerView list = (RecyclerView) waiting.findViewById(R.id.ad_recycler_view);
        Screen.waitFor(() -> accepted(list, 1));
        assertFalse(accepted(list, 0));

        waiting.findViewById(R.id.fm_btn_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screen.waitFor(waiting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        assertFalse(quit(tripId));

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(waiting).getResultIntent());
        assertEquals(View.GONE, main.findViewById(R.id.fm_layout_visible).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tuks_availability).getVisibility());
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
        for (String expected : new String[] {"Trip ID\n" + intent.getLongExtra(DriversActivity.KEY_TRIP_ID, 0),
                "Taxi number\nWP ABC-1234", FORT_ADDRESS, GALLE_FACE_ADDRESS, intent.getStringExtra(DriversActivity.KEY_TRIP_DISTANCE)}) {
            assertTrue(shown, shown.contains(expected));
        }
    }
}
