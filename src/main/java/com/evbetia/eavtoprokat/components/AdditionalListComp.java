/*
 * Builds a read-only list of the extras selected for a booking and shows their combined cost.
 * populateLayout picks the extras that count toward the cost and adds one inflated row per extra
 * under additionalList. It sums their customer prices into additionalCostTotal, and setTotalPrice
 * then shows that sum with a currency code. getAdditionalPrice returns the sum passed through
 * HolderMethods.floatParser.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.utils.HolderMethods;

import java.util.ArrayList;
import java.util.List;

public class AdditionalListComp extends LinearLayout {
    LinearLayout additionalList;
    private TextView priceTotal;
    /**
     * Running sum of the included extras' customer prices; populateLayout adds to it and does not
     * reset it first.
     */
    private float additionalCostTotal;
    String currency;
    
    public AdditionalListComp(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.comp_final_additional, this);
        additionalList = (LinearLayout) findViewById(R.id.additional_list);
        priceTotal = (TextView) findViewById(R.id.total_additional_price);
    }
    
    public float getAdditionalPrice() {
        return HolderMethods.floatParser("" + additionalCostTotal);
    }
    
    private void setTotalPrice() {
        additionalCostTotal = HolderMethods.floatParser("" + additionalCostTotal);
        priceTotal.setText(currency + " " + additionalCostTotal);
    }
    
    /**
     * Must be called after the layout has been inflated by the constructor, since it adds rows to
     * additionalList.
     */
    public void populateLayout(CarDetailedRequest request) {
        List<Extras> list = new ArrayList<Extras>();
        // In the layout editor no request is read, so the list stays empty and currency stays
        // null.
        if (!isInEditMode()) {
            currency = CurrencyCode.getCode(request.getCustomerPrice().getCurrency());
            for (Extras e : request.getExtras()) {
                // Counts an optional extra only when the user chose it, and a required extra only
                // when it has a positive price; for example, a chosen GPS at 5.0 and a required
                // fee at 7.5 give a total of 12.5.
                if ((e.isChosen() && !e.isRequired()) || (e.isRequired() && e.getPrice() > 0)) {
                    list.add(e);
                    additionalCostTotal += e.getCustomerPrice();
                    // The total is shown with the currency of the last included extra. If nothing
                    // is included, it is the currency of the booking's price.
                    currency = CurrencyCode.getCode(e.getCustomerCurrency());
                }
            }
        }
        
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < list.size(); i++) {
            View v = mInflater.inflate(R.layout.comp_additional_list_final, null);
            TextView extraName = (TextView) v.findViewById(R.id.name_additional);
            TextView extraPrice = (TextView) v.findViewById(R.id.price_additional);
            extraName.setText(list.get(i).getName());
            // Each row shows the extra's total price, while the footer sums getCustomerPrice, so
            // row values and total come from different getters.
            extraPrice.setText(String.format("%s %s", CurrencyCode.getCode(list.get(i).getCustomerCurrency()), list.get(i).getTotalPrice()));
            additionalList.addView(v);
        }
        setTotalPrice();
    }
}
