/*
 * Shows an error message in a dialog with a button that finishes the host activity. Unless retry
 * is turned off, it also has a button that calls retry on a DialogAction listener. The message
 * arrives through setArguments under the key message, while the retry flag and listener are set by
 * the caller. The flag is saved in onSaveInstanceState and read back in onCreateDialog. When no
 * listener is set, the host activity is used if it implements DialogAction.
 */
package com.evbetia.eavtoprokat.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evbetia.eavtoprokat.R;

public class NetworkErrorDialog extends DialogFragment {

    private String message;
    private DialogAction listener;
    private boolean retryAvailable = true;

    public NetworkErrorDialog() {

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args must be non-null, since it is read right after the super call; a missing message
        // key leaves the message null.
        this.message = args.getString("message");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After a recreation the retry flag comes from the saved state, and a host activity that
        // handles retry is the listener again.
        if (savedInstanceState != null) {
            retryAvailable = savedInstanceState.getBoolean("retryAvailable", true);
        }
        if (listener == null && getActivity() instanceof DialogAction) {
            listener = (DialogAction) getActivity();
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(this.message)
                .setPositiveButton(getString(R.string.go_back_msg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishes the host activity rather than only dismissing the dialog.
                        getActivity().finish();
                    }
                });

        // Without retry, the dialog offers only the button that finishes the activity.
        if(retryAvailable){
            builder.setNegativeButton(getString(R.string.retry_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.retry();
                    }
                }
            });
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated dialog shows the same buttons; the listener is not saved and
        // comes back only through the host activity.
        outState.putBoolean("retryAvailable", retryAvailable);
    }

    public void setRetryAvailable(boolean retryAvailable){
        this.retryAvailable = retryAvailable;
    }

    public void setListener(DialogAction listener) {
        this.listener = listener;
    }

    public interface DialogAction  {
        public void retry();
    }
}
