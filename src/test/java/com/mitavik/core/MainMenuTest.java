/*
 * Checks the main menu as Robolectric builds it on the freshly installed app that ScreenTest sets
 * up. It covers which buttons show depending on stored texts, what a failed connection check
 * opens, and that back ends the process.
 */
package com.mitavik.core;

import static org.junit.Assert.*;

import android.os.Process;
import android.view.View;

import com.mitavik.core.damage.NetworkErrorCallUs;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class MainMenuTest extends ScreenTest {



    @Test
    public void buildingGlassHiddenWithoutItsTextAndLanguageButtonShownWithTwoLanguages() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnBuildingGlass).getVisibility());
        assertEquals("Idioma", Screens.text(menu, R.id.btnSettings));

        // Empties the Spanish text under P01B05, then builds the menu again so the changed row is
        // read when the new screen is set up.
        Screens.setValue("P01B05", "es", "");
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.btnBuildingGlass).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnSettings).getVisibility());
    }

    @Test
    public void failedConnectionCheckOpensNetworkErrorInsteadOfTheNextScreen() {
        MainMenu menu = Screens.mainMenu();
        // ScreenTest restarts StubServer after each test, so stopping it here affects only this
        // test.
        StubServer.stop();
        Screens.click(menu, R.id.btnAssessMyDamage);
        NetworkErrorCallUs error = Screens.next(menu);
        assertEquals("Sin conexión", Screens.text(error, R.id.title));
        assertEquals(View.GONE, error.findViewById(R.id.travelling_view).getVisibility());
    }

    @Test
    public void backEndsTheApp() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // ShadowProcess records the kill rather than ending the test run.
        menu.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
