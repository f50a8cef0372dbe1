package com.mitavik.core;

import static org.junit.Assert.*;

import com.mitavik.es.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Screens.app();
    }

    @Test
    public void launcherOpensMainMenuInSpanish() {
        MainMenu menu = Screens.next(Screens.launch());
        System.out.println(Screens.texts(menu.getWindow().getDecorView()));
        assertEquals("Mitavik Cristales", Screens.text(menu, R.id.logoTitle));
        assertEquals("Evaluar el daño", Screens.text(menu, R.id.btnAssessMyDamage));
    }
}
