/*
 * Keeps a recurring "still alive" analytics event going for the install. Each handled intent
 * records when the service woke. It then checks whether four weeks have passed since the later of
 * the last app use and the last event sent, and sends the event if so. Finally it sets an alarm
 * whose broadcast receiver starts this service again, so the chain continues as long as each run
 * reaches the scheduling step. The next wake is four weeks after the latest activity, but at least
 * about one minute away. Preferences keep the last-sent time plus readable copies of the last and
 * next wake times.
 */
package com.mitavik.core.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.mitavik.core.MitavikApplication;

import java.util.Date;

public class GAAliveService extends IntentService {

    public GAAliveService() {
        super(GAAliveService.class.getName());
    }

    private PendingIntent createWakeIntent() {
        Intent intent = new Intent(this, GAAliveServiceWakeReceiver.class);
        // Action and request code come from WakeAlarmIds. With FLAG_CANCEL_CURRENT, an existing
        // matching PendingIntent is cancelled and replaced by this one.
        intent.setAction(WakeAlarmIds.getAction(this));
        return PendingIntent.getBroadcast(this,WakeAlarmIds.getRequestCode(this), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void start(Context ctx) {
        Log.d(GAAliveService.class.toString(), "Starting Service.");
        ctx.startService(new Intent(ctx, GAAliveService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(GAAliveService.class.getName(), "onHandleIntent:" + (intent==null?"null":intent.toString()));
        AlarmScheduler scheduler = new AlarmScheduler(this);


        // A null intent skips all work, including rescheduling the next wake.
        if (intent != null) {

            MitavikApplication app = MitavikApplication.from(this);
            SharedPreferences.Editor editor = app.getPrefs().edit();
            editor.putString("gaAliveLastWoken",scheduler.getDateFormat().format(new Date()));
            editor.commit();

            long lastUsageDate = app.getLastUsageDate();
            // 0 when the event has never been sent, so then only the last usage date counts.
            long lastSent = app.getPrefs().getLong("gaAliveLastSent", 0);
            long lastActivity = (lastUsageDate>lastSent ? lastUsageDate : lastSent );
            Log.d(GAAliveService.class.getName(), "onHandleIntent: lastActivity:" + scheduler.getDateFormat().format(new Date(lastActivity)));
            // Four weeks is 2,419,200,000 ms; a last activity at time T makes the event due at T
            // plus 28 days.
            long gaAliveDueTime = lastActivity + (4L * 7 * 24 * 60 * 60 * 1000);
            Log.d(GAAliveService.class.getName(), "onHandleIntent: gaAliveDueTime:" + Long.toString(gaAliveDueTime) + " " + scheduler.getDateFormat().format(new Date(gaAliveDueTime)));
            long timeNow = System.currentTimeMillis();
            Log.d(GAAliveService.class.getName(), "onHandleIntent: timeNow:" + Long.toString(timeNow) + " " + scheduler.getDateFormat().format(new Date(timeNow)));
            boolean shouldPostToGA = ( timeNow >= gaAliveDueTime );
            Log.d(GAAliveService.class.getName(), "onHandleIntent: lastUsage:" + ((lastUsageDate>0) ? scheduler.getDateFormat().format(new Date(lastUsageDate)) : Long.toString(lastUsageDate)));
            Log.d(GAAliveService.class.getName(), "onHandleIntent: shouldPostToGA:" + (shouldPostToGA?"true":"false"));

            com.google.android.gms.analytics.Tracker tracker;
            // The tracker is fetched only when the event is due. A null tracker means nothing is
            // sent and the last-sent time is left unchanged.
            if(shouldPostToGA && (tracker = app.getTracker(MitavikApplication.TrackerId.APP_TRACKER)) != null) {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("LcStillAlive:" + app.incrementAliveCount())
                        .setAction(app.getInstallId()).setLabel(app.getInstallMonth()).setValue(app.getInstallDate()).build());
                Log.d(GAAliveService.class.getName(), "Posted to GA");
                app.getPrefs().edit().putLong("gaAliveLastSent", timeNow).commit();
                // Updating the local copy makes the next wake four weeks from now rather than from
                // the older activity time.
                lastSent = timeNow;
            }

            // Example: last use 30 days ago with the event just sent gives now plus 28 days; last
            // use 10 days ago with no send gives 18 days from now.
            long wakeTime = (lastSent>lastUsageDate ? lastSent : lastUsageDate) + (4L * 7 * 24 * 60 * 60 * 1000);
            // A time already past, or less than 60,000 ms away, is moved to one minute from now.
            // For example, a due time 30 seconds away becomes now plus 60 seconds.
            if((System.currentTimeMillis() > wakeTime) || ((wakeTime-System.currentTimeMillis())<60000)) {
                Log.d(GAAliveService.class.getName(), "onHandleIntent: wakeTime of:" + scheduler.getDateFormat().format(new Date(wakeTime)) + " too soon...");
                wakeTime = System.currentTimeMillis() + 60000;
            }

            Log.d(GAAliveService.class.getName(), "onHandleIntent: wakeTime:" + scheduler.getDateFormat().format(new Date(wakeTime)));

            PendingIntent wakeIntent = createWakeIntent();
            // Cancelling the matching alarm first drops any earlier wake for the same intent
            // before the new one is set.
            scheduler.cancelAlarm(wakeIntent);
            scheduler.schedule(wakeTime, wakeIntent);

            SharedPreferences.Editor wakeTimeEditor = app.getPrefs().edit();
            wakeTimeEditor.putString("gaAliveNextWakeTime",scheduler.getDateFormat().format(new Date(wakeTime)));
            wakeTimeEditor.commit();
        }
    }
}
