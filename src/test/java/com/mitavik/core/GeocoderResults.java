package com.mitavik.core;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The geocoder of the phone under test: every lookup answers with the addresses set here. */
@Implements(Geocoder.class)
public class GeocoderResults {
    /**
     * Static, so what one test puts here stays for the next unless it is cleared.
     */
    public static final List<Address> ADDRESSES = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A copy, so a screen that changes the list it gets leaves ADDRESSES as set. The
        // coordinates, name and maxResults are ignored.
        return new ArrayList<Address>(ADDRESSES);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<Address>(ADDRESSES);
    }
}
