/*
 * Base fragment that calls the overridable analytics hook each time the fragment attaches, and
 * offers a long error toast to subclasses.
 */
package com.evbetia.eavtoprokat.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Implements some common fragment-specific methods
 */
public class FragmentBase extends Fragment {
    public static Toast mToast;

    /**
     * getContext is null until the fragment is attached, so this should be called only while
     * attached.
     */
    protected void showErrorToast(String message)
    {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hook runs on every attach, including a reattach after the fragment is recreated.
        SendAnalyticsFragmentOpened();
    }

    protected void SendAnalyticsFragmentOpened()
    {
        HashMap<String, String> hm = new HashMap<>();
    }
}
