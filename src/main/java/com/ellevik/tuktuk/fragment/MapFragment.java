/*
 * Shows a map where the user picks a ride's pickup point, chooses a destination, sees the route
 * with a fare estimate and sends a trip request. The fragment starts a location service and reacts
 * to LocationResponse events, and each time the camera comes to rest the map centre is
 * reverse-geocoded into the pickup field. A driver-location query keeps taxi markers and an
 * availability label in step with nearby drivers. Picking a destination detaches the camera
 * listeners, frames both points and asks for directions; the reply draws the route and prices the
 * trip. Confirming posts a CreateTripRequestEvent, a successful response opens the drivers screen,
 * and returning from that screen resets the map. Events reach this fragment only between onResume
 * and onPause, while it is registered on the default EventBus.
 */
package com.ellevik.tuktuk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.TukApplication;
import com.ellevik.tuktuk.activity.DriversActivity;
import com.ellevik.tuktuk.activity.MainActivity;
import com.ellevik.tuktuk.activity.PickDestinationActivity;
import com.ellevik.tuktuk.enums.MarkerType;
import com.ellevik.tuktuk.object.LocationResponse;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.permission.PermissionRequestCodes;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.firebase.DriverReference;
import com.ellevik.tuktuk.service.firebase.LocationReference;
import com.ellevik.tuktuk.service.location.CurrentLocationService;
import com.ellevik.tuktuk.service.location.DirectionsDetail;
import com.ellevik.tuktuk.service.location.GeoCoder;
import com.ellevik.tuktuk.service.webservice.message.model.CreateTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CreateTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.DirectionsResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResult;
import com.ellevik.tuktuk.service.webservice.message.model.Leg;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;
import com.ellevik.tuktuk.service.webservice.message.model.Route;
import com.ellevik.tuktuk.service.webservice.message.model.Step;
import com.ellevik.tuktuk.utilities.Helper;
import com.ellevik.tuktuk.utilities.Validator;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The camera callbacks drive the pickup flow: a move start marks the shown address as stale, and
 * an idle resolves the new centre. Marker clicks return false, so the map keeps its default marker
 * behaviour.
 */
