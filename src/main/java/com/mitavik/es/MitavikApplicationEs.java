/*
 * Supplies the languages of this build, each with its switch dialog texts in its own language.
 */
package com.mitavik.es;

import com.mitavik.core.Language;
import com.mitavik.core.MitavikApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The Spanish build: Spanish, the default, and English.
 */
public class MitavikApplicationEs extends MitavikApplication {

	@Override
	public List<Language> getLanguageList() {
		// A new list on each call; the positions are the order the chooser shows, so index 1 is
		// English.
		return Arrays.asList(
				new Language("es", "Español", "Idioma",
						"¿Quiere usar la aplicación en español?", "Aceptar", "Cancelar"),
				new Language("en", "English", "Language",
						"Do you want to use the app in English?", "OK", "Cancel"));
	}
}
