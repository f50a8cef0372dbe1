// Stand-in for Fabric (not on Maven Central), which starts the crash reporting kits; here it only
// logs that it was started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Starts no kit, unlike Fabric, which initializes each kit it is given.
     */
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Started with " + kits.length + " kit(s); nothing is reported");
    }
}
