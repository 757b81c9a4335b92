/*
 * Loads a Google Tag Manager container off the main thread and publishes it through
 * ContainerHolderSingleton. doInBackground asks TagManager for the container whose id is the first
 * parameter, with the bundled raw resource as fallback. It waits up to two seconds for the result.
 * onPostExecute runs on the main thread and stores the holder there. It stores null when loading
 * failed, so readers of the singleton must handle a missing container.
 */
package com.evbetia.eavtoprokat.tagmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evbetia.eavtoprokat.R;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

/**
 * Loads the GTM container, preferring a non-default one over the bundled raw resource
 */
public class DownloadContainerTask extends AsyncTask<String, Void, ContainerHolder> {

  private static final String TAG = "DownloadContainerTask";
  /**
   * @attribute mContext holds Context to create TagManager instance
   */
  private Context mContext;

  /** Timeout for container open in milliseconds. */
  private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;



  public DownloadContainerTask(Context context){
    mContext = context;
  }


  @Override
  protected ContainerHolder doInBackground(String... params) {
    TagManager tagManager = TagManager.getInstance(mContext);

    // params[0] is the container id, so executing with no argument throws
    // ArrayIndexOutOfBoundsException.
    PendingResult<ContainerHolder> container = tagManager.loadContainerPreferNonDefault(params[0], R.raw.gtm_eavtoprokat);
    ContainerHolder containerHolder = container.await(TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
    if (!containerHolder.getStatus().isSuccess()) {
      Log.e(TAG, "Failed loading tag manager container");
      return null;
    }

    return containerHolder;
  }



  @Override
  protected void onPostExecute(ContainerHolder result) {
    if (result != null) {
      Log.d(TAG, "Tag manager container loaded.. " + result.getContainer().getContainerId());
    }
    ContainerHolderSingleton.setContainerHolder(result);
  }
}
