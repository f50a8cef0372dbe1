/*
 * Collects the customer's first name, last name, mobile number and e-mail address and writes them
 * into the questionnaire shared by the booking screens. onCreate sets the layout, finds the views,
 * fills the inputs from the questionnaire and wires the button to submitDetails. submitDetails
 * then opens the confirm screen. updateView puts the keyed texts into the title, subtitle, hints
 * and button.
 */
package com.mitavik.core.completion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

/**
 * Asks for the customer's name, mobile number and e-mail address; every field must be filled in
 * before the booking is confirmed.
 */
public class YourDetails extends MitavikNavigationActivity {

	private TextView titleView;
	private TextView subtitleView;
	private EditText firstNameInput;
	private EditText lastNameInput;
	private EditText mobileInput;
	private EditText emailInput;
	private Button continueButton;

	/**
	 * Must run after setContentView, as it is in onCreate; before the layout is set, findViewById
	 * finds nothing and every field would be null.
	 */
	private void findViews() {
		titleView = (TextView) findViewById(R.id.title);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		firstNameInput = (EditText) findViewById(R.id.edtFirstName);
		lastNameInput = (EditText) findViewById(R.id.edtLastName);
		mobileInput = (EditText) findViewById(R.id.edtMobile);
		emailInput = (EditText) findViewById(R.id.edtEmail);
		continueButton = (Button) findViewById(R.id.btnContinue);
	}

	/**
	 * Every field is trimmed; one left empty refuses the details and nothing is stored.
	 */
	private void submitDetails() {
		// The trimmed text is also what gets stored, so " Ana " is saved as "Ana".
		String firstName = firstNameInput.getText().toString().trim();
		String lastName = lastNameInput.getText().toString().trim();
		String mobile = mobileInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();

		// A field of only spaces is already empty after the trim above, so it is refused like an
		// untouched one.
		if (StringUtils.isBlank(firstName) || StringUtils.isBlank(lastName)
				|| StringUtils.isBlank(mobile) || StringUtils.isBlank(email)) {
			showAlert(getMitavikApplication().getText("KTEXT_Please_complete_all_details"));
		} else {
			// ConfirmDetails builds its summary from these four fields, so they are set before its
			// intent is created.
			getQuestionnaire().customerFirstName = firstName;
			getQuestionnaire().customerLastName = lastName;
			getQuestionnaire().customerPhone = mobile;
			getQuestionnaire().customerEmail = email;
			startActivity(getMitavikApplication().createConfirmDetailsIntent(this, getQuestionnaire()));
		}
	}

	/**
	 * The texts are hints, so they show only while an input is empty and vanish once the details
	 * are filled in from the questionnaire.
	 */
	@Override
	protected void updateView() {
		HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P13L01"));
		HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P13L02"));
		HtmlText.setHtmlHint(firstNameInput, getMitavikApplication().getText("P13T01"));
		HtmlText.setHtmlHint(lastNameInput, getMitavikApplication().getText("P13T02"));
		HtmlText.setHtmlHint(mobileInput, getMitavikApplication().getText("P13T03"));
		HtmlText.setHtmlHint(emailInput, getMitavikApplication().getText("P13T04"));
		HtmlText.setHtmlText(continueButton, getMitavikApplication().getText("P13B02"));
	}

	@Override
	protected String getScreenName() {
		return "Your Details Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yourdetails);

		findViews();

		// Details given earlier in this booking are shown again.
		firstNameInput.setText(getQuestionnaire().customerFirstName);
		lastNameInput.setText(getQuestionnaire().customerLastName);
		mobileInput.setText(getQuestionnaire().customerPhone);
		emailInput.setText(getQuestionnaire().customerEmail);

		// The press is tracked before the check, so an attempt that is refused is counted as well.
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("Your Details Screen", "buttonPress", "Continue");
				submitDetails();
			}
		});
	}
}
