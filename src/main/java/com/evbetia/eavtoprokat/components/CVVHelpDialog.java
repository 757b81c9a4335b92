package com.evbetia.eavtoprokat.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evbetia.eavtoprokat.R;

/**
 * Tells what the card's CVV is and where it stands on the card.
 */
public class CVVHelpDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.cvv_help_title)
				.setMessage(R.string.cvv_help_text)
				.setPositiveButton("OK", null)
				.create();
	}
}
