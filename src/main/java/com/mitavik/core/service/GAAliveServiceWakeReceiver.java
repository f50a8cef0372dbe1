/*
 * Receives the alarm broadcast set by the alive service and starts that service again; a null
 * intent is ignored.
 */
package com.mitavik.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GAAliveServiceWakeReceiver extends BroadcastReceiver {

    private void startAliveService(Context ctx) {
        GAAliveService.start(ctx);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(GAAliveServiceWakeReceiver.class.getName(), "onReceive for Intent:" + (intent==null?"null":intent.toString()));

        if (intent != null) {
            startAliveService(ctx);
        }
    }
}
