/*
 * Sets and clears one-shot wall-clock wake-up alarms through the system AlarmManager. It logs each
 * action with a shared timestamp format, which callers also reuse for their own logs and stored
 * preferences.
 */
package com.mitavik.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmScheduler {

    /**
     * Uses the default locale. It is exposed through getDateFormat so callers format times the
     * same way as the log lines here.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AlarmManager alarmManager;

    public AlarmScheduler(Context ctx) {
        this.alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void schedule(long wakeTime, PendingIntent pendingIntent) {
        Log.d(AlarmScheduler.class.getName(), "Scheduling wake up at:" + dateFormat.format(new Date(wakeTime)));
        // RTC_WAKEUP reads wakeTime as epoch milliseconds and wakes the device if it is asleep
        // when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, wakeTime, pendingIntent);
    }

    public void cancelAlarm(PendingIntent pendingIntent) {
        Log.d(AlarmScheduler.class.getName(), "Clearing Alarms");
        // Removes any pending alarm whose intent matches pendingIntent.
        alarmManager.cancel(pendingIntent);
    }

}
