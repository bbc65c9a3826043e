package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Google Places' SupportPlaceAutocompleteFragment: a search field (a TextView) that
 * opens the PlaceAutocomplete picker when clicked and hands its result to the listener.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {
    private static final int REQUEST_PLACE = 30421;

    private PlaceSelectionListener mListener;
    private TextView mSearch;

    public SupportPlaceAutocompleteFragment() {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSearch = new TextView(inflater.getContext());
        mSearch.setHint("Search");
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivityForResult(new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(getActivity()), REQUEST_PLACE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    if (mListener != null) {
                        mListener.onError(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage()));
                    }
                }
            }
        });
        return mSearch;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PLACE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            if (mSearch != null) {
                mSearch.setText(place.getName());
            }
            mListener.onPlaceSelected(place);
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            mListener.onError(PlaceAutocomplete.getStatus(getActivity(), data));
        }
    }
}
