/*
 * Sets up services for the whole process once, when the application is created: crash reporting,
 * install tracking, debug logging and currency codes. It then starts an asynchronous download of a
 * tag manager container whose id comes from a string resource.
 */
package com.evbetia.eavtoprokat;

import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.tagmanager.DownloadContainerTask;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BookingsApplication extends MultiDexApplication {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AppsFlyerLib.getInstance().startTracking(this,AF_DEV_KEY);

        // DevLog.init has to come before the first DevLog.d call on the next line.
        DevLog.init(getPackageName(), true) ;
        DevLog.d("CREATED APPLICATION");
        CurrencyCode.init(getBaseContext());

        // downloading the tag manager container
        new DownloadContainerTask(this).execute(getString(R.string.container_id));
    }
}
