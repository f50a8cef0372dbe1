/*
 * Base for screens with the options menu. It takes the DamageQuestionnaire passed as the
 * "questionnaire" intent extra, or starts a fresh one, and routes menu picks to the main menu,
 * contact, about and language screens. Menu titles are reloaded from localised text each time the
 * menu opens, and the fourth entry is shown only when more than one language exists.
 */
package com.mitavik.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mitavik.core.info.AboutUs;
import com.mitavik.core.info.ContactUs;
import com.mitavik.es.R;

public abstract class MitavikNavigationActivity extends MitavikActivity {
	private DamageQuestionnaire questionnaire;

	public DamageQuestionnaire getQuestionnaire() {
		return questionnaire;
	}

	/**
	 * Subclasses return true so that info screens opened from the menu receive "goHomeWhenDone"
	 * and return to MainMenu when closed.
	 */
	protected boolean shouldGoHomeWhenDone() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each screen in a flow receives the questionnaire from the previous one; a screen started
		// without it gets one with every code unset at -1.
		if(getIntent().hasExtra("questionnaire")) {
			questionnaire = getIntent().getParcelableExtra("questionnaire");
		} else {
			questionnaire = new DamageQuestionnaire();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Items are addressed by index 0 to 3, so this relies on the order in the menu resource.
		// Titles are fetched without trademark or newline markup.
		menu.getItem(0).setTitle(
				getMitavikApplication().getFormattedText("P00T01", false, false));
		menu.getItem(1).setTitle(
				getMitavikApplication().getFormattedText("P00T02", false, false));
		menu.getItem(2).setTitle(
				getMitavikApplication().getFormattedText("P00T03", false, false));

		MenuItem item = menu.getItem(3);
		item.setTitle(getMitavikApplication().getFormattedText("KTAB_FOURTH", false, false));
		item.setVisible(getMitavikApplication().hasMultipleLanguages());

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (R.id.mnu_home == item.getItemId()) {
			Intent intent = new Intent(this, MainMenu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		} else if (R.id.mnu_contact_us == item.getItemId()) {
			Intent intent = new Intent(this, ContactUs.class);
			intent.putExtra("goHomeWhenDone", shouldGoHomeWhenDone());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (R.id.mnu_about_us == item.getItemId()) {
			Intent intent = new Intent(this, AboutUs.class);
			intent.putExtra("goHomeWhenDone", shouldGoHomeWhenDone());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (R.id.mnu_settings == item.getItemId()) {
			// Unlike the other menu targets, the language chooser is started without
			// FLAG_ACTIVITY_CLEAR_TOP.
			Intent intent = new Intent(this, LanguageChooser.class);
			intent.putExtra("goHomeWhenDone", shouldGoHomeWhenDone());
			startActivity(intent);
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
