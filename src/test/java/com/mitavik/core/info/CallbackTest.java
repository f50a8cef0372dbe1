/*
 * Tests the call-me-back request reached from the contact screen. The checks cover phone
 * validation before anything is sent, the request the stub server receives, the confirmation text,
 * submitting with the enter key, and sending again after back interrupts a request. Each test
 * opens a fresh request form through requestCallback. The server's recorded calls are counted
 * before acting, so calls left from earlier tests do not affect the checks.
 */
package com.mitavik.core.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CallbackTest extends ScreenTest {


    /**
     * Goes main menu, then contact us, then the call-me-now button, and returns the request form
     * that button opens.
     */
    private static RequestCallback requestCallback() {
        ContactUs contact = Screens.fromMainMenu(R.id.btnContactUs);
        Screens.click(contact, R.id.call_me_now_button);
        return Screens.next(contact);
    }

    @Test
    public void shortNumberIsRefusedAndAValidOneIsConfirmed() throws Exception {
        RequestCallback request = requestCallback();
        // The new request is later read at this index, just past the calls already recorded.
        int calls = StubServer.start().calls().size();

        // Seven digits are too few: an alert is shown and the server receives no call.
        Screens.type(request, R.id.txtPhoneNumber, "600 12 34");
        Screens.click(request, R.id.btnRequestCallback);
        assertEquals("Introduzca un número de teléfono válido.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(calls, StubServer.start().calls().size());

        // Nine digits pass, and the number is sent under the key mobilenum with its spaces kept.
        Screens.type(request, R.id.txtPhoneNumber, "600 123 456");
        Screens.click(request, R.id.btnRequestCallback);
        CallbackConfirmation confirmation = Screens.next(request);
        assertEquals("600 123 456", StubServer.start().calls().get(calls).get("mobilenum"));
        assertEquals("Le llamaremos al 600 123 456 en breve.", Screens.text(confirmation, R.id.txtWeWillCall));
        // The request form closes once the confirmation screen has opened.
        assertTrue(request.isFinishing());
    }

    @Test
    public void enterKeyInThePhoneFieldSubmitsOnce() {
        RequestCallback request = requestCallback();
        Screens.type(request, R.id.txtPhoneNumber, "600 12 34");
        EditText phone = request.findViewById(R.id.txtPhoneNumber);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Key down and key up are both sent, as a real key press would send them; exactly one more
        // dialog afterwards shows that the pair submits only once.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Screens.idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backDuringARequestLetsItBeSentAgain() {
        RequestCallback request = requestCallback();
        Screens.type(request, R.id.txtPhoneNumber, "600 123 456");
        // Clicked directly so that back can be pressed while the request is still running.
        request.findViewById(R.id.btnRequestCallback).performClick();
        request.onBackPressed();
        // Back hides the progress indicator, and the test keeps using the same form afterwards.
        assertEquals(View.GONE, request.findViewById(R.id.progress).getVisibility());

        // The button is enabled again only some time after back, so the test waits for it before
        // sending again.
        Screens.waitFor(() -> request.findViewById(R.id.btnRequestCallback).isEnabled());
        Screens.click(request, R.id.btnRequestCallback);
        assertTrue(Screens.next(request) instanceof CallbackConfirmation);
    }
}
