package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/** Stand-in for Google Maps' BitmapDescriptor: a marker image, either a default pin or a drawable id. */
public final class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /**
     * Reads the drawable when a marker is added, as the real map does: an unknown id throws
     * Resources.NotFoundException, and anything but a bitmap file (an XML drawable, a colour) fails.
     */
    void load(Resources resources) {
        if (mResId == 0) {
            return;
        }
        TypedValue value = new TypedValue();
        resources.getValue(mResId, value, true);
        if (value.string == null || value.string.toString().endsWith(".xml")
                || BitmapFactory.decodeResource(resources, mResId) == null) {
            throw new IllegalArgumentException("Failed to decode image. The provided image must be a Bitmap.");
        }
    }
}
