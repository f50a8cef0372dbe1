package com.mitavik.core;

import static org.junit.Assert.*;

import android.os.Process;
import android.view.View;

import com.mitavik.es.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        Screens.app();
    }

    @Test
    public void buildingGlassHiddenWithoutItsTextAndLanguageButtonShownWithTwoLanguages() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnBuildingGlass).getVisibility());
        assertEquals("Idioma", Screens.text(menu, R.id.btnSettings));

        Screens.setValue("P01B05", "es", "");
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.btnBuildingGlass).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnSettings).getVisibility());
    }

    @Test
    public void backEndsTheApp() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
