// Stand-in for Fabric, which no registry serves: it only lets the app's start-up call run.
// Crash reports are not sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "Stand-in kit started: " + kit.getClass().getSimpleName());
        }
    }
}
