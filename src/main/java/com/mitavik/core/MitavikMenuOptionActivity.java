/*
 * Screen base that, when started with the "goHomeWhenDone" extra set to true, returns to MainMenu
 * on exitScreen instead of only finishing.
 */
package com.mitavik.core;

import android.content.Intent;
import android.os.Bundle;

public abstract class MitavikMenuOptionActivity extends MitavikNavigationActivity {
	private boolean returnHome = false;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainMenu, and finish closes
	 * this screen as well.
	 */
	protected void goHome() {
		Intent intent = new Intent(this, MainMenu.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	protected void exitScreen() {
		if (returnHome) {
			goHome();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		returnHome = getIntent().getBooleanExtra("goHomeWhenDone", false);
	}
}
