/*
 * Collects the driver's details and, on Next, checks that first name, last name, e-mail and phone
 * hold text. It then stores every value trimmed in CurrentRequest.UserDataHolder and asks
 * MainScreen to show the card form. The first blank field shows an error dialog and returns, so
 * nothing is stored until all four pass.
 */
package com.evbetia.eavtoprokat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

/**
 * Driver details form. The title, names, e-mail and phone are required; the flight number is not.
 */
public class DriverFragment extends FragmentBase {

	private Spinner title;
	private EditText firstName, lastName, email, phone, flightNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driver, container, false);
		title = (Spinner) view.findViewById(R.id.spinner_title);
		firstName = (EditText) view.findViewById(R.id.edit_text_first_name);
		lastName = (EditText) view.findViewById(R.id.edit_text_last_name);
		email = (EditText) view.findViewById(R.id.edit_text_email);
		phone = (EditText) view.findViewById(R.id.edit_text_phone);
		flightNumber = (EditText) view.findViewById(R.id.edit_text_flight_number);
		// nextListener is a field, set when the fragment is constructed, so it already exists when
		// it is bound here.
		view.findViewById(R.id.button_driver_next).setOnClickListener(nextListener);
		return view;
	}

	View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Assumes the host activity is MainScreen; the casts below fail otherwise.
			EditText[] required = {firstName, lastName, email, phone};
			for (EditText field : required) {
				// The text is trimmed first, so a field holding only spaces counts as blank.
				if (field.getText().toString().trim().length() == 0) {
					((MainScreen) getActivity()).showErrorDialog(getString(R.string.must_init_fields_error));
					return;
				}
			}
			// The spinner shows the names of the titles that UserDataHolder takes.
			CurrentRequest.UserDataHolder.setTitle(title.getSelectedItem().toString());
			CurrentRequest.UserDataHolder.setName(firstName.getText().toString().trim());
			CurrentRequest.UserDataHolder.setLastname(lastName.getText().toString().trim());
			CurrentRequest.UserDataHolder.setEmail(email.getText().toString().trim());
			CurrentRequest.UserDataHolder.setNumber(phone.getText().toString().trim());
			// The optional flight number is stored even when left empty, as an empty string.
			CurrentRequest.UserDataHolder.setFlightNo(flightNumber.getText().toString().trim());
			((MainScreen) getActivity()).showCreditCardFragment();
		}
	};
}