public class MapFragment extends BaseFragment implements
        OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnMarkerClickListener {
    private static final String TAG = "MapFragment";

    private View mRootView;
    private Context mContext;
    private TextView mETDestination;
    private GoogleMap mMap;
    /**
     * Latest pickup coordinates. Location events, geocoder replies and place autocomplete write
     * them, and they are sent to PickDestinationActivity as its starting point.
     */
    private double mCurrentLat;
    private double mCurrentLng;
    private TextView mETCurrentLocation;
    /**
     * Set true by a camera move start. A geocoder reply, a location error or a destination pick
     * sets it false. startAnimation reads it when deciding whether to replay the pulse.
     */
    private Boolean isSynced = Boolean.FALSE;

    /**
     * Pickup and destination points fixed when a destination is picked. The cancel handlers return
     * the camera to mCurrentLatLng; before any pick both are null and moveCamera does nothing.
     */
    private LatLng mCurrentLatLng;
    private LatLng mDestinationLatLng;

    /**
     * Markers keyed by driver key, or by MARKER_TYPE_CURRENT and MARKER_TYPE_DESTINATION for the
     * route. put replaces the entry but leaves the old marker drawn, which is why onValueChanged
     * removes the stored marker first.
     */
    private HashMap<String, Marker> mMarkerMap = new HashMap<>();

    private ImageView mImageCurrentLocation;
    private SupportMapFragment mMapView;
    private DriverReference mDriverReference;
    /**
     * Keys of drivers reported inside the query radius. Its size decides the availability label.
     */
    private List<String> mTuks = new ArrayList<>();

    /**
     * Drivers returned by a successful trip request, handed to DriversActivity.
     */
    private List<NotifiedDriver> mDriversList;
    /**
     * Distance in metres of the last leg read from a directions reply, used for the fare. The two
     * strings hold that leg's display text for distance and duration.
     */
    private double mDistance;
    private String mDistanceText;
    private String mDurationText;

    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as context for services, session reads and resources. The
        // geocoder and directions handlers cast it to MainActivity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_map, container, false);
        // The map lives as a child fragment inside fragment_map, so it is looked up through the
        // child fragment manager after inflation.
        mMapView = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fm_mapView));

        // Initialize map ui and events.
        init();

        // Check permission and start location service.
        if (PermissionManager.checkMultiplePermission(mContext, PermissionManager.PERMISSION_CURRENT_LOCATION)) {
            // The location service and the map are started here only when permission is already
            // granted. Otherwise the result of the permission request starts both.
            mContext.startService(new Intent(mContext, CurrentLocationService.class));
            initMap(savedInstanceState);
        } else {
            // The answer arrives in onRequestPermissionsResult under ASK_CURRENT_LOCATION.
            requestPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION, PermissionRequestCodes.ASK_CURRENT_LOCATION);
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits location, geocoder, directions and
        // trip events to the resumed fragment. Events posted while it is paused are not delivered
        // here.
        EventBus.getDefault().register(this);
        if (mMapView != null) {
            // Forwards the resume to the child map fragment.
            mMapView.onResume();
        }

        if (mETCurrentLocation != null) {
            String address = mETCurrentLocation.getText().toString().trim();
            if (address.equals(R.string.fetching)) {
            }
        }
    }

    /**
     * Initialize map related ui and events.
     *
     * @param savedInstanceState bundle.
     */
    private void initMap(Bundle savedInstanceState) {
        if (mMapView == null) {
            init();
        }

        // Forwards lifecycle calls to the child map before the map is requested.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // Initialize the Google Maps API
        if (mContext != null) {
            try {
                // A failure here is only logged, and getMapAsync is still called.
                MapsInitializer.initialize(mContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Run the callback onMapReady() when the map is ready and the map fragment has been created
            mMapView.getMapAsync(this);
        }
    }

    /**
     * Initialize UI components and events.
     */
    private void init() {
        // Text view current location
        mETCurrentLocation = (TextView) mRootView.findViewById(R.id.fm_et_current_location);

        // Text view search destination
        mETDestination = (TextView) mRootView.findViewById(R.id.fm_et_destination);

        // Wires the pickup field, the destination field, both cancel controls, the confirm button
        // and the my-location image. init also runs from initMap when mMapView is null, and then
        // reattaches the same listeners.
        mETCurrentLocation.setOnClickListener(mETCOnClick);
        mETDestination.addTextChangedListener(mETDTextListener);
        mETDestination.setOnClickListener(mETDOnClick);
        mRootView.findViewById(R.id.fm_ib_cancel).setOnClickListener(mIBTNCancelClick);
        mRootView.findViewById(R.id.fm_btn_cancel).setOnClickListener(mBTNCancelClick);
        mRootView.findViewById(R.id.fm_btn_confirm).setOnClickListener(mBTNConfirmClick);
        mRootView.findViewById(R.id.imgMyLocation).setOnClickListener(mIBCurrentLocation);
    }


    /**
     * Override functions
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            // Stops the location service started from onCreateView or from the permission result.
            // Then it detaches the camera and marker listeners, so the map no longer calls back
            // into this fragment.
            mContext.stopService(new Intent(mContext, CurrentLocationService.class));
        }

        if (mMap != null) {
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraIdleListener(null);
            mMap.setOnCameraMoveCanceledListener(null);
            mMap.setOnMarkerClickListener(null);
        }
    }

    /**
     * Map ready callback function
     *
     * @param googleMap google map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for moveCamera, marker drawing and the camera target read in onCameraIdle. Every
        // map-using method checks for it or runs after this callback.
        mMap = googleMap;
        // Last known location from the session
        mCurrentLat = SessionManager.getInstance(mContext).getLat();
        // The session's saved coordinates place the camera until a fresh location event arrives.
        mCurrentLng = SessionManager.getInstance(mContext).getLng();

        // Camera listeners, marker clicks and the my-location layer are set up only with location
        // permission. Without it the permission is requested again.
        if (PermissionManager.checkMultiplePermission(mContext, PermissionManager.PERMISSION_CURRENT_LOCATION)) {
            // The my-location layer needs the permission checked above. The built-in button is
            // hidden; the imgMyLocation control requests a fresh fix instead.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            // set camera events
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraMoveListener(this);
            mMap.setOnCameraIdleListener(this);
            mMap.setOnCameraMoveCanceledListener(this);

            // Add marker click listener
            mMap.setOnMarkerClickListener(this);

            LatLng currentLocation = new LatLng(mCurrentLat, mCurrentLng);
            // Opens at the saved position through moveCamera, so the initial idle geocodes it.
            moveCamera(currentLocation);
        } else {
            requestPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION, PermissionRequestCodes.ASK_CURRENT_LOCATION);
        }
    }


    /**
     * Custom Methods
     */

    /**
     * Move camera to a specific location.
     *
     * @param latLng LatLng
     */
    private void moveCamera(LatLng latLng) {
        if (mMap != null && latLng != null) {
            // Zoom 18 is close street level. The move is animated, so the camera listeners can
            // fire during it and at its end.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18);
            mMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Move camera to a specific location.
     *
     * @param latLngBounds LatLngBounds
     */
    private void moveCamera(LatLngBounds latLngBounds) {
        if (mMap != null && latLngBounds != null) {
            // Padding is 1 pixel around the bounds. newLatLngBounds with padding throws if the map
            // has no layout yet, and the DESTINATION_PICKER caller catches exceptions around this
            // call.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 1);
            mMap.animateCamera(cameraUpdate);
        }
    }


    /**
     * Show the cancel button while the destination has text.
     */
    TextWatcher mETDTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Shows the clear icon while the destination has text and hides it when the text is
            // empty. The setText("") calls in the cancel paths hide it through this listener.
            if (charSequence.length() != 0) {
                mRootView.findViewById(R.id.fm_ib_cancel).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.fm_ib_cancel).setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private View.OnClickListener mETCOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The waiting dialog is closed at the start of onActivityResult, or by
            // startPlacePicker if the autocomplete intent cannot be built.
            showWaiting(mContext);
            startPlacePicker();
        }
    };
    private View.OnClickListener mETDOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String address = mETCurrentLocation.getText().toString().trim();
            // A pickup must be resolved first. Both an empty field and the fetching placeholder
            // set during a camera move mean no address is known yet.
            if (address.equals("") || address.equals(getString(R.string.fetching))) {
                showAlert(getString(R.string.pick_valid_pickup));
            } else {
                // Removes any earlier route and reattaches the camera listeners before the picker
                // opens. A cancelled pick therefore leaves the map ready for choosing a pickup.
                clearRoads();
                mETDestination.setText("");
                mETDestination.setError(null);
                showLocationPickerUI(Boolean.TRUE);
                mRootView.findViewById(R.id.fm_esimate_view).setVisibility(View.GONE);
                mRootView.findViewById(R.id.fm_layout_visible).setVisibility(View.GONE);
                Intent intent = new Intent(mContext, PickDestinationActivity.class);
                // The result of DESTINATION_PICKER comes back under the same keys.
                intent.putExtra(PickDestinationActivity.KEY_LAT, mCurrentLat);
                intent.putExtra(PickDestinationActivity.KEY_LNG, mCurrentLng);
                startActivityForResult(intent, AppConstants.RequestCode.DESTINATION_PICKER);
            }
        }
    };
    private View.OnClickListener mBTNBookNowClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Validator.isEmpty(mContext, mETCurrentLocation) && Validator.isEmpty(mContext, mETDestination, getString(R.string.enter_your_destination))) {
            }
        }
    };
    private View.OnClickListener mIBTNCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns the camera to the framed pickup and removes the route markers and lines. It
            // empties the destination, restores the centre pin and camera listeners, and swaps the
            // estimate panel for the availability label.
            moveCamera(mCurrentLatLng);
            clearRoads();
            mETDestination.setText("");
            mETDestination.setError(null);
            showLocationPickerUI(Boolean.TRUE);
            mRootView.findViewById(R.id.fm_esimate_view).setVisibility(View.GONE);
            mRootView.findViewById(R.id.fm_layout_visible).setVisibility(View.GONE);
            mRootView.findViewById(R.id.tv_tuks_availability).setVisibility(View.VISIBLE);
        }
    };
    View.OnClickListener mBTNCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same reset as the clear icon, except that the destination field's error is left as
            // it is.
            moveCamera(mCurrentLatLng);
            clearRoads();
            mETDestination.setText("");
            showLocationPickerUI(Boolean.TRUE);
            mRootView.findViewById(R.id.fm_esimate_view).setVisibility(View.GONE);
            mRootView.findViewById(R.id.fm_layout_visible).setVisibility(View.GONE);
            mRootView.findViewById(R.id.tv_tuks_availability).setVisibility(View.VISIBLE);
        }
    };
    View.OnClickListener mBTNConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is closed in onEvent(CreateTripResponseEvent). The texts are trimmed, and
            // the coordinates are those fixed when the destination was picked.
            showWaiting(getActivity());
            startTripRequestEvent(
                    mETCurrentLocation.getText().toString().trim(),
                    mETDestination.getText().toString().trim(),
                    mCurrentLatLng,
                    mDestinationLatLng);
        }
    };
    View.OnClickListener mIBCurrentLocation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends START_LOCATION_UPDATE to the location service. onEvent(LocationResponse)
            // handles what comes back.
            mContext.startService(new Intent(mContext, CurrentLocationService.class).putExtra(CurrentLocationService.START_LOCATION_UPDATE, Boolean.TRUE));
        }
    };

    // Start the animation
    private void startAnimation() {
        // Each 400 ms fade-in on the centre pin calls startAnimation again from its end callback
        // when isSynced is true or the animation reports it is not running. The pulse is therefore
        // a chain of one-shot animations.
        YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isSynced || !animation.isRunning()) {
                    startAnimation();
                }
            }
        }).duration(400).playOn(mRootView.findViewById(R.id.fm_iv_current_location));
    }

    /**
     * Common event listeners
     */

    public void onEvent(LocationResponse event) {
        // The code picks the branch. Success recentres the map and resolves the address,
        // SHOW_GPS_ALERT asks for location settings, UNKNOWN_ERROR_OCCURRED empties the pickup,
        // and other codes are ignored.
        switch (event.code) {
            case AppConstants.ErrorCodes.SUCCESSFUL:
                mCurrentLat = event.lat;
                mCurrentLng = event.lon;

                LatLng currentLocation = new LatLng(mCurrentLat, mCurrentLng);

                // Move to current location on map.
                moveCamera(currentLocation);
                // The destination row is revealed only if the pickup field already has text.
                showDestinationUI(Boolean.TRUE);

                // Initiate GeoCoder
                new GeoCoder().getAddressByLatLng(currentLocation);

                // GeoFire the location for nearby driver real time update
                GeoLocation curLocation = new GeoLocation(mCurrentLat, mCurrentLng);
                // Queries drivers within radius 1.0 of the new fix. Added, moved and removed
                // drivers arrive through mDriverLocationListener.
                TukApplication.getInstance().getFireBase().getLocation().addGeoQueryEventListener(curLocation, 1.0, mDriverLocationListener);

                break;
            case AppConstants.ErrorCodes.SHOW_GPS_ALERT:
                // The text view is touched only while the fragment still has a view.
                if (getView() != null) {
                    mETCurrentLocation.setText("");
                }
                try {
                    // The outcome of the resolution comes back to onActivityResult as GPS_ALERT.
                    event.status.startResolutionForResult(getActivity(), AppConstants.RequestCode.GPS_ALERT);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.ErrorCodes.UNKNOWN_ERROR_OCCURRED:
                isSynced = Boolean.FALSE;
                if (getView() != null) {
                    mETCurrentLocation.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls each public onEvent method whose parameter type matches a posted event, while
     * this fragment is registered.
     */
    public void onEvent(GeoCoderResponseEvent event) {
        // Any reply ends the syncing state read by the pulse animation.
        isSynced = Boolean.FALSE;
        if (event.status.equals("OK")) {
            // The first result is taken as the address. Its coordinates replace the pickup point,
            // so the stored pickup is the geocoded point rather than the exact camera centre.
            GeoCoderResult result = event.results.get(0);
            mETCurrentLocation.setText(result.formatted_address);
            mCurrentLat = result.geometry.location.lat;
            mCurrentLng = result.geometry.location.lng;
            showDestinationUI(Boolean.TRUE);
        } else {
            // A failed lookup empties the pickup field, so mETDOnClick refuses the destination
            // picker. A no-network snackbar is shown through MainActivity.
            isSynced = Boolean.FALSE;
            if (getView() != null) {
                mETCurrentLocation.setText("");
            }
            ((MainActivity) mContext).showSnackBar(AppConstants.Alert.NO_NETWORK_CONNECTION);
        }
    }

    // Route drawn from the directions response
    PolylineOptions mPolylineOptions;
    /**
     * Every polyline added for the route, kept so clearRoads can remove them from the map.
     */
    List<Polyline> mPolylines = new ArrayList<>();

    /**
     * Directions api event
     *
     * @param event directions response
     */
    public void onEvent(DirectionsResponseEvent event) {
        if (event.status.equals("OK")) {
            // Points accumulate in one PolylineOptions across all steps, and a polyline is added
            // after each step. Each added line therefore covers every point decoded so far in this
            // reply.
            mPolylineOptions = new PolylineOptions();
            List<Route> routes = event.getRoutes();
            for (Route route : routes) {
                List<Leg> legs = route.getLegs();
                for (Leg leg : legs) {
                    // Overwritten for each leg, so with several legs the last one sets the fare
                    // distance and the shown duration.
                    mDistance = leg.getDistance().getValue().intValue();
                    mDurationText = leg.getDuration().getText();
                    mDistanceText = leg.getDistance().getText();
                    List<Step> steps = leg.steps;
                    for (Step step : steps) {
                        // Helper.decodePoly turns the step's encoded polyline string into map
                        // points.
                        mPolylineOptions.addAll(Helper.decodePoly(step.polyline.points));
                        mPolylineOptions.width(10);
                        mPolylineOptions.color(ContextCompat.getColor(mContext, R.color.polyline));
                        mPolylines.add(mMap.addPolyline(mPolylineOptions));
                    }
                }
            }

            // With the route drawn, the availability label gives way to the estimate panel.
            mRootView.findViewById(R.id.tv_tuks_availability).setVisibility(View.GONE);
            mRootView.findViewById(R.id.fm_layout_visible).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.fm_esimate_view).setVisibility(View.VISIBLE);
        } else {
            isSynced = Boolean.FALSE;
            if (getView() != null) {
                mETCurrentLocation.setText("");
            }
            ((MainActivity) mContext).showSnackBar(AppConstants.Alert.NO_NETWORK_CONNECTION);
        }

        // Runs after either branch, so a failed reply shows the figures left from the last
        // successful one.
        TextView tvPrice = (TextView) mRootView.findViewById(R.id.fm_tv_price);
        TextView tvDistance = (TextView) mRootView.findViewById(R.id.fm_tv_distance);

        // Distance is in meters
        if (mDistance < 1000.0) {
            // Under 1 km the fixed estimate string is shown instead of a computed fare.
            tvPrice.setText(getString(R.string.estimate_fare_price));
        } else {
            int staticPrice = 50;
            // Fare: 50 covers the first km and each further km adds 35, and the upper bound adds
            // 20% of the base plus the distance charge. Example: 3000 m gives value (3 - 1) * 35 =
            // 70, finalValue 70 + 50 = 120, and varyValue 120 + (int)(120 / 100.0 * 20) = 144,
            // shown as "LKR 120.00 - 144.00".
            double value = (mDistance / 1000.0 - 1) * 35;
            int finalValue = (int) (value) + staticPrice;
            int varyValue = finalValue + (int) ((staticPrice + value) / 100.0 * 20);
            Log.d(TAG, "Distance: " + mDistance);
            Log.d(TAG, "After: " + value);
            Log.d(TAG, "Before: " + finalValue + "-" + varyValue);
            if (finalValue != varyValue) {
                tvPrice.setText("LKR " + finalValue + ".00 - " + varyValue + ".00");
            } else {
                tvPrice.setText("LKR " + finalValue + ".00");
            }
        }
        // The duration text, not the distance text, fills the distance view.
        tvDistance.setText("" + mDurationText);
        // Closes the dialog opened when the destination was picked.
        dismissWaiting();
    }

    /**
     * Common event listeners
     */

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker handling.
        return false;
    }

    @Override
    public void onCameraMoveStarted(int i) {
        try {
            Log.d(TAG, "onCameraMoveStarted");
            // While the camera moves, the shown address is stale. The pulse starts, the
            // destination row hides, and the pickup shows the fetching placeholder until the idle
            // geocode replies.
            isSynced = Boolean.TRUE;
            startAnimation();
            showDestinationUI(Boolean.FALSE);
            mETCurrentLocation.setText(getString(R.string.fetching));
        } catch (Exception e) {
            // Any exception here restarts MainActivity and finishes the current activity.
            ActivityManager.startMainActivity(mContext);
            getActivity().finish();
        }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraIdle() {
        Log.d(TAG, "onCameraIdle");

        // Hides the map_ready view once the camera first comes to rest; later idles hide it again.
        mRootView.findViewById(R.id.map_ready).setVisibility(View.GONE);
        // The fetching placeholder is non-empty text, so the destination row comes back here.
        showDestinationUI(Boolean.TRUE);
        // The camera centre, marked by the centre pin, is the chosen pickup point.
        LatLng latLng = mMap.getCameraPosition().target;
        // Initiate GeoCoder
        new GeoCoder().getAddressByLatLng(latLng);


        // Each idle registers another driver query around the new centre, with the same radius as
        // for location fixes.
        GeoLocation location = new GeoLocation(latLng.latitude, latLng.longitude);
        TukApplication.getInstance().getFireBase().getLocation().addGeoQueryEventListener(location, 1.0, mDriverLocationListener);
    }

    @Override
    public void onCameraMoveCanceled() {
        Log.i(TAG, "onCameraMoveCanceled");
    }

    /**
     * Nearby driver location updates.
     */
    private boolean isMarkerRotating = Boolean.FALSE;
    /**
     * Keeps driver markers and mTuks in step with the query. An add places a marker, a change
     * replaces it and a removal deletes it, each followed by a label refresh.
     */
    LocationReference.DriverLocationEventListener mDriverLocationListener = new LocationReference.DriverLocationEventListener() {
        @Override
        public void onValueAdded(String key, LatLng latLng) {
            Log.d(TAG, "onValueAdded: " + latLng);
            addMarker(key, "", latLng, MarkerType.TAXI);
            mTuks.add(key);
            checkAvailability();
        }

        @Override
        public void onValueChanged(String key, LatLng latLng) {
            Log.d(TAG, "onValueChanged: " + latLng);
            // The old marker must go first, because addMarker only overwrites the map entry.
            clearMarkers(key);
            addMarker(key, "", latLng, MarkerType.TAXI);
            // A changed key may not have been reported as added, so it is listed here once.
            if (!mTuks.contains(key)) {
                mTuks.add(key);
            }
            checkAvailability();
        }

        @Override
        public void onValueRemoved(String key) {
            Log.d(TAG, "onValueRemoved: " + key);
            mTuks.remove(key);
            clearMarkers(key);
            checkAvailability();
        }
    };

    /**
     * Turns a marker from its current rotation to toRotation over 1000 ms by reposting itself on a
     * Handler bound to the calling thread about every 16 ms. isMarkerRotating stays true from the
     * first frame until the last, and calls made in that span are ignored.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        if (!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 1000;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    // Linear blend. Starting at 0 toward 90, at 500 ms t is 0.5 and rot is 45. On
                    // the last frame t can pass 1 slightly, because the elapsed time overshoots.
                    float rot = t * toRotation + (1 - t) * startRotation;

                    // Angles below -180 are halved before they are set, so a blend of -200 is set
                    // as -100.
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });
        }
    }

    /**
     * Add a marker at a specific location.
     *
     * @param id     marker id
     * @param title  marker title
     * @param latLng LatLng
     * @param type   MarkerType
     */
    private void addMarker(String id, String title, LatLng latLng, MarkerType type) {
        // Helper.getMarkerOption builds the options for the given type. The new marker replaces
        // any map entry under the same id.
        mMarkerMap.put(id, mMap.addMarker(Helper.getMarkerOption(title, latLng, type)));
    }

    /**
     * Clear route markers and polylines from map.
     */
    private void clearRoads() {
        Log.e(TAG, "clearRoads");
        // Removes only the two route markers, so driver markers stay. The polylines are removed
        // from the map while the list keeps its entries.
        Marker currentMarker = mMarkerMap.get(AppConstants.MARKER_TYPE_CURRENT);
        Marker desMarker = mMarkerMap.get(AppConstants.MARKER_TYPE_DESTINATION);

        if (currentMarker != null) {
            currentMarker.remove();
        }

        if (desMarker != null) {
            desMarker.remove();
        }

        if (mPolylines != null && mPolylines.size() > 0) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Clear google map and all markers from map.
     */
    private void clearMarkers() {
        // Removes the route markers, then clears the whole map. That also removes driver markers
        // and polylines, while mMarkerMap and mPolylines keep their entries.
        Log.e(TAG, "clearMarkers");
        Marker currentMarker = mMarkerMap.get(AppConstants.MARKER_TYPE_CURRENT);
        Marker desMarker = mMarkerMap.get(AppConstants.MARKER_TYPE_DESTINATION);

        if (currentMarker != null) {
            currentMarker.remove();
        }

        if (desMarker != null) {
            desMarker.remove();
        }

        mMap.clear();
    }

    /**
     * Removes one driver's marker. The map entry stays until addMarker overwrites it.
     */
    private void clearMarkers(String key) {
        Marker marker = mMarkerMap.get(key);
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * Show or hide the destination input.
     */
    private void showDestinationUI(Boolean status) {
        // Showing needs pickup text; hiding happens in any case.
        if (status) {
            if (mETCurrentLocation.getText().length() != 0) {
                mRootView.findViewById(R.id.fm_layout_destination).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.fm_separator).setVisibility(View.VISIBLE);
            }
        } else {
            mRootView.findViewById(R.id.fm_layout_destination).setVisibility(View.GONE);
            mRootView.findViewById(R.id.fm_separator).setVisibility(View.GONE);
        }
    }

    /**
     * Show location picker.
     *
     * @param status Boolean
     */
    private void showLocationPickerUI(Boolean status) {
        if (status) {
            mRootView.findViewById(R.id.fm_iv_map_center).setVisibility(View.VISIBLE);
            // Attaching or detaching only the start and idle listeners switches the pickup flow on
            // or off. The move and cancel listeners stay as set in onMapReady.
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraIdleListener(this);
        } else {
            mRootView.findViewById(R.id.fm_iv_map_center).setVisibility(View.GONE);
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnCameraIdleListener(null);
        }
    }

    /**
     * Return the bearing between destinations in degrees.
     *
     * @param currentLocation
     * @param destinationLocation
     * @return
     */
    private double bearingBetweenLocations(LatLng currentLocation, LatLng destinationLocation) {
        // PI approximates pi to five decimals for the degree-to-radian conversion.
        double PI = 3.14159;
        double lat1 = currentLocation.latitude * PI / 180;
        double long1 = currentLocation.longitude * PI / 180;
        double lat2 = destinationLocation.latitude * PI / 180;
        double long2 = destinationLocation.longitude * PI / 180;

        double dLon = (long2 - long1);

        // Initial great-circle bearing, where atan2 of y and x gives radians between -pi and pi.
        // Example: from (0,0) to (0,1), x is 0 and y is positive, so the result is 90, due east.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Shifts negative angles into 0 to 360; for example, -90 becomes 270.
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Start Google Places API's Autocomplete activity.
     */
    private void startPlacePicker() {
        try {

            // Suggestions are limited to Sri Lanka (country code LK). The result comes back as
            // PLACE_AUTOCOMPLETE.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry(AppConstants.LK)
                    .build();

            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setFilter(typeFilter)
                            .build(getActivity());
            startActivityForResult(intent, AppConstants.RequestCode.PLACE_AUTOCOMPLETE);

        } catch (GooglePlayServicesRepairableException e) {
            // On either Play services failure the dialog is closed and no picker opens.
            e.printStackTrace();
            dismissWaiting();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            dismissWaiting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The waiting dialog is closed for every request code.
        dismissWaiting();
        switch (requestCode) {

            // Google Places autocomplete request
            case AppConstants.RequestCode.PLACE_AUTOCOMPLETE:
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(mContext, data);
                    Log.i(TAG, "LatLng: " + place.getLatLng());
                    // The chosen place becomes the pickup. The camera animation can then reach
                    // onCameraIdle, whose geocode replaces this address while the listeners are
                    // attached.
                    mCurrentLat = place.getLatLng().latitude;
                    mCurrentLng = place.getLatLng().longitude;

                    mETCurrentLocation.setText("" + place.getAddress());

                    // Move camera to selected location
                    moveCamera(place.getLatLng());

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    // RESULT_ERROR only logs the status, and a cancelled picker changes nothing.
                    Log.i(TAG, PlaceAutocomplete.getStatus(mContext, data).getStatusMessage());
                }
                break;

            // Location settings resolution request
            case AppConstants.RequestCode.GPS_ALERT:
                // Whatever the settings prompt returned, the service is asked for location updates
                // again.
                mContext.startService(new Intent(mContext, CurrentLocationService.class).putExtra(CurrentLocationService.START_LOCATION_UPDATE, Boolean.TRUE));
                break;

            // 'Pick destination' request
            case AppConstants.RequestCode.DESTINATION_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera move and idle listeners are detached before the route is framed.
                    // Otherwise the bounds animation would reverse-geocode the map centre and
                    // overwrite the pickup address. The cancel handlers and CLEAR_MAP reattach
                    // them through showLocationPickerUI(TRUE).
                    showLocationPickerUI(Boolean.FALSE);
                    // Fixes the pickup from the latest coordinates for framing, markers and the
                    // trip request.
                    mCurrentLatLng = new LatLng(mCurrentLat, mCurrentLng);
                    // The destination is read back under the same extras keys that were sent.
                    mDestinationLatLng = new LatLng(data.getExtras().getDouble(PickDestinationActivity.KEY_LAT), data.getExtras().getDouble(PickDestinationActivity.KEY_LNG));
                    String destination = data.getExtras().getString(PickDestinationActivity.KEY_DESTINATION);
                    try {
                        moveCamera(Helper.getLatLngBounds(mCurrentLatLng, mDestinationLatLng));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addMarker(AppConstants.MARKER_TYPE_CURRENT, getString(R.string.current_location), mCurrentLatLng, MarkerType.CURRENT);
                    addMarker(AppConstants.MARKER_TYPE_DESTINATION, destination, mDestinationLatLng, MarkerType.DESTINATION);
                    mETDestination.setText(destination);
                    mETDestination.setError(null);
                    showDestinationUI(Boolean.TRUE);
                    // Stops the pulse, since the pickup is settled.
                    isSynced = Boolean.FALSE;
                    this.bearingBetweenLocations(mCurrentLatLng, mDestinationLatLng);
                    Log.i(TAG, "LatLng: " + destination);
                    // The directions reply closes this dialog in onEvent(DirectionsResponseEvent).
                    showWaiting(mContext);

                    // Call Google Maps Directions API
                    if (Validator.isEmpty(mContext, mETCurrentLocation) && Validator.isEmpty(mContext, mETDestination)) {
                        // Directions are requested only when both Validator.isEmpty checks return
                        // true for the pickup and destination fields.
                        new DirectionsDetail().getAddressByLatLng(mCurrentLatLng, mDestinationLatLng);
                    }
                }
                break;

            // Drivers screen closed
            case AppConstants.RequestCode.CLEAR_MAP:
                // The drivers screen has closed. The map is fully cleared, driver markers
                // included, and the fragment goes back to picking a pickup.
                moveCamera(mCurrentLatLng);
                clearMarkers();
                mETDestination.setText("");
                mETDestination.setError(null);
                showLocationPickerUI(Boolean.TRUE);
                mRootView.findViewById(R.id.fm_esimate_view).setVisibility(View.GONE);
                mRootView.findViewById(R.id.fm_layout_visible).setVisibility(View.GONE);
                mRootView.findViewById(R.id.tv_tuks_availability).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PermissionRequestCodes.ASK_CURRENT_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first grant result is checked.
                    Log.d(TAG, "onRequestPermissionsResult : permission was granted.");
                    if (mContext != null) {
                        try {
                            // Runs the map request and service start that onCreateView skipped
                            // while the permission was missing.
                            MapsInitializer.initialize(mContext.getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mMapView.getMapAsync(this);
                        mContext.startService(new Intent(mContext, CurrentLocationService.class));
                    }
                } else {
                    Log.d(TAG, "onRequestPermissionsResult : permission denied.");
                    // An indefinite snackbar whose action opens the system settings, where the
                    // permission can be granted.
                    Snackbar.make(mRootView, AppConstants.Alert.PERMISSION_REQUEST_LOCATION, Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.settings).toUpperCase(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityManager.startSettings(mContext);
                                }
                            })
                            .setActionTextColor(ActivityCompat.getColor(mContext, R.color.white))
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .show();
                }
                break;
            }
        }
    }

    /**
     * Switch between tuk available and no tuk text.
     */
    private void checkAvailability() {
        // Driver updates can arrive after the view is gone; the layout is touched only while a
        // view exists.
        if (getView() != null) {
            TextView tvTuk = (TextView) mRootView.findViewById(R.id.tv_tuks_availability);
            // An empty list shows the dark no_tuks label; otherwise the yellow tuks_available
            // label is shown.
            if (mTuks.size() == 0) {
                tvTuk.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_overlay_transparent_80));
                tvTuk.setText(getString(R.string.no_tuks));
            } else {
                tvTuk.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow_transparent_80));
                tvTuk.setText(getString(R.string.tuks_available));
            }
        }
    }

    /**
     * Start trip request event for API (create trip)
     *
     * @param currentAddress
     * @param destAddress
     * @param currentLatLng
     * @param destLatLng
     */
    private void startTripRequestEvent(String currentAddress, String destAddress, LatLng currentLatLng, LatLng destLatLng) {
        CreateTripRequestEvent event = new CreateTripRequestEvent();
        event.currentAddress = currentAddress;
        event.destAddress = destAddress;
        // Needs a stored login response, which supplies the user id.
        event.userId = SessionManager.getInstance(mContext).getLoginResponse().id;
        event.setCurrentLatLng(currentLatLng);
        event.setDestinationLatLng(destLatLng);
        // Posted on the default EventBus. onEvent(CreateTripResponseEvent) handles a reply when
        // one is posted.
        EventBus.getDefault().post(event);
    }

    public void onEvent(CreateTripResponseEvent event) {
        // Closes the dialog opened by the confirm button, whatever the reply.
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    // The drivers screen opens only for a non-empty list; an empty one shows an
                    // alert.
                    mDriversList = event.tripResponse.notifiedDrivers;
                    // The drivers screen opens only if at least one driver was notified. It
                    // returns as CLEAR_MAP.
                    if (mDriversList.size() != 0) {
                        Intent intent = new Intent(getActivity(), DriversActivity.class);
                        // The raw cast requires the list to be an ArrayList at runtime, as
                        // putParcelableArrayListExtra needs.
                        intent.putParcelableArrayListExtra(DriversActivity.KEY_DRIVER_DATE, (ArrayList) mDriversList);
                        intent.putExtra(DriversActivity.KEY_TRIP_ID, event.tripResponse.tripId);
                        intent.putExtra(DriversActivity.KEY_TRIP_START, event.tripResponse.currentAddress);
                        intent.putExtra(DriversActivity.KEY_TRIP_END, event.tripResponse.destinationAddress);
                        intent.putExtra(DriversActivity.KEY_TRIP_DISTANCE, mDistanceText);
                        // mDistanceText comes from the last directions reply.
                        startActivityForResult(intent, AppConstants.RequestCode.CLEAR_MAP);
                    } else {
                        showAlert("No drivers available! Please try again.");
                    }
                    break;
                case ERROR:
                    // The server's message is shown as it was received.
                    showAlert("" + event.message);
                    break;
                default:
                    break;
            }
        }
    }
}
