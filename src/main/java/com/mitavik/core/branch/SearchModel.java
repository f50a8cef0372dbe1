/*
 * Describes one branch search. It is either a location search with a null query, or a text search
 * with a null location and geocodeByName set. Every field but page is fixed at construction;
 * nextPage and previousPage move the page, which getResultLimit turns into the number of results
 * to request. The model is passed around as a Parcel, where NaN coordinates flag the text form.
 */
package com.mitavik.core.branch;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class SearchModel implements Parcelable {

    private final String query;
    private final Location location;
    private final boolean reverseGeocode;
    private final boolean geocodeByName;
    /**
     * Starts at 1 unless given; no bounds are enforced, so previousPage can take it to 0 or below.
     */
    private int page;

    public SearchModel(final Location location, final boolean reverseGeocode) {
        this(location, 1, reverseGeocode);
    }

    public SearchModel(final Location location) {
        this(location, 1);
    }

    public SearchModel(Location location, int page) {
        this(location, page, false);
    }

    public SearchModel(Location location, int page, boolean reverseGeocode) {
        this.query = null;
        this.location = location;
        this.reverseGeocode = reverseGeocode;
        this.geocodeByName = false;
        this.page = page;
    }

    public SearchModel(String query) {
        this(query, 1);
    }

    public SearchModel(String query, int page) {
        this.query = query;
        this.location = null;
        this.reverseGeocode = false;
        this.geocodeByName = true;
        this.page = page;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two doubles, a string, two flag
     * ints, then the page.
     */
    private SearchModel(Parcel in) {
        double lat = in.readDouble();
        double lon = in.readDouble();
        // NaN coordinates mark a text query instead of a location
        if (Double.isNaN(lat) && Double.isNaN(lon)) {
            this.query = in.readString();
            this.location = null;
        } else {
            this.query = null;
            this.location = new Location("");
            this.location.setLatitude(lat);
            this.location.setLongitude(lon);
            // The placeholder string written for location searches is read and discarded to keep
            // the stream aligned.
            in.readString();

        }
        this.reverseGeocode = in.readInt() == 1;
        this.geocodeByName = in.readInt() == 1;
        this.page = in.readInt();
    }

    public String getQuery() {
        return query;
    }

    public Location getLocation() {
        return location;
    }

    public void nextPage() {
        this.page++;
    }

    public void previousPage() {
        this.page--;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five results per page plus one; the extra one lets BranchParseHandler tell whether more
     * exist. Page 1 asks for 6, page 3 for 16 and page 0 for 1.
     */
    public int getResultLimit() {
        return page * 5 + 1;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public boolean isReverseGeocode() {
        return reverseGeocode;
    }

    public boolean isGeocodeByName() {
        return geocodeByName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The else branch needs a non-null location, so a location constructor given null would
        // throw here.
        if (query != null) {
            dest.writeDouble(Double.NaN);
            dest.writeDouble(Double.NaN);
            dest.writeString(query);
            // For a text search the reverse-geocode flag is always written as 0, matching the
            // constructor that fixes it false.
            dest.writeInt(0);
            dest.writeInt(geocodeByName ? 1 : 0);
        } else {
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
            dest.writeString("");
            dest.writeInt(reverseGeocode ? 1 : 0);
            dest.writeInt(0);
        }
        dest.writeInt(page);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>() {

        @Override
        public SearchModel createFromParcel(Parcel source) {
            return new SearchModel(source);
        }

        @Override
        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };

}
