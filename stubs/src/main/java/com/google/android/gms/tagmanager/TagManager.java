// Stand-in for Google Tag Manager, which no registry serves: one TagManager a process, holding
// the data layer, and containers read from the default container the app bundles as a raw resource.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.util.Scanner;

public class TagManager {

    private static TagManager instance;
    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verbose;

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        verbose = enabled;
    }

    /**
     * No container can be downloaded here, so the bundled default one is loaded; a resource that
     * cannot be read gives a failed status.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Container container = null;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            container = new Container(containerId, scanner.hasNext() ? scanner.next() : "{}");
            if (verbose) {
                Log.v("TagManager", "Default container loaded for " + containerId);
            }
        } catch (Exception e) {
            Log.e("TagManager", "Default container not read", e);
        }
        return PendingResults.immediatePendingResult(
                new ContainerHolder(container, container == null ? Status.RESULT_INTERNAL_ERROR : Status.RESULT_SUCCESS));
    }
}
