/*
 * A dialog that lets the user pick a country of residence from ValueHolder.countries, with the
 * current selection's flag and name shown at the top. Flags load from asset files named by the
 * country code plus ".png". A pick dismisses the dialog, hands the country to the listener, and
 * then stores it in CurrentRequest. The listener comes from the constructor or, after recreation,
 * from the fragment shown in frame_layout_main, which must implement SelectionDoneListener.
 */
package com.evbetia.eavtoprokat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import java.io.IOException;
import java.io.InputStream;

public class CountriesOfResidenceList extends DialogFragment {
	ListView countryList;
	ImageView image;
	TextView currentCountryText;
	/**
	 * Given through the constructor, or after a recreation the screen under the dialog. When it is
	 * null, item clicks do nothing, and the dialog is not dismissed either.
	 */
	private SelectionDoneListener listener;
	
	/**
	 * Implemented by the screen that needs the chosen country; it is called once per pick.
	 */
	public interface SelectionDoneListener {
		public void onSelectionDone(CustomerCountries country);
	}
	
	// The system recreates the dialog through this one, for example after a rotation.
	public CountriesOfResidenceList() {
	}

	public CountriesOfResidenceList(SelectionDoneListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.countries_list_layout, null);
		// If the fragment found there does not implement the interface, the cast throws; if none
		// is found, the listener stays null.
		if (listener == null) listener = (SelectionDoneListener) getFragmentManager().findFragmentById(R.id.frame_layout_main);
		countryList = (ListView) view.findViewById(R.id.country_dialog_list);
		image = (ImageView) view.findViewById(R.id.countries_dialog_fragment_icon);
		currentCountryText = (TextView) view.findViewById(R.id.country_dialog_current_country_text);
		
		try {
			// A missing flag asset throws an IOException that is only logged, leaving the header
			// image unset.
			InputStream flag = view.getContext().getAssets().open(CurrentRequest.getSelectedCountryOfResidence().getCode() + ".png");
			Drawable d = Drawable.createFromStream(flag, null);
			flag.close();
			image.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		

		currentCountryText.setText(CurrentRequest.getSelectedCountryOfResidence().getName());
		countryList.setAdapter(new CountryListAdapter(getActivity(), ValueHolder.countries));
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener, taps do nothing.
				if(listener != null) {
					getDialog().dismiss();
					CustomerCountries c = (CustomerCountries) parent.getItemAtPosition(position);
					// The listener runs before CurrentRequest is updated, so during the callback
					// CurrentRequest still holds the previous country.
					listener.onSelectionDone(c);
					CurrentRequest.setSelectedCountryOfResidence(c);
				}
			}
		});
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	
	private class CountryListAdapter extends ArrayAdapter<CustomerCountries> {

		public CountryListAdapter(Context context, CustomerCountries[] objects) {
			super(context, android.R.layout.simple_list_item_1, objects);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagHolder holder;
			View view;
			
			// New rows inflate the custom cell and keep a TagHolder as their tag; recycled rows
			// reuse the holder stored there.
			if (convertView == null) {
				view = View.inflate(getContext(), R.layout.country_dialog_list_cell, null);
				holder = new TagHolder(view);
				view.setTag(holder);
			} else {
				holder = (TagHolder) convertView.getTag();
			}
			
			CustomerCountries country = getItem(position);
			InputStream ims;

			try {
				// If this country's flag asset cannot be opened, the error is logged and the flag
				// view keeps whatever drawable it already had.
				ims = getContext().getAssets().open(country.getCode() + ".png");
				Drawable d = Drawable.createFromStream(ims, null);
				holder.getFlag().setImageDrawable(d);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			holder.getCountry().setText(country.getName());
			// The holder's root is the same view as convertView for recycled rows, and the newly
			// inflated view otherwise.
			return holder.getRootView();
		}
		
		/**
		 * Holds the cell root together with its flag image and country name views.
		 */
		class TagHolder {
			View rootView;
			ImageView flag;
			TextView country;

			TagHolder(View rootView) {
				this.rootView = rootView;
				flag = (ImageView)rootView.findViewById(R.id.country_dialog_list_image);
				country = (TextView)rootView.findViewById(R.id.country_dialog_list_text);
			}

			
			public View getRootView() {
				return rootView;
			}

			public ImageView getFlag() {
				return flag;
			}

			public TextView getCountry(){
				return country;
			}
		}
		
	}
}
