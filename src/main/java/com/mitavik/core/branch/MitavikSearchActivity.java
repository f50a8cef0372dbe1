/*
 * Base for screens that search for branches. It runs a BranchSearchTask or LocationSearchTask
 * behind a progress display, and turns the task's result either into an alert message or a call to
 * the subclass's onBranchFound. It also checks location availability before asking LocationHelper
 * for location updates. Localised messages are loaded in updateView and must be in place before
 * search, onResult or checkLocationSettings use them. hideProgress is the shared cleanup step: it
 * stops location updates and cancels the running search, and both the dialog dismiss callback and
 * onFailure go through it.
 */
package com.mitavik.core.branch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mitavik.core.MitavikActivity;
import com.mitavik.core.MitavikProgressActivity;

import peltalio.commoncode.support.PlayServicesCheck;
import peltalio.commoncode.support.StringUtils;
import peltalio.commoncode.support.location.LocationHelper;
import peltalio.commoncode.support.location.SingleUpdateListener;

/**
 * Implements the request location updates.
 *
 */
public abstract class MitavikSearchActivity extends MitavikProgressActivity implements LocationListener, BranchSearchTask.SearchCallback {

    protected String searchingMessage;

    protected String locatingMessage;
    protected String gpsDisabledMessage;
    protected String locationErrorMessage;

    private String networkErrorMessage;
    private String noBranchMessage;

    /**
     * Stays null until requestLocation runs. It is kept so stopLocationUpdates can remove the same
     * listener.
     */
    private SingleUpdateListener locationRequest;

    /**
     * Replaced on every search, so only the most recent task can be cancelled by cancelSearch.
     */
    private BranchSearchTask searchTask;

    /**
     * The disabled flag is passed unchanged to the task constructor. Results return through
     * onResult, because this activity is given to the task as its callback.
     */
    protected void search(SearchModel model, boolean disabled) {
        searchTask = createSearchTask(disabled);
        showProgress(searchingMessage);
        searchTask.execute(model);
    }

    /**
     * Same flow as search, but with the task from createLocationTask. The field can hold it
     * because LocationSearchTask is returned where a BranchSearchTask is expected.
     */
    protected void searchAndLocate(SearchModel model, boolean disabled, boolean localisationEnabled) {
        searchTask = createLocationTask(disabled);
        showProgress(searchingMessage);
        searchTask.execute(model);
    }

    protected BranchSearchTask createSearchTask(boolean disabled) {
        return new BranchSearchTask(this, getMitavikApplication().getService(), this, disabled);
    }

    @Override
    protected void updateView() {
        noBranchMessage = getMitavikApplication().getText("KTEXT_No_branch_found");
        networkErrorMessage = getMitavikApplication().getText("KERROR_Network_Error_Message");
        locationErrorMessage = getMitavikApplication().getText("P25L02");
        gpsDisabledMessage = getMitavikApplication().getText("KTEXT_GPS_DISABLED");
        locatingMessage = getMitavikApplication().getText("KTEXT_LOCATING");
        searchingMessage = getMitavikApplication().getText("KTEXT_SEARCHING");
    }

    /**
     * Emptiness is checked before errors, so an empty result that also carries an error shows the
     * no-branch text. A non-blank error message from the result is preferred over the generic
     * network error. Any message goes to showMessage and then onMessageReady; only a non-empty
     * result without an error reaches onBranchFound.
     */
    @Override
    public void onResult(BranchResult result) {
        String message = null;
        if (result.isEmpty()) {
            message = noBranchMessage;
        } else if (result.hasError()) {
            if (!StringUtils.isBlank(result.getErrorMessage())) {
                message = result.getErrorMessage();
            } else {
                message = networkErrorMessage;
            }
        }

        if (message != null) {
            showMessage(result, message);
            onMessageReady(result, message);
        } else {
            onBranchFound(result);
        }
    }

    protected abstract void onBranchFound(BranchResult result);

    /**
     * Hook that does nothing by default; subclasses can override it to react after the alert is
     * shown.
     */
    protected void onMessageReady(BranchResult result, String message) {
        return;
    }

    /**
     * The result is ignored here, but subclasses that override this method receive it.
     */
    public void showMessage(BranchResult result, String message) {
        showAlert(message);
    }

    protected LocationSearchTask createLocationTask(boolean disabled) {
        return new LocationSearchTask(this, getMitavikApplication().getService(), this, disabled);
    }

    @Override
    protected MitavikActivity.DialogCallback getDismissCallback() {

        return new MitavikActivity.DialogCallback() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideProgress();
            }
        };
    }

    /**
     * Runs the base hide first, then stops location updates and cancels the search. Dismissing the
     * progress dialog therefore also stops any work that is still running.
     */
    @Override
    protected void hideProgress() {
        super.hideProgress();
        stopLocationUpdates();
        cancelSearch();
    }

    /**
     * Three outcomes: Play Services unavailable shows an OK-only alert, GPS off offers the system
     * location settings, and otherwise location is requested at once. Only the last case shows
     * progress.
     */
    protected void checkLocationSettings() {
        if (PlayServicesCheck.isUnavailable(this)) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage(locationErrorMessage);
            alertbox.setCancelable(true);
            alertbox.setPositiveButton(android.R.string.ok, null);
            alertbox.show();
        } else if (!LocationHelper.isGpsEnabled(this)) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage(gpsDisabledMessage);
            alertbox.setCancelable(true);

            alertbox.setNegativeButton(android.R.string.cancel, null);

            alertbox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = LocationHelper.createSettingsIntent();
                    // Request code 0. Returning from settings does not call requestLocation here.
                    MitavikSearchActivity.this.startActivityForResult(intent, 0);

                }
            });

            alertbox.show();
        } else {
            requestLocation();
        }
    }

    /**
     * Shows the locating message first. The handle returned by requestUpdates is stored so
     * hideProgress can remove it later.
     */
    protected void requestLocation() {
        showProgress(locatingMessage);
        locationRequest = LocationHelper.requestUpdates(this, this, false);
    }

    protected void stopLocationUpdates() {
        if (locationRequest != null) {
            LocationHelper.removeUpdates(this, locationRequest);
        }
    }

    protected void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        //nothing to do
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Failure of the search task only clears the progress display and runs the same cleanup as a
     * dismiss; no message is shown here.
     */
    @Override
    public void onFailure() {
        hideProgress();
    }

}
