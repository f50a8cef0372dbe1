/*
 * Drives the damage-assessment flow from the main menu to the work-and-costs screen. The flow runs
 * through window type, damage size and insurance, and for some choices through urgent-appointment,
 * company-car or lease-car screens. The checks cover list row counts, the Spanish texts shown, and
 * the values the questionnaire records. Each test starts again from the main menu through
 * whichWindow, picks rows by position and moves on with Screens.next, so a row's position depends
 * on which options the settings leave in the list. The settings test stores its settings before
 * the first screen opens.
 */
package com.mitavik.core.damage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.core.location.WhereWouldYouLikeTheWork;
import com.mitavik.es.R;

import org.junit.Test;

public class AssessDamageTest extends ScreenTest {


    /**
     * Taps the assess-damage button on the main menu and returns the window-type screen; each test
     * calls it once to begin.
     */
    private WhichWindow whichWindow() {
        return Screens.fromMainMenu(R.id.btnAssessMyDamage);
    }

    /**
     * Counts the items in the list's adapter, which is the number of options the screen offers; a
     * view that is not a ListView fails the cast.
     */
    private static int rows(android.app.Activity screen, int listId) {
        return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void windscreenLargerDamageWithGlassCoverShowsItsWorkAndCosts() {
        WhichWindow window = whichWindow();
        // Row 0 of the window list leads to the damage-size question; rows 1 and 3, used below,
        // lead to other screens.
        Screens.pick(window, R.id.damage_list_windowtype, 0);
        HowBigIsTheDamage size = Screens.next(window);
        // Four size rows with default settings; the settings test turns ALLOW_CRACK off and gets
        // three.
        assertEquals(4, rows(size, R.id.list_damagesize));
        Screens.pick(size, R.id.list_damagesize, 1);
        WhatInsuranceDoYouHave insurance = Screens.next(size);
        // Six insurance rows with default settings, against four under the settings test's values.
        assertEquals(6, rows(insurance, R.id.list_insuranceoptions));
        Screens.pick(insurance, R.id.list_insuranceoptions, 0);
        WorkAndCosts costs = Screens.next(insurance);

        assertEquals("Parabrisas: impacto grande", Screens.text(costs, R.id.title));
        assertEquals("Cambiamos el parabrisas.", Screens.text(costs, R.id.repairText1));
        // This damage needs only one repair line, so the second one is hidden.
        assertEquals(View.GONE, costs.findViewById(R.id.repairText2).getVisibility());
        assertEquals("Espere una hora antes de conducir.", Screens.text(costs, R.id.canDriveText));
        assertEquals("Su seguro con cobertura de lunas suele pagar el trabajo.", Screens.text(costs, R.id.costText1));
        Screens.click(costs, R.id.btnContinue);
        assertTrue(Screens.next(costs) instanceof WhereWouldYouLikeTheWork);
    }

    @Test
    public void rearWindowGoesThroughUrgentAppointmentAndCompanyCarDetails() {
        WhichWindow window = whichWindow();
        // The rear window skips the size question and goes straight to the urgent-appointment
        // screen.
        Screens.pick(window, R.id.damage_list_windowtype, 1);
        UrgentAppointment urgent = Screens.next(window);
        Screens.click(urgent, R.id.vehicleIsSecure);
        // Confirming the vehicle is secure closes the urgent screen as it moves on to insurance.
        assertTrue(urgent.isFinishing());
        WhatInsuranceDoYouHave insurance = Screens.next(urgent);
        // With default settings, row 3 opens the company-car details.
        Screens.pick(insurance, R.id.list_insuranceoptions, 3);
        CompanyCar company = Screens.next(insurance);
        Screens.type(company, R.id.edtCompanyName, "Acme");
        Screens.type(company, R.id.edtDriverName, "42");
        Screens.click(company, R.id.done);
        WorkAndCosts costs = Screens.next(company);

        assertEquals("Luneta trasera", Screens.text(costs, R.id.title));
        assertEquals("Lo facturamos a la empresa.", Screens.text(costs, R.id.costText1));
        // The cover type is built from the word company, the company name and the driver text
        // after a dash, giving "company Acme -42".
        assertEquals("company Acme -42", costs.getQuestionnaire().getCoverType());
        assertEquals("rear", costs.getQuestionnaire().getPositionName());
    }

    @Test
    public void otherWindowAsksToCallAndDials() {
        WhichWindow window = whichWindow();
        Screens.pick(window, R.id.damage_list_windowtype, 3);
        PleaseCallUs call = Screens.next(window);
        Screens.click(call, R.id.callAutoglass);
        assertEquals("tel:900100200", shadowOf(call).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsDecideTheDamageAndInsuranceOptions() throws Exception {
        // All four settings are stored before the first screen opens, so every screen in the flow
        // is built with them.
        Screens.setSetting("ALLOW_CRACK", "0");
        Screens.setSetting("ALLOW_NOTSURE", "0");
        Screens.setSetting("AllowAccount", "0");
        Screens.setSetting("SKIP_COMPANY_DETAILS", "1");
        WhichWindow window = whichWindow();
        Screens.pick(window, R.id.damage_list_windowtype, 0);
        HowBigIsTheDamage size = Screens.next(window);
        assertEquals(3, rows(size, R.id.list_damagesize));
        // without the crack row, "not sure" is third
        Screens.pick(size, R.id.list_damagesize, 2);
        WhatInsuranceDoYouHave insurance = Screens.next(size);
        // The stored size is "unsure" even with ALLOW_NOTSURE at 0, so that setting leaves this
        // row in the list.
        assertEquals("unsure", insurance.getQuestionnaire().getDamageSizeName());
        assertEquals(4, rows(insurance, R.id.list_insuranceoptions));

        // company details are skipped, lease details never are
        Screens.pick(insurance, R.id.list_insuranceoptions, 2);
        // With no size given, the title is only the window name, with no ": impacto grande"-style
        // suffix.
        WorkAndCosts costs = Screens.next(insurance);
        assertEquals("Parabrisas", Screens.text(costs, R.id.title));
        // The insurance screen is still open, so a second row can be picked on it.
        Screens.pick(insurance, R.id.list_insuranceoptions, 3);
        assertTrue(Screens.next(insurance) instanceof LeaseCar);
    }
}
