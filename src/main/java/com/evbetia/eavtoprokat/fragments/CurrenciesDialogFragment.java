/*
 * Shows a dialog that lists currencies from the paired resource arrays of codes and names, and
 * headlines it with the currency whose index is stored in preferences. Tapping a row passes its
 * position to an OnCurrencyChangedListener and closes the dialog. The listener comes from the
 * constructor, or from the host activity when the fragment is built without one. onCreateDialog
 * removes the window title before onCreateView supplies the content.
 */
package com.evbetia.eavtoprokat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.utils.AppPreferences;
import com.evbetia.eavtoprokat.utils.Prefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrenciesDialogFragment extends DialogFragment {


    /**
     * The index passed in is the list position, which is also the index into the currencycodes and
     * currencynames arrays.
     */
    public interface OnCurrencyChangedListener {
        public void onCurrencyChanged(int index);
    }

    private OnCurrencyChangedListener listener;

    // The system recreates the dialog through this one, for example after a rotation; the
    // listener is then the activity.
    public CurrenciesDialogFragment() {
    }

    public CurrenciesDialogFragment(OnCurrencyChangedListener listener) {

        this.listener = listener;
    }

    private ListView currenciesList;
    TextView currentCurrencyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.currency_dialog, null);
        // When the fragment is recreated through the no-argument constructor, the activity is
        // cast, so the host activity must implement this interface or a ClassCastException is
        // thrown here.
        if (listener == null) listener = (OnCurrencyChangedListener) getActivity();

        currenciesList = (ListView)root.findViewById(R.id.currencies_dialog_list);
        currenciesList.setAdapter(new CurrenciesAdapter(getActivity()));
        currenciesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps positions straight to array indices, so the position can be
                // stored and later reused as CURRENCY_INDEX.
                listener.onCurrencyChanged(position);
                getDialog().dismiss();
            }
        });

        currentCurrencyText = (TextView)root.findViewById(R.id.country_dialog_current_country_text);

        AppPreferences pref = new AppPreferences(getActivity());

        // Index 2 is used when nothing is stored; the value must lie within the bounds of
        // currencynames, or the lookup below throws.
        int indexOfCurrency = pref.getInt(Prefs.CURRENCY_INDEX, 2);
        currentCurrencyText.setText(getString(R.string.currency_selector_text, getActivity().getResources().getStringArray(R.array.currencynames)[indexOfCurrency]));
        return root;
    }

    private class CurrenciesAdapter extends ArrayAdapter {
        /**
         * Matches any character other than a Latin letter, a digit or a space, ignoring case.
         */
        private final Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);

        private String[] currencyCodes;
        private String[] currencyNames;

        /**
         * No item list goes to the superclass; getCount and getItem read the two arrays instead,
         * so currencynames must be at least as long as currencycodes.
         */
        public CurrenciesAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            currencyCodes = context.getResources().getStringArray(R.array.currencycodes);
            currencyNames = context.getResources().getStringArray(R.array.currencynames);
        }

        private class Currency {
            private Currency(String code, String name) {
                this.code = code;
                this.name = name;
            }

            String code;
            String name;
            @Override
            public String toString() {
                // show the name next to the code only if it contains non-latin characters
                Matcher m = p.matcher(name);
                // For example, code "USD" with name "US Dollar" has no match and shows "USD",
                // while a name containing a period or a non-Latin letter shows as "USD (name)".
                if (m.find()) {
                    return code + " (" + name + ")";
                } else {
                    return code;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // A new Currency is built on every call and is used only for its toString text.
            return new Currency(currencyCodes[position], currencyNames[position]);
        }

        @Override
        public int getCount() {
            return currencyCodes.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep the text size set at creation, while the text, gravity and
            // padding are set again on each bind.
            if (convertView == null) {
                TextView t = new TextView(getContext());
                // This single-argument setTextSize is in scaled pixels.
                t.setTextSize(20);

                convertView = t;
            }
            TextView tv = (TextView)convertView;
            tv.setText(getItem(position).toString());
            tv.setGravity(Gravity.CENTER);

             // These padding values are raw pixels, not density-independent units.
             tv.setPadding(10, 10, 10, 10);
            return tv;
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requesting a window feature only works before content is set, which holds here because
        // onCreateDialog runs before the view from onCreateView is attached.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
