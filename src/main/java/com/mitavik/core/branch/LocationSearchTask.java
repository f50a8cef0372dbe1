/*
 * Specializes BranchSearchTask so that coordinate searches use the client's searchByCoordsSecure
 * call, while text queries are not sent to the service at all. Geocoding, error handling and
 * result building follow the parent, and the inherited onPostExecute and onCancelled deliver the
 * outcome.
 */
package com.mitavik.core.branch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.mitavik.core.service.RpcClient;

import java.util.LinkedList;
import java.util.List;

public class LocationSearchTask extends BranchSearchTask {

    /**
     * Public, unlike the parent's protected constructor, so code outside the package can create
     * this task.
     */
    public LocationSearchTask(Context context, RpcClient service, SearchCallback handler, boolean disabled) {
        super(context, service, handler, disabled);
    }

    @Override
    protected BranchResult searchInBackground(SearchModel... args) {
        SearchModel query = args[0];

        BranchParseHandler handler = new BranchParseHandler(query);

        BranchResult result;

        try {
            if (!disabled) {
                // Only coordinate searches are sent to the service
                if (query.getQuery() == null) {
                    service.searchByCoordsSecure(query.getLocation().getLatitude(), query.getLocation().getLongitude(), query.getResultLimit(), handler);
                }

                // For a text query no service call was made, so the handler has built nothing and
                // this is null.
                result = handler.getResult();
            } else {
                result = new BranchResult(query, new LinkedList<Branch>(), new LinkedList<SearchAlternatives>(), false);
            }

            // Same enrichment as the parent: only the first reverse-geocoded address is used,
            // formatted by the inherited formatAddress.
            if (query.isReverseGeocode()) {
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses = geocoder.getFromLocation(query.getLocation().getLatitude(), query.getLocation().getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String addressText = formatAddress(address);
                    result.setPostcode(addressText);
                }
            } else if (query.isGeocodeByName()) {
                try {
                    Geocoder geocoder = new Geocoder(context);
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
            // Any exception from the service call or from reverse geocoding becomes an error
            // result, which still reaches the callback through onResult.
            result = new BranchResult(query, e);
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return searchInBackground((SearchModel) args[0]);
    }

}
