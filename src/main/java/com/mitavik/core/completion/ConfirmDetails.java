package com.mitavik.core.completion;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.DamageQuestionnaire;
import com.mitavik.core.LocalisedSettings;
import com.mitavik.core.MitavikProgressActivity;
import com.mitavik.core.database.ExcludedDateDao;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the booking's details and the earliest appointment date, then sends the booking and shows
 * the reference the server gives it. The terms text links to mitavik://terms and mitavik://privacy.
 */
public class ConfirmDetails extends MitavikProgressActivity {

	private TextView titleView;
	private TextView summaryView;
	private TextView dateView;
	private TextView termsView;
	private Button confirmButton;
	private TextView referenceView;

	/**
	 * Sends the booking off the UI thread; the result is the reply, or the exception that stopped
	 * the request.
	 */
	private class BookingTask extends AsyncTask<DamageQuestionnaire, Void, Object> {
		@Override
		protected Object doInBackground(DamageQuestionnaire... questionnaires) {
			BookingResponseHandler reply = new BookingResponseHandler();
			try {
				// Only the first questionnaire is sent; execute is always given just one.
				getMitavikApplication().getService().submitBooking(questionnaires[0], reply);
				return reply;
			} catch (Exception e) {
				// Any failure, network or parse, is handed to onPostExecute as the result instead
				// of being thrown on the worker thread.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			hideProgress();
			// An exception result leaves reply null, which falls through to the network error
			// message.
			BookingResponseHandler reply = result instanceof BookingResponseHandler ? (BookingResponseHandler) result : null;
			// A reference wins even when an error came too. Hiding the button stops the same
			// booking being sent again from this screen.
			if (reply != null && !StringUtils.isBlank(reply.getReference())) {
				HtmlText.setHtmlText(referenceView, getMitavikApplication().getText("P14L05") + " " + reply.getReference());
				confirmButton.setVisibility(View.GONE);
			} else if (reply != null && !StringUtils.isBlank(reply.getError())) {
				// The server's own refusal text is shown as it came.
				showAlert(reply.getError());
			} else {
				showAlert(getMitavikApplication().getText("KERROR_Network_Error_Message"));
			}
		}
	}

	/**
	 * The earliest day for the work: the offset for a branch or a mobile job, and for a repair or a
	 * replacement, counted in open days after the given day. Closed Saturdays and Sundays and the
	 * country's excluded dates are skipped, and so is a closed day the count ends on.
	 */
	Date findAppointmentDate(Calendar from) throws SQLException {
		LocalisedSettings settings = getMitavikApplication().getLocalisedSettings();
		// repairType 1 means a replacement; any other value counts as a repair.
		boolean replace = getQuestionnaire().repairType == 1;
		int offset;
		// A chosen branch makes it a branch job; without one the work is mobile.
		if (getQuestionnaire().branchId != null) {
			offset = replace ? settings.getBranchReplaceOffset() : settings.getBranchRepairOffset();
		} else {
			offset = replace ? settings.getMobileReplaceOffset() : settings.getMobileRepairOffset();
		}
		boolean saturdayOpen = settings.isSaturdayOpen();
		boolean sundayOpen = settings.isSundayOpen();
		ExcludedDateDao excludedDates = getMitavikApplication().getDatabaseHelper().getExcludedDateDao();

		// Excluded dates are stored at local midnight, so the day is compared at midnight too.
		Calendar day = (Calendar) from.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Example: offset 2 from a Friday, weekends closed: Saturday and Sunday are skipped,
		// Monday counts 1, Tuesday counts 2, so Tuesday. Offset 0 gives the start day if open,
		// else the next open day; a negative offset acts like 0.
		while (offset > 0 || !isOpen(day, saturdayOpen, sundayOpen, excludedDates)) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			if (isOpen(day, saturdayOpen, sundayOpen, excludedDates)) {
				offset--;
			}
		}
		return day.getTime();
	}

	private boolean isOpen(Calendar day, boolean saturdayOpen, boolean sundayOpen, ExcludedDateDao excludedDates) {
		int weekday = day.get(Calendar.DAY_OF_WEEK);
		// A day counts as open only if it is not excluded for the app's current country.
		return (weekday != Calendar.SATURDAY || saturdayOpen) && (weekday != Calendar.SUNDAY || sundayOpen)
				&& excludedDates.isNotExcluded(getMitavikApplication().getCountryCode(), day.getTime());
	}

	@Override
	protected void findViews() {
		super.findViews();
		titleView = (TextView) findViewById(R.id.title);
		summaryView = (TextView) findViewById(R.id.txtSummary);
		dateView = (TextView) findViewById(R.id.txtAppointmentDate);
		termsView = (TextView) findViewById(R.id.txtTerms);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		referenceView = (TextView) findViewById(R.id.txtReference);
	}

	@Override
	protected void updateView() {
		DamageQuestionnaire questionnaire = getQuestionnaire();
		// A booking at a branch names the branch; any other names the address given for the work.
		String place = questionnaire.branchName != null ? questionnaire.branchName : questionnaire.customerPostcode;

		HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P14L01"));
		// Each detail goes on its own line with <br />, since the text is set as HTML.
		HtmlText.setHtmlText(summaryView, getMitavikApplication().getText("P14L02") + "<br />"
				+ questionnaire.customerFirstName + " " + questionnaire.customerLastName + "<br />"
				+ questionnaire.customerPhone + "<br />" + questionnaire.customerEmail + "<br />" + place);
		HtmlText.setHtmlText(dateView, getMitavikApplication().getText("P14L03") + " "
				+ new SimpleDateFormat("dd/MM/yyyy").format(questionnaire.timestamp));
		HtmlText.setHtmlText(termsView, getMitavikApplication().getText("P14L04"));
		termsView.setMovementMethod(LinkMovementMethod.getInstance());
		HtmlText.setHtmlText(confirmButton, getMitavikApplication().getText("P14B02"));
	}

	@Override
	protected String getScreenName() {
		return "Confirm Details Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmdetails);

		// The views must be found before the listener is set on confirmButton below.
		findViews();

		// The appointment date travels with the booking as its timestamp.
		try {
			// Counted from now each time the screen is created, so the date can move on if it is
			// created on a later day.
			getQuestionnaire().timestamp = findAppointmentDate(Calendar.getInstance());
		} catch (SQLException e) {
			// A failed excluded-date lookup stops the screen instead of showing a date.
			throw new RuntimeException(e);
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("Confirm Details Screen", "buttonPress", "Confirm Booking");
				// The progress is hidden in onPostExecute whatever the result.
				showProgress(getMitavikApplication().getText("P14L06"));
				new BookingTask().execute(getQuestionnaire());
			}
		});
	}
}
