package com.mitavik.core;

/**
 * A language the app offers, with the texts of the dialog that confirms switching to it, written
 * in that language.
 */
public class Language {
	private final String code;
	private final String name;
	private final String dialogTitle;
	private final String dialogMessage;
	private final String confirmLabel;
	private final String cancelLabel;

	/**
	 * Stores the six values as given, with no check for null or empty. The code is the key kept as
	 * the chosen language, e.g. "es" or "en".
	 */
	public Language(String code, String name, String dialogTitle,
			String dialogMessage, String confirmLabel, String cancelLabel) {
		this.code = code;
		this.name = name;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.confirmLabel = confirmLabel;
		this.cancelLabel = cancelLabel;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public String getDialogMessage() {
		return dialogMessage;
	}

	public String getConfirmLabel() {
		return confirmLabel;
	}

	public String getCancelLabel() {
		return cancelLabel;
	}
}
