/*
 * Shows a fixed layout and holds no state or logic of its own.
 */
package com.evbetia.eavtoprokat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbetia.eavtoprokat.R;

/**
 * The drawer's "about" screen: a text about the service.
 */
public class AboutFragment extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false here is needed because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
