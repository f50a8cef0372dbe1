/*
 * Checks what SplashScreen does on launch: Screens.launch waits until the screen starts another
 * one or shows a dialog, then the test follows the intent or answers the dialog. The cases cover
 * the content update fetched from StubServer, the app version against the update prompts, the
 * end-of-life setting, a stopped server and a roaming network. AppUpdatesParser is also fed
 * updates directly.
 */
package com.mitavik.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mitavik.core.database.LocalisedValueDao;
import com.mitavik.core.service.AppUpdatesParser;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends ScreenTest {



    private void setAppVersion(String version) {
        // Rewrites the versionName in the shadow package manager's own PackageInfo, so it must be
        // called before launch; in these tests "0.95" draws the optional prompt and "0.8" the
        // mandatory one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    @Test
    public void launcherOpensMainMenuInSpanish() {
        MainMenu menu = Screens.next(Screens.launch());
        assertEquals("Mitavik Cristales", Screens.text(menu, R.id.logoTitle));
        assertEquals("Evaluar el daño", Screens.text(menu, R.id.btnAssessMyDamage));
    }

    @Test
    public void contentUpdateChangesStoredTextAndVersion() throws Exception {
        LocalisedValueDao texts = app.getDatabaseHelper().getLocalisedValueDao();
        // Read before launch, so the new wording asserted below can only come from the update
        // fetched on launch.
        assertEquals("Reparamos los cristales de su vehículo", texts.findByCountryKeyAndLanguage("ES", "es", "P01L02").getValue());

        MainMenu menu = Screens.next(Screens.launch());

        assertEquals("Reparamos y cambiamos los cristales de su vehículo", Screens.text(menu, R.id.logoSubtitle));
        // the row already there was changed, not joined by another
        assertEquals(1, texts.queryBuilder().where().eq("Key", "P01L02").and().eq("Language", "es").countOf());
        // The stored setting row now carries the version of the applied content, "2".
        assertEquals("2", app.getDatabaseHelper().getAppSettingDao().getOrCreateSetting().getValue());
    }

    @Test
    public void contentUpdateKeepsOneDefaultBesideTheTexts() throws Exception {
        // Both updates share ContentVersion "3" and a null Language, which makes a default row
        // beside the language texts; only the Value differs between the two parses.
        String update = "{\"ContentVersion\": \"3\", \"Records\": [{\"Country\": \"ES\", \"Language\": null, \"Key\": \"P01L02\", \"Value\": \"%s\"}]}";
        assertTrue(new AppUpdatesParser(app).parse(String.format(update, "Cristales")));
        assertTrue(new AppUpdatesParser(app).parse(String.format(update, "Lunas")));

        LocalisedValueDao texts = app.getDatabaseHelper().getLocalisedValueDao();
        assertEquals("Lunas", texts.findByCountryAndKey("ES", "P01L02").getValue());
        // A single null-language row after two parses shows that the second overwrote the first
        // instead of adding a row.
        assertEquals(1, texts.queryBuilder().where().eq("Key", "P01L02").and().isNull("Language").countOf());
    }

    @Test
    public void optionalUpdateOffersTheStoreAndCancelGoesOn() {
        setAppVersion("0.95");
        SplashScreen splash = Screens.launch();
        assertEquals("There is an update available, install now?", Screens.alert());

        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Screens.next(splash) instanceof MainMenu);
    }

    @Test
    public void optionalUpdateDismissedByBackGoesOn() {
        setAppVersion("0.95");
        SplashScreen splash = Screens.launch();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        // Runs the dismissal's work on the main looper before asking for the next screen.
        Screens.idle();
        assertTrue(Screens.next(splash) instanceof MainMenu);
    }

    @Test
    public void mandatoryUpdateCancelCloses() {
        setAppVersion("0.8");
        SplashScreen splash = Screens.launch();
        assertEquals("There is a mandatory update available, install now?", Screens.alert());

        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // Taking the next intent consumes it, so null means the cancel started no screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void endOfLifeShowsItsDialog() throws Exception {
        // Written before launch so the splash finds it.
        Screens.setSetting("EoL_Activated", "1");
        SplashScreen splash = Screens.launch();
        assertEquals("Esta versión de la aplicación ya no tiene soporte.", Screens.alert());

        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://www.mitavik.example/app", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverDownStillOpensMainMenu() {
        StubServer.stop();
        // With StubServer stopped, the launch must still end at the main menu.
        assertTrue(Screens.next(Screens.launch()) instanceof MainMenu);
    }

    @Test
    public void roamingOpensInternationalAssistance() {
        // Any operator code other than a Spanish one counts as roaming.
        Screens.setNetworkOperator("20801");
        assertTrue(Screens.next(Screens.launch()) instanceof InternationalAssistance);
    }
}
