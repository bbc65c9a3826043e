package com.google.android.gms.location.places.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Places' SupportPlaceAutocompleteFragment: holds the listener that a picked place is
 * handed to, and shows an empty view where the search field would be.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {

    private PlaceSelectionListener mListener;

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
