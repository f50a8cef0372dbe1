/*
 * Base for screens that show an in-layout progress overlay while work runs. findViews must be
 * called after the layout is set, because showProgress and hideProgress use those views directly.
 * The back key hides a visible overlay first and only finishes the screen otherwise, and alerts
 * clear the overlay when they are dismissed.
 */
package com.mitavik.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public abstract class MitavikProgressActivity extends MitavikNavigationActivity {
	protected View progressView;
	protected TextView progressMessage;

	@Override
	protected void showAlert(String string) {
		super.showAlertWithAction(string, getDismissCallback());
	}

	protected void showProgress(String message) {
		HtmlText.setHtmlText(progressMessage, message);

		progressView.setVisibility(View.VISIBLE);
	}

	protected void findViews() {
		progressView = findViewById(R.id.progress);

		progressMessage = (TextView) findViewById(R.id.progress_waiting_message);
	}

	protected DialogCallback getDismissCallback() {
		return new DialogCallback() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideProgress();
			}
		};
	}

	protected boolean isProgressVisible() {
		return progressView != null && progressView.getVisibility() == View.VISIBLE;
	}

	protected void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (isProgressVisible()) {
			hideProgress();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		// Routes the back key on key-up through onBackPressed and consumes it, so the overlay
		// check applies here too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}
}
