/*
 * Creates two trips for the signed-in user on the server, opens trip history from the main menu,
 * and checks that the list shows both trips, the later-created one first, with a time and today's
 * date.
 */
package com.ellevik.tuktuk;

import android.support.v7.widget.RecyclerView;

import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.TripHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripHistoryTest extends AppTest {

    @Test
    public void listsTheUsersTrips() {
        long id = signIn().id;
        post("trip/create", "{\"currentAddress\":\"Fort\",\"destAddress\":\"Kandy\",\"userId\":" + id
                + ",\"currentLat\":6.93,\"currentLng\":79.85,\"destLat\":7.29,\"destLng\":80.63}");
        post("trip/create", "{\"currentAddress\":\"Galle\",\"destAddress\":\"Matara\",\"userId\":" + id
                + ",\"currentLat\":6.03,\"currentLng\":80.22,\"destLat\":5.95,\"destLng\":80.55}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.nav_trip_history);
        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class,
                AccountTest.started(main, TripHistoryActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.ath_recycler_view);
        // The rows arrive from the network, so the test waits until exactly two are laid out.
        Screen.waitFor(() -> list.getChildCount() == 2);
        String rows = Screen.text(list);
        // (?s) lets .* cross line breaks, so the text must list the second trip first, then a
        // hh:mm time, then the first trip.
        assertTrue(rows, rows.matches("(?s)Galle to Matara.*\\d\\d:\\d\\d.*Fort to Kandy.*"));
        // LocalDate.toString gives an ISO yyyy-MM-dd date, taken here in the Asia/Colombo zone.
        assertTrue(rows, rows.contains(LocalDate.now(ZoneId.of("Asia/Colombo")).toString()));
    }
}
