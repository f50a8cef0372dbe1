package com.mitavik.core;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;



import com.mitavik.core.database.LocalisedValue;
import com.mitavik.core.database.LocalisedValueDao;
import com.mitavik.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would: screens are started from the intents the app itself starts,
 * and the main looper is idled while the app's background work answers.
 */
public final class Screens {

    /** The app as on a phone in Spain, with Play services, its API setting on the server stand-in. */
    public static MitavikApplication app() throws Exception {
        StubServer.start();
        // The address list is static and outlives a test, so addresses added by an earlier test
        // are dropped.
        GeocoderResults.ADDRESSES.clear();
        MitavikApplication app = (MitavikApplication) RuntimeEnvironment.getApplication();
        setSetting("kAPI_METHOD_CALL_URL", "http://127.0.0.1/api");
        setNetworkOperator("21407");
        // An enabled package named com.google.android.gms makes the package manager report Play
        // services as installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        playServices.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        return app;
    }

    /** Writes a setting row, as a content update would. */
    public static void setSetting(String key, String value) throws Exception {
        setValue(key, null, value);
    }

    /** Writes a text in a language, or a setting with no language, as a content update would. */
    public static void setValue(String key, String language, String value) throws Exception {
        LocalisedValueDao dao = ((MitavikApplication) RuntimeEnvironment.getApplication()).getDatabaseHelper().getLocalisedValueDao();
        // A setting has no language, so it is found by country and key alone. Both lookups fix the
        // country to "ES".
        LocalisedValue row = language == null ? dao.findByCountryAndKey("ES", key) : dao.findByCountryKeyAndLanguage("ES", language, key);
        // An existing row is updated rather than joined by a second one, so there is one row per
        // key and language; StartTest counts them.
        if (row == null) {
            dao.create(new LocalisedValue("ES", language, key, value));
        } else {
            row.setValue(value);
            dao.update(row);
        }
    }

    /** "21407" is a Spanish network; any other country's code makes the phone roam. */
    public static void setNetworkOperator(String operator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setNetworkOperator(operator);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Background threads run in real time, so this idles and sleeps 10 ms up to 500 rounds,
        // about 5 s. It returns without failing when the condition never holds, and the caller's
        // next assertion reports it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs the main-looper work posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on show. */
    public static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses a button of the dialog on show. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Opens the launcher screen and lets its checks finish. */
    public static SplashScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The update and end-of-life checks stop on a dialog instead of opening a screen, so
        // either one ends the wait.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    /** Opens the launcher screen, as a person taps the app, and goes on to the main menu. */
    public static MainMenu mainMenu() {
        return next(launch());
    }

    /** From the launcher to the main menu, then to the screen that the given button opens. */
    public static <T extends Activity> T fromMainMenu(int buttonId) {
        MainMenu menu = mainMenu();
        click(menu, buttonId);
        return next(menu);
    }

    /** Taps the row at the position of a list. */
    public static void pick(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The list must have laid out its rows before a child view can be taken.
        idle();
        // getChildAt counts only the rows on show, so the position is shifted by the first visible
        // one. Position 5 with row 3 first on show is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Types into a text field. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into a text field and presses the keyboard's action key, which gives no key event. */
    public static void enter(Activity activity, int id, String text) {
        type(activity, id, text);
        ((TextView) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** The screen that the given one opens next, started from the intent the app sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Peeking leaves the intent in place; getNextStartedActivity then takes it, so the next
        // call sees the screen after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return (T) open(intent);
    }

    public static Activity open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            // The intent is handed to the new screen, so it reads the extras the app put in.
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks a view and lets what it starts answer. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // One idle only. Work that takes longer is waited for by next() or waitFor().
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the screen's visible views, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // A hidden or gone view gives nothing, and neither do its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A text view with empty text adds no line. Texts come depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
