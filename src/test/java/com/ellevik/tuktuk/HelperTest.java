/*
 * Checks two Helper functions: the padded bounds of a trip and polyline decoding.
 */
package com.ellevik.tuktuk;

import com.ellevik.tuktuk.utilities.Helper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class HelperTest extends AppTest {

    /**
     * A tolerance of 1e-9 degrees absorbs the floating error from adding 0.01.
     */
    private static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /** Every way round two opposite corners of one box gives that box, 0.01 wider on each side. */
    @Test
    public void boundsPutTheSouthWestCornerFirstWhicheverWayTheTripGoes() throws Exception {
        // The same two corners in all four orders; each must give southwest 6.89, 79.79 and
        // northeast 6.96, 79.86.
        double[][] trips = {{6.90, 79.80, 6.95, 79.85}, {6.90, 79.85, 6.95, 79.80},
                {6.95, 79.80, 6.90, 79.85}, {6.95, 79.85, 6.90, 79.80}};
        for (double[] t : trips) {
            LatLngBounds bounds = Helper.getLatLngBounds(new LatLng(t[0], t[1]), new LatLng(t[2], t[3]));
            assertAt(6.89, 79.79, bounds.southwest);
            assertAt(6.96, 79.86, bounds.northeast);
        }
    }

    @Test
    public void polylinesDecodeToAccumulatedPoints() {
        // Each decoded point is the running sum of the deltas read so far, so each point after the
        // first is relative to the one before it.
        List<LatLng> points = Helper.decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertAt(38.5, -120.2, points.get(0));
        assertAt(40.7, -120.95, points.get(1));
        assertAt(43.252, -126.453, points.get(2));
        // "A@" from its comment, then back south and east.
        points = Helper.decodePoly("A@@A");
        // The second pair of deltas cancels the first, which brings the path back to 0, 0.
        assertAt(0.00001, -0.00001, points.get(0));
        assertAt(0, 0, points.get(1));
    }
}
