package com.mitavik.core.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CallbackTest extends ScreenTest {


    @Test
    public void shortNumberIsRefusedAndAValidOneIsConfirmed() throws Exception {
        ContactUs contact = Screens.fromMainMenu(R.id.btnContactUs);
        Screens.click(contact, R.id.call_me_now_button);
        RequestCallback request = Screens.next(contact);
        int calls = StubServer.start().calls().size();

        Screens.type(request, R.id.txtPhoneNumber, "600 12 34");
        Screens.click(request, R.id.btnRequestCallback);
        assertEquals("Introduzca un número de teléfono válido.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(calls, StubServer.start().calls().size());

        Screens.type(request, R.id.txtPhoneNumber, "600 123 456");
        Screens.click(request, R.id.btnRequestCallback);
        CallbackConfirmation confirmation = Screens.next(request);
        assertEquals("600 123 456", StubServer.start().calls().get(calls).get("mobilenum"));
        assertEquals("Le llamaremos al 600 123 456 en breve.", Screens.text(confirmation, R.id.txtWeWillCall));
        assertTrue(request.isFinishing());
    }
}
