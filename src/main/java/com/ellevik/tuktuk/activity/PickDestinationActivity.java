/*
 * Lets the user choose a destination on a map and returns its coordinates and address to the
 * caller. The starting coordinates come from the launch extras, falling back to the session, and
 * are kept as a baseline. Each time the camera comes to rest, the map centre is reverse-geocoded,
 * and the reply comes back over EventBus to replace the shown address and the current coordinates.
 * Tapping the address opens a country-filtered place search whose result moves the camera, which
 * starts a new lookup. The confirm button returns the current coordinates and address with
 * RESULT_OK, unless a lookup is pending or the coordinates still equal the baseline.
 */
package com.ellevik.tuktuk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.service.location.GeoCoder;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

public class PickDestinationActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    /**
     * KEY_LAT and KEY_LNG are read from the launch extras and, together with KEY_DESTINATION,
     * written to the result Intent.
     */
    public static final String KEY_LAT = "com.android.jachdev.tuktuk.activity.KEY_LAT";
    public static final String KEY_LNG = "com.android.jachdev.tuktuk.activity.KET_LNG";
    public static final String KEY_DESTINATION = "com.android.jachdev.tuktuk.activity.KET_DESTINATION";
    private static final String TAG = "DestinationActivity";
    private GoogleMap mMap;
    /**
     * Coordinates that the confirm button returns; each geocoder reply and each picked place
     * overwrites them.
     */
    private double mCurrentLat, mCurrentLng;
    private TextView mETDestination;
    private View mRootView;
    /**
     * Snapshot of the launch coordinates, compared with the current ones so that an unchanged
     * location is refused.
     */
    private double mInitCurrentLat;
    private double mInitCurrentLng;
    /**
     * Built lazily by showWaiting and set back to null by dismissWaiting, so a show after a
     * dismiss creates a new dialog.
     */
    public Dialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_destination);
        // onCreate passes the launch intent through onNewIntent so the first intent is read the
        // same way as later ones.
        onNewIntent(getIntent());
        // First child of the content frame, used as the anchor for the Snackbar.
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mETDestination = (TextView) findViewById(R.id.apd_et_destination);
        mETDestination.setOnClickListener(mETDClick);
        findViewById(R.id.apd_btn_pick_destination).setOnClickListener(mBTNClick);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        // The coordinates are set and the map requested only when extras are present; without them
        // neither happens and both coordinates keep their default of 0.
        if (b != null) {
            // A missing key falls back to the position stored in the session.
            mCurrentLat = b.getDouble(KEY_LAT, SessionManager.getInstance(this).getLat());
            mCurrentLng = b.getDouble(KEY_LNG, SessionManager.getInstance(this).getLng());
            mInitCurrentLat = mCurrentLat;
            mInitCurrentLng = mCurrentLng;
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.apd_map_view);
            mapFragment.getMapAsync(this);
        }
    }

    View.OnClickListener mETDClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner opened here is dismissed in onActivityResult for every result code, or
            // at once when the picker cannot start.
            showWaiting(PickDestinationActivity.this);
            startPlacePicker();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so geocoder replies posted while the
        // screen is paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    View.OnClickListener mBTNClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String address = mETDestination.getText().toString().trim();
            // While a lookup is pending the field shows the fetching text, so there is no address
            // to return yet.
            if (address.equals(getString(R.string.fetching)))
                showAlert(PickDestinationActivity.this, getString(R.string.pick_valid_destination));
            else if (mCurrentLat == mInitCurrentLat && mCurrentLng == mInitCurrentLng)
                showAlert(PickDestinationActivity.this, getString(R.string.location_duplicate));
            else {
                Intent data = new Intent();
                data.putExtra(KEY_LAT, mCurrentLat);
                data.putExtra(KEY_LNG, mCurrentLng);
                data.putExtra(KEY_DESTINATION, address);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both listeners are attached before the first camera move, so the opening animation
        // already triggers the fetching text and a lookup.
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraIdleListener(this);
        LatLng currentLocation = new LatLng(mCurrentLat, mCurrentLng);
        moveCamera(currentLocation);
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Marks the address as stale as soon as any camera move starts, including the animation
        // from moveCamera; the confirm button refuses while this text is shown.
        mETDestination.setText(getString(R.string.fetching));
    }

    @Override
    public void onCameraIdle() {
        findViewById(R.id.map_ready).setVisibility(View.GONE);
        // Requests the address of the map centre; the answer arrives later through onEvent, not as
        // a return value.
        new GeoCoder().getAddressByLatLng(mMap.getCameraPosition().target);
    }

    /**
     * For an OK status only the first result is used, and the coordinates become the geocoded
     * location, which can differ slightly from the camera target. Any other status shows the
     * no-network message.
     */
    public void onEvent(GeoCoderResponseEvent event) {
        if (event.status.equals("OK")) {
            GeoCoderResult data = event.results.get(0);
            mETDestination.setText(data.formatted_address);
            mCurrentLat = data.geometry.location.lat;
            mCurrentLng = data.geometry.location.lng;
        } else {
            showSnackBar(AppConstants.Alert.NO_NETWORK_CONNECTION);
        }
    }

        @Override
        public void onActivityResult (int requestCode,int resultCode, Intent data){
            // Dismissed before the request code is checked, so the spinner from mETDClick closes
            // for every result, including a cancelled search.
            dismissWaiting();
            switch (requestCode) {
                case AppConstants.RequestCode.PLACE_AUTOCOMPLETE:
                    if (resultCode == RESULT_OK) {
                        Place place = PlaceAutocomplete.getPlace(this, data);
                        Log.i(TAG, "LatLng: " + place.getLatLng());
                        // When the map is ready, these coordinates and this address are
                        // provisional: the animation in moveCamera fires onCameraMoveStarted and
                        // then onCameraIdle, whose geocoder reply overwrites them.
                        mCurrentLat = place.getLatLng().latitude;
                        mCurrentLng = place.getLatLng().longitude;
                        mETDestination.setText(place.getAddress());
                        moveCamera(place.getLatLng());
                        mETDestination.setText(place.getAddress().toString());

                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        // A search error is only logged; the coordinates and text stay as they
                        // were.
                        Status status = PlaceAutocomplete.getStatus(this, data);
                        Log.i(TAG, status.getStatusMessage());
                    }
                    break;
            }
        }

        private void startPlacePicker () {
            try {
                // Limits search results to the country code in AppConstants.LK.
                AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setCountry(AppConstants.LK).build();

                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setFilter(autocompleteFilter).build(this);
                startActivityForResult(intent, AppConstants.RequestCode.PLACE_AUTOCOMPLETE);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                dismissWaiting();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                dismissWaiting();
            }
        }

        private void moveCamera (LatLng latLng){
            // Does nothing until onMapReady has stored the map; every move uses zoom level 15.
            if (mMap != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                mMap.animateCamera(cameraUpdate);
            }
        }

        public void showSnackBar (String message){
            Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG).setAction("Action", null).setDuration(Snackbar.LENGTH_LONG).show();
        }

        public void showWaiting (Context context){
            // Reuses the existing dialog and shows it only when it is hidden, so repeated calls
            // never stack spinners.
            if (mProgress == null) {
                mProgress = new Dialog(context, R.style.Progressbar);
                mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgress.setContentView(R.layout.custom_progress_spinner);
                mProgress.setCancelable(false);
            }
            if (!mProgress.isShowing()) {
                mProgress.show();
            }
        }

        public void dismissWaiting () {
            // Only a showing dialog is dismissed and cleared; one that is built but hidden is kept
            // for reuse.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress = null;
            }
        }

        public void showAlert (Context context, String message){
            // Each call builds and shows a new dialog with a title, the message and an OK button.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(R.string.alert).content(message).positiveText(R.string.ok).positiveColor(ContextCompat.getColor(context, R.color.black));
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }
