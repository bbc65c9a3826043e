package com.ellevik.tuktuk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellevik.tuktuk.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;

/**
 * Dialog that hosts a place autocomplete fragment; a chosen place and any error are only logged.
 */
public class PlacePickerDialog extends DialogFragment {

    private static final String TAG = "PlacePickerDialog";

    private View mRootView;

    PlaceSelectionListener mPlaceSelectedListener = new PlaceSelectionListener() {
        @Override
        public void onPlaceSelected(Place place) {
            Log.i(TAG, "Place: " + place.getName());
        }

        @Override
        public void onError(Status status) {
            Log.i(TAG, "An error occurred: " + status);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A dialog's inflater hands <fragment> tags to the activity, so the layout is inflated with
        // one that adds them to this dialog's child fragment manager.
        LayoutInflater childInflater = inflater.cloneInContext(inflater.getContext());
        LayoutInflaterCompat.setFactory(childInflater, (LayoutInflaterFactory) getChildFragmentManager());
        mRootView = childInflater.inflate(R.layout.dialog_place_picker, container, false);

        // Looked up in the child fragment manager by id, where the layout above put it.
        SupportPlaceAutocompleteFragment autocompleteFragment = (SupportPlaceAutocompleteFragment)
                getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Must be attached before the user selects a place. Selections made before this call never
        // reach the listener.
        autocompleteFragment.setOnPlaceSelectedListener(mPlaceSelectedListener);

        return mRootView;
    }
}
