package com.google.android.gms.location.places.ui;

import android.support.v4.app.Fragment;

/**
 * Stand-in for Google Places' SupportPlaceAutocompleteFragment: holds the listener that a picked place is
 * handed to. The app shows none of these fragments, so it draws no search field.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {

    private PlaceSelectionListener mListener;

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mListener = listener;
    }
}
