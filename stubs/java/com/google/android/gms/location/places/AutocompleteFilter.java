package com.google.android.gms.location.places;

/** Stand-in for Google Places' AutocompleteFilter: the country the picker's suggestions keep to. */
public final class AutocompleteFilter {
    private final String mCountry;

    private AutocompleteFilter(String country) {
        mCountry = country;
    }

    public String getCountry() {
        return mCountry;
    }

    public static final class Builder {
        private String mCountry;

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mCountry);
        }
    }
}
