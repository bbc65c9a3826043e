/*
 * Static helpers with no shared state. Two compute map geometry from LatLng values, a padded
 * bounding box and decoded polyline points; one builds MarkerOptions with an icon chosen by
 * MarkerType; one shows a MaterialDialog alert. None of them calls another.
 */
package com.ellevik.tuktuk.utilities;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.enums.MarkerType;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class Helper {

    private static final String TAG = "Helper";

    /**
     * Pushes the two points 0.01 degrees apart on each axis, then takes the smaller latitude and
     * longitude as the south-west corner and the larger as the north-east. Example: current (6.90,
     * 79.85), destination (6.95, 79.90) gives SW (6.89, 79.84), NE (6.96, 79.91).
     */
    public static LatLngBounds getLatLngBounds(LatLng current, LatLng destination) throws Exception {
        double curntLat = current.latitude;
        double curntLon = current.longitude;

        double destLat = destination.latitude;
        double destLon = destination.longitude;
        LatLng SWLatLng;
        LatLng NELatLng;

        if (curntLat < destLat) {
            Log.d(TAG, "TRUE: " + current + ", " + destination);

            curntLat = curntLat - 0.01;
            destLat = destLat + 0.01;

            if (curntLon < destLon) {
                curntLon = curntLon - 0.01;
                destLon = destLon + 0.01;
                Log.d(TAG, "TRUE: LON");
                SWLatLng = new LatLng(curntLat, curntLon);
                NELatLng = new LatLng(destLat, destLon);

            } else {
                // Current lies east of or level with the destination, so current moves east and
                // the destination longitude becomes the western edge.
                curntLon = curntLon + 0.01;
                destLon = destLon - 0.01;
                Log.d(TAG, "FALSE: LON");
                SWLatLng = new LatLng(curntLat, destLon);
                NELatLng = new LatLng(destLat, curntLon);
            }
        } else {
            // Current lies north of or level with the destination, so current moves north and the
            // destination latitude becomes the southern edge.
            Log.d(TAG, "FALSE: " + current + ", " + destination);
            curntLat = curntLat + 0.01;
            destLat = destLat - 0.01;

            if (curntLon < destLon) {
                curntLon = curntLon - 0.01;
                destLon = destLon + 0.01;
                Log.d(TAG, "TRUE: LON");
                SWLatLng = new LatLng(destLat, curntLon);
                NELatLng = new LatLng(curntLat, destLon);
            } else {
                curntLon = curntLon + 0.01;
                destLon = destLon - 0.01;
                Log.d(TAG, "FALSE: LON");
                SWLatLng = new LatLng(destLat, destLon);
                NELatLng = new LatLng(curntLat, curntLon);
            }
        }

        return new LatLngBounds(
                SWLatLng, //SouthWest latLng
                NELatLng); // NorthEast latLng
    }

    /**
     * Decodes a polyline that was encoded using the Google Maps method.
     * @return ArrayList<LatLng>
     */
    public static List<LatLng> decodePoly(final String encoded) {
        // Each point is two signed values, latitude then longitude. A character minus 63 gives 6
        // bits: the low 5 are data at growing shifts, and bit 0x20 means more follow. An odd
        // result is negative, decoded as ~(result >> 1). Values are deltas summed into lat and
        // lng. Example: "A" is 65, so b = 2 and the delta is +1; "@" gives result 1 and delta -1.
        // An empty string gives an empty list; a string ending mid-value throws
        // StringIndexOutOfBoundsException.
        final List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            final int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            final int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // lat and lng count units of 1e-5 degrees, so dividing by 1E5 restores degrees.
            final LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Get a marker option
     */
    public static MarkerOptions getMarkerOption(String title, LatLng latLng, MarkerType type) {

        BitmapDescriptor markerIcon = null;
        // Any other MarkerType leaves markerIcon null; a null type throws NullPointerException at
        // the switch.
        switch (type) {
            case DESTINATION:
                markerIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                break;
            case CURRENT:
                markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_current_pin);
                break;
            case TAXI:
                markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.taxi);
                break;
        }
        return new MarkerOptions()
                .title(title)
                .position(latLng) // Where you want to set the marker position
                .icon(markerIcon);
    }

    public static void showAlert(Context context, String error) {

        // Shows the given text as content under the R.string.alert title, with one positive button
        // in black, and displays it immediately.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.alert)
                .content(error)
                .positiveText(R.string.ok)
                .positiveColor(ContextCompat.getColor(context, R.color.black));

        MaterialDialog dialog = builder.build();
        dialog.show();
    }
}
