/*
 * Robolectric tests of the language choice, the options menu and the roaming notice. Choosing
 * English and confirming finishes the chooser and stores "en"; cancelling keeps Spanish and stores
 * nothing. The options menu leads to four screens, and on a foreign operator the urgent screen
 * shows the charges text and dials the roaming number.
 */
package com.mitavik.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;

import com.mitavik.core.damage.UrgentAppointment;
import com.mitavik.core.damage.WhichWindow;
import com.mitavik.core.info.AboutUs;
import com.mitavik.core.info.ContactUs;
import com.mitavik.es.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class LanguageAndMenuTest extends ScreenTest {

    /**
     * Picks position 1 of the list, English in this build, and checks that the dialog asks its
     * question in English.
     */
    private LanguageChooser chooseEnglish(MainMenu menu) {
        Screens.click(menu, R.id.btnSettings);
        LanguageChooser chooser = Screens.next(menu);
        Screens.pick(chooser, R.id.list_settings, 1);
        assertEquals("Do you want to use the app in English?", Screens.alert());
        return chooser;
    }

    @Test
    public void confirmingEnglishSwitchesTheTextsAndIsKept() {
        LanguageChooser chooser = chooseEnglish(Screens.mainMenu());
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming closes the chooser.
        assertTrue(chooser.isFinishing());

        // A new MainMenu is opened so its texts are read after the switch.
        MainMenu menu = (MainMenu) Screens.open(new Intent(app, MainMenu.class));
        assertEquals("Assess my damage", Screens.text(menu, R.id.btnAssessMyDamage));
        assertEquals("Language", Screens.text(menu, R.id.btnSettings));
        // the choice is stored, and read again when the app starts next
        assertEquals("en", app.getPrefs().getString("language", null));
    }

    /**
     * Cancelling leaves the chooser open, the language Spanish and the stored choice unset.
     */
    @Test
    public void cancelKeepsTheLanguage() {
        LanguageChooser chooser = chooseEnglish(Screens.mainMenu());
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(chooser.isFinishing());
        assertEquals("es", app.getLanguageCode());
        assertNull(app.getPrefs().getString("language", null));
    }

    @Test
    public void optionsMenuLeadsHomeContactAboutAndLanguage() {
        WhichWindow screen = Screens.fromMainMenu(R.id.btnAssessMyDamage);
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // Both menu calls are made by hand, since no window opens the test menu; titles and
        // visibility are read after onMenuOpened.
        screen.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Inicio", menu.getItem(0).getTitle());
        assertEquals("Contacto", menu.getItem(1).getTitle());
        assertEquals("Quiénes somos", menu.getItem(2).getTitle());
        assertEquals("Idioma", menu.getItem(3).getTitle());
        assertTrue(menu.getItem(3).isVisible());

        // Each item is pressed on the same screen, and the screen it opened is checked before the
        // next press.
        shadowOf(screen).clickMenuItem(R.id.mnu_home);
        assertTrue(Screens.next(screen) instanceof MainMenu);
        shadowOf(screen).clickMenuItem(R.id.mnu_contact_us);
        assertTrue(Screens.next(screen) instanceof ContactUs);
        shadowOf(screen).clickMenuItem(R.id.mnu_about_us);
        assertTrue(Screens.next(screen) instanceof AboutUs);
        shadowOf(screen).clickMenuItem(R.id.mnu_settings);
        assertTrue(Screens.next(screen) instanceof LanguageChooser);
    }

    @Test
    public void roamingShowsTheChargesTextAndTheRoamingNumber() {
        WhichWindow window = Screens.fromMainMenu(R.id.btnAssessMyDamage);
        // The operator is changed after the damage screen opens and before the second row is
        // picked, so UrgentAppointment opens while roaming.
        Screens.setNetworkOperator("20801");
        Screens.pick(window, R.id.damage_list_windowtype, 1);
        UrgentAppointment urgent = Screens.next(window);
        assertEquals("Desde el extranjero pueden aplicarse tarifas internacionales.", Screens.text(urgent, R.id.callNotice));
        Screens.click(urgent, R.id.callAutoglass);
        assertEquals("tel:+34911000000", shadowOf(urgent).getNextStartedActivity().getDataString());
    }
}
