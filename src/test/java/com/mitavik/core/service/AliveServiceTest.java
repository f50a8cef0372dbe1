/*
 * Checks the background service that sends a still-alive analytics event when the app has gone
 * unused for four weeks, and the alarm it sets to run again. Each test launches the app and takes
 * the service intent the launch started. It then runs that service by hand, waits until the
 * service writes gaAliveNextWakeTime to the preferences, and reads the alarm it scheduled. The
 * event is found by searching the analytics tracker's log output for its category.
 */
package com.mitavik.core.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AliveServiceTest extends ScreenTest {
    /**
     * 4 × 7 × 24 × 60 × 60 × 1000 = 2,419,200,000 ms, above the int maximum, so the product is
     * computed as long from the first factor.
     */
    private static final long FOUR_WEEKS = 4L * 7 * 24 * 60 * 60 * 1000;

    /** Runs the service from the intent the app started it with, until it has set its alarm. */
    private ShadowAlarmManager.ScheduledAlarm runService(Intent intent) {
        assertEquals(GAAliveService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is created and
        // given one start command here.
        Robolectric.buildService(GAAliveService.class, intent).create().startCommand(0, 1);
        // The next wake time appearing in the preferences marks that the service has finished
        // scheduling.
        Screens.waitFor(() -> app.getPrefs().contains("gaAliveNextWakeTime"));
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private static boolean pinged() {
        // The tracker logs each hit as map text, and "&ec=LcStillAlive:0" is how the still-alive
        // event category appears in it.
        return ShadowLog.getLogsForTag(Tracker.LOG_TAG).stream().anyMatch(log -> log.msg.contains("&ec=LcStillAlive:0"));
    }

    @Test
    public void fourWeeksUnusedSendsStillAliveAndWakesFourWeeksOn() {
        Screens.launch();
        Intent started = shadowOf(app).getNextStartedService();
        // the app was started 29 days ago, and its process has been kept alive since
        app.getPrefs().edit().putLong("lastUsageDate", System.currentTimeMillis() - Duration.ofDays(29).toMillis()).commit();

        ShadowAlarmManager.ScheduledAlarm alarm = runService(started);
        assertTrue(pinged());
        long sent = app.getPrefs().getLong("gaAliveLastSent", 0);
        // The send time must be the current time, give or take one second.
        assertEquals(System.currentTimeMillis(), sent, 1000);
        assertEquals(sent + FOUR_WEEKS, alarm.getTriggerAtMs());

        // the alarm's broadcast reaches the wake receiver, which starts the service again
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        // Lets the fired broadcast be delivered, so the service start it causes is recorded.
        Screens.idle();
        assertEquals(GAAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void recentUseSendsNothingAndWakesFourWeeksAfterIt() {
        Screens.launch();
        ShadowAlarmManager.ScheduledAlarm alarm = runService(shadowOf(app).getNextStartedService());
        assertFalse(pinged());
        // With no ping sent, the alarm is counted from the last use rather than from now.
        assertEquals(app.getLastUsageDate() + FOUR_WEEKS, alarm.getTriggerAtMs());
    }
}
