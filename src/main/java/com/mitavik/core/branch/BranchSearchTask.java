/*
 * Runs a branch search on an AsyncTask worker thread and hands the outcome to a SearchCallback
 * when it finishes. doInBackground passes the first argument to searchInBackground, which asks the
 * RpcClient to fill a BranchParseHandler and takes the handler's result. It may then add an
 * address line or a geocoded location from Android's Geocoder. Any exception thrown on the way
 * replaces the result with an error BranchResult; onPostExecute delivers the result through
 * onResult, and cancellation reports onFailure.
 */
package com.mitavik.core.branch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.mitavik.core.MitavikApplication;
import com.mitavik.core.service.RpcClient;

import java.util.LinkedList;
import java.util.List;

public class BranchSearchTask extends AsyncTask {

    protected final Context context;
    protected final RpcClient service;
    protected final SearchCallback handler;
    /**
     * When true, no service call is made and an empty result takes the place of the service's
     * answer; geocoding still runs.
     */
    protected boolean disabled;

    protected BranchSearchTask(Context context, RpcClient service, SearchCallback handler, boolean disabled) {
        this.context = context;
        this.service = service;
        this.handler = handler;
        this.disabled = disabled;
    }

    /**
     * Skips null or empty parts, so a missing field never leaves a doubled ", " separator.
     */
    private void appendPart(StringBuilder stringBuilder, String part) {
        if (part != null && part.length() > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(part);
        }
    }

    public Address findCountryAddress(List<Address> addresses) {
        if (addresses != null) {
            // Compares against the application's country code without regard to case, so only
            // geocoder hits in that country are used. An address with no country code is skipped.
            String countryCode = (((MitavikApplication) context.getApplicationContext()).getCountryCode()).toLowerCase().trim();
            // Returns the first matching address in list order; null input or no match gives null.
            for (Address address : addresses) {
                String addressCountry = address.getCountryCode();
                if (addressCountry != null && countryCode.equalsIgnoreCase(addressCountry.trim())) {
                    return address;
                }
            }
        }
        return null;
    }

    protected BranchResult searchInBackground(SearchModel... args) {
        SearchModel query = args[0];

        BranchParseHandler handler = new BranchParseHandler(query);

        BranchResult result;

        try {
            if (!disabled) {
                // A SearchModel built from a location has a null query, so coordinates are
                // searched; a text query is searched by name.
                if (query.getQuery() == null) {
                    service.searchByCoords(query.getLocation().getLatitude(), query.getLocation().getLongitude(), query.getResultLimit(), handler);
                } else {
                    // Any digit marks the text as a postcode, so "AB1 2CD" is searched as a
                    // postcode and "Springfield" is not.
                    boolean isPostCode = containsDigit(query.getQuery());
                    service.searchByLocation(query.getQuery(), isPostCode, query.getResultLimit(), handler);
                }

                // Null if the handler never built a result during the call.
                result = handler.getResult();
            } else {
                result = new BranchResult(query, new LinkedList<Branch>(), new LinkedList<SearchAlternatives>(), false);
            }

            // Only location-based models can have reverseGeocode set and only text models have
            // geocodeByName, so at most one of these branches applies to a given model.
            if (query.isReverseGeocode()) {
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses = geocoder.getFromLocation(query.getLocation().getLatitude(), query.getLocation().getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String addressText = formatAddress(address);
                    result.setPostcode(addressText);
                }
            } else if (query.isGeocodeByName()) {
                // Failures here are swallowed so the service result is still returned, just
                // without a location. A reverse-geocode failure instead falls to the outer catch
                // and replaces the whole result.
                try {
                    Geocoder geocoder = new Geocoder(context);
                    // Up to 15 candidates are fetched because findCountryAddress filters them by
                    // country and may reject the first ones.
                    List<Address> addresses = geocoder.getFromLocationName(query.getQuery(), 15);
                    Address address = findCountryAddress(addresses);
                    if (address != null) {
                        Location l = new Location("");
                        l.setLatitude(address.getLatitude());
                        l.setLongitude(address.getLongitude());
                        result.setLocation(l);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            result = new BranchResult(query, e);
        }
        return result;
    }

    /**
     * Joins locality, admin area, postcode and country code with ", ". For example, locality
     * "Springfield", no admin area, postcode "12345" and code "US" give "Springfield, 12345, US".
     */
    protected String formatAddress(Address address) {
        StringBuilder stringBuilder = new StringBuilder();
        appendPart(stringBuilder, address.getLocality());
        appendPart(stringBuilder, address.getAdminArea());
        appendPart(stringBuilder, address.getPostalCode());
        appendPart(stringBuilder, address.getCountryCode());
        return stringBuilder.toString();

    }

    protected void deliverResult(BranchResult result) {
        this.handler.onResult(result);
    }

    protected interface SearchCallback {

        public void onResult(BranchResult result);

        public void onFailure();

    }

    /**
     * True when the string has at least one ASCII digit anywhere; a null string throws.
     */
    public boolean containsDigit(String s) {
        return s.matches(".*[0-9].*");
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return searchInBackground((SearchModel) args[0]);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute when the task is cancelled, so the
        // callback hears onFailure rather than onResult.
        handler.onFailure();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BranchResult) result);
    }

}
