package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (renderer stand-in): holds the camera, markers and
 * polylines, and tells its SupportMapFragment to redraw on each change. A camera update moves the
 * camera at once and then calls, synchronously, the move-started, move and idle listeners set at
 * that moment; moveCamera reports REASON_GESTURE, so a host can pan the map as a user's drag would.
 */
public final class GoogleMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context mContext;
    private final Runnable mOnChange;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2.0f);
    private boolean mMyLocationEnabled;
    private OnCameraMoveStartedListener mMoveStartedListener;
    private OnCameraMoveListener mMoveListener;
    private OnCameraIdleListener mIdleListener;
    private OnCameraMoveCanceledListener mMoveCanceledListener;
    private OnMarkerClickListener mMarkerClickListener;

    GoogleMap(Context context, Runnable onChange) {
        mContext = context;
        mOnChange = onChange;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /**
     * The real map eases the camera over time and calls these listeners as frames pass; here the
     * jump and every callback finish before animateCamera returns.
     */
    public void animateCamera(CameraUpdate update) {
        move(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * The real map reports a moveCamera call as REASON_DEVELOPER_ANIMATION, not as a gesture.
     */
    public void moveCamera(CameraUpdate update) {
        move(update, REASON_GESTURE);
    }

    private void move(CameraUpdate update, int reason) {
        mCamera = CameraPosition.fromLatLngZoom(update.target, update.zoom);
        changed();
        if (mMoveStartedListener != null) {
            mMoveStartedListener.onCameraMoveStarted(reason);
        }
        if (mMoveListener != null) {
            mMoveListener.onCameraMove();
        }
        if (mIdleListener != null) {
            mIdleListener.onCameraIdle();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mContext.getResources(), this::changed);
        mMarkers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, this::changed);
        mPolylines.add(polyline);
        changed();
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        changed();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
        changed();
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListener = listener;
    }

    /**
     * Stored but never called here, because a move ends within the call that starts it; the real
     * map calls it when a running move is interrupted.
     */
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        mMoveCanceledListener = listener;
    }

    /**
     * Never called here, because nothing can click the text view; the real map calls it when a pin
     * is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** Drops what was removed and has the fragment redraw. */
    private void changed() {
        mMarkers.removeIf(marker -> !marker.isVisible());
        mPolylines.removeIf(polyline -> !polyline.isVisible());
        mOnChange.run();
    }

    /** What the map shows, one line per item: the camera, each marker on it, each line's point count. */
    String render() {
        StringBuilder text = new StringBuilder("camera " + mCamera.target + " zoom " + mCamera.zoom);
        if (mMyLocationEnabled) {
            text.append("\nmy location on");
        }
        for (Marker marker : mMarkers) {
            text.append("\nmarker \"").append(marker.getTitle()).append("\" ").append(marker.getPosition());
        }
        for (Polyline polyline : mPolylines) {
            text.append("\npolyline ").append(polyline.getPoints().size()).append(" points");
        }
        return text.toString();
    }
}
