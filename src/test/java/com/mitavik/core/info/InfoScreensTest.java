/*
 * Checks the information screens opened from the main menu: about us, contact us, the
 * international assistance screen reached from contact, and building glass. The checks cover the
 * Spanish texts and hidden points, and the links and intents each button starts: dialling, e-mail
 * and web pages. They also cover how the USE_CALLBACK setting and the network operator decide
 * whether the callback row shows. Started activities are read from Robolectric's shadow of the
 * screen that started them.
 */
package com.mitavik.core.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavik.core.InternationalAssistance;
import com.mitavik.core.MainMenu;
import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.es.R;

import org.junit.Test;

public class InfoScreensTest extends ScreenTest {

    private ContactUs contactUs() {
        return Screens.fromMainMenu(R.id.btnContactUs);
    }

    @Test
    public void aboutUsNumbersItsPointsAndLinksToTheAboutPage() {
        AboutUs about = Screens.fromMainMenu(R.id.btnAboutUs);
        assertEquals("2. Vamos a su casa o a su trabajo.", Screens.text(about, R.id.pointTwo));
        assertEquals(View.GONE, about.findViewById(R.id.pointThree).getVisibility());
        // Points three and six are hidden and the shown points are renumbered, so pointFour reads
        // as item 3.
        assertEquals("3. Cristales de calidad original.", Screens.text(about, R.id.pointFour));
        assertEquals(View.GONE, about.findViewById(R.id.pointSix).getVisibility());

        TextView subtitle = about.findViewById(R.id.subtitle);
        // The subtitle text carries a URLSpan, and the first one found is the link under test.
        URLSpan link = ((Spanned) subtitle.getText()).getSpans(0, subtitle.length(), URLSpan.class)[0];
        // The linked words are cut out of the text between the span's start and end.
        assertEquals("nuestra web", subtitle.getText().subSequence(((Spanned) subtitle.getText()).getSpanStart(link),
                ((Spanned) subtitle.getText()).getSpanEnd(link)).toString());
        link.onClick(subtitle);
        // The span's click starts a new activity; Screens.open builds that screen from the started
        // intent so its web view can be read.
        AboutUsLink page = (AboutUsLink) Screens.open(shadowOf(about).getNextStartedActivity());
        assertEquals("https://www.mitavik.example/empresa", shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    @Test
    public void contactUsDialsMailsAndVisitsTheWebsite() {
        ContactUs contact = contactUs();
        assertEquals("900100200", Screens.text(contact, R.id.phone_number));
        // The number view is itself the dial button, and it dials the number it shows.
        Screens.click(contact, R.id.phone_number);
        assertEquals("tel:900100200", shadowOf(contact).getNextStartedActivity().getDataString());

        Screens.click(contact, R.id.email_autoglass_button);
        // The e-mail button starts an ACTION_SEND intent whose address is a string array, as
        // EXTRA_EMAIL requires.
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"clientes@mitavik.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Consulta desde la aplicación", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Screens.click(contact, R.id.visit_autoglass_website_button);
        VisitWebsite website = Screens.next(contact);
        assertEquals("https://www.mitavik.example/", shadowOf((WebView) website.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    /**
     * Opens contact us again from the same menu on each call, so a setting changed between calls
     * shows on the new screen.
     */
    private static int callbackRow(MainMenu menu) {
        Screens.click(menu, R.id.btnContactUs);
        return Screens.next(menu).findViewById(R.id.callback_row).getVisibility();
    }

    @Test
    public void callbackRowHiddenWhenTurnedOffOrRoaming() throws Exception {
        MainMenu menu = Screens.mainMenu();
        assertEquals(View.VISIBLE, callbackRow(menu));
        Screens.setSetting("USE_CALLBACK", "0");
        assertEquals(View.GONE, callbackRow(menu));
        Screens.setSetting("USE_CALLBACK", "1");
        // With callback turned back on, setting this operator hides the row again; the test name
        // calls this roaming.
        Screens.setNetworkOperator("20801");
        assertEquals(View.GONE, callbackRow(menu));
    }

    @Test
    public void travellingAbroadOpensInternationalAssistanceAtHome() {
        ContactUs contact = contactUs();
        Screens.click(contact, R.id.travelling_abroad);
        InternationalAssistance assistance = Screens.next(contact);
        // Opened from contact, the screen first offers the abroad option and hides the
        // international call button.
        assertEquals(View.VISIBLE, assistance.findViewById(R.id.abroad).getVisibility());
        assertEquals(View.GONE, assistance.findViewById(R.id.callInternationalAssistance).getVisibility());
        assertTrue(Screens.text(assistance, R.id.subtitle).startsWith("Si viaja al extranjero"));

        // Tapping abroad removes that option and changes the subtitle, and the call button then
        // dials the international number.
        Screens.click(assistance, R.id.abroad);
        assertEquals(View.GONE, assistance.findViewById(R.id.abroad).getVisibility());
        assertTrue(Screens.text(assistance, R.id.subtitle).startsWith("¿Tiene un problema con los cristales"));
        Screens.click(assistance, R.id.callInternationalAssistance);
        assertEquals("tel:+34911000111", shadowOf(assistance).getNextStartedActivity().getDataString());
    }

    @Test
    public void buildingGlassShowsItsLinkAndPhone() {
        BuildingGlass glass = Screens.fromMainMenu(R.id.btnBuildingGlass);
        TextView phone = glass.findViewById(R.id.building_glass_phone);
        assertEquals("Llámenos: 900 100 200", phone.getText().toString());
        // The phone text holds a tel: span whose URL has neither the label nor the spaces.
        assertEquals("tel:900100200", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());
        assertEquals("Cristales para edificios, hogares y oficinas", Screens.text(glass, R.id.building_glass_link));
    }
}
