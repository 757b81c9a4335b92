/*
 * Binds each drawer row from the DataModel at its position, reusing a recycled row when one is
 * given. The value column is set on every bind and emptied for all rows but the last, so a
 * recycled currency row does not keep its code.
 */
package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;

/**
 * Rows of the drawer menu. The last row, the currency, also shows the chosen currency.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {

    private final int layoutResourceId;
    private final AppPreferences preferences;

    public DrawerItemCustomAdapter(Context context, int layoutResourceId, DataModel[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.preferences = new AppPreferences(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row.findViewById(R.id.text_view_name)).setText(getItem(position).name);
        TextView value = (TextView) row.findViewById(R.id.text_view_value);
        // The last position is taken from getCount(), so the currency must stay the final item of
        // the data.
        if (position == getCount() - 1) {
            String[] codes = getContext().getResources().getStringArray(R.array.currencycodes);
            // The stored index picks the code; with none stored, index 2 is used.
            value.setText(codes[preferences.getInt(Prefs.CURRENCY_INDEX, 2)]);
        } else {
            value.setText("");
        }
        return row;
    }
}
