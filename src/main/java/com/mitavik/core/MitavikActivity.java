/*
 * Base activity for the app's screens. It hides the title bar and fetches the analytics tracker
 * from the application in onCreate, sends a screen view under the subclass's screen name on every
 * onStart, and calls the subclass's updateView on every onResume. It also offers alert dialogs
 * that report closing to an optional callback, plus event tracking that falls back to a debug log
 * when there is no tracker.
 */
package com.mitavik.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class MitavikActivity extends Activity {
	/**
	 * Invoked once when an alert closes, whether through its OK button or by cancelling.
	 */
	protected interface DialogCallback {
		public void onDismiss(DialogInterface dialog);
	}

	private Tracker mGaTracker;

	protected MitavikApplication getMitavikApplication() {
		return (MitavikApplication) getApplication();
	}

	protected abstract void updateView();

	protected abstract String getScreenName();

	protected void checkMobileOnly() {
		if (RoamingUtils.isMobileOnly(this)) {
			onMobileOnly();
		}
	}

	protected void onMobileOnly() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before content is added, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The tracker can be null when no tracking id is available, which is why onStart and
		// trackEventWithValue check it.
		mGaTracker = getMitavikApplication().getTracker(
				MitavikApplication.TrackerId.APP_TRACKER);
	}

	protected void showAlert(String string) {
		showAlertWithAction(string, null);

	}

	/**
	 * Both the OK button and cancelling (back key or touch outside) call the callback, so callers
	 * get one dismissal signal either way. A null callback just lets the dialog close.
	 */
	protected void showAlertWithAction(String string,
			final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(string);
		builder.setCancelable(true);
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (callback != null) {
							callback.onDismiss(dialog);
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				if (callback != null) {
					callback.onDismiss(di);
				}
			}
		});

		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs every time the screen comes back to the foreground, not only on first creation.
		updateView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mGaTracker != null) {
			mGaTracker.setScreenName(getScreenName());
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * Sends the event with a value of 0.
	 */
	protected void trackEvent(String category, String action, String label) {
		trackEventWithValue(category, action, label, 0);
	}

	protected void trackEventWithValue(String category, String action,
			String label, long value) {
		if (mGaTracker != null) {
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
					.setValue(value).build());
		} else {
			Log.d(getScreenName(), "trackEvent for:" + category + " " + action
					+ " " + label + " skipped as mGaTracker == null");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
