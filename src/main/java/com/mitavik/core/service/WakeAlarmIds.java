package com.mitavik.core.service;

import android.content.Context;

/**
 * Action and request code of the alive service's wake alarm, taken from the package so that each
 * country build has its own alarm.
 */
public final class WakeAlarmIds {

    public static String getAction(Context ctx) {
        return ctx.getPackageName() + ".GA_ALIVE_WAKE";
    }

    public static int getRequestCode(Context ctx) {
        // The same package always gives the same code, so each country build keeps one fixed
        // request code.
        return ctx.getPackageName().hashCode();
    }
}
