/*
 * Expandable panel listing the optional extras for a rental, with a checkbox or a quantity counter
 * for each. setExtras filters the offered extras and stores them. setListViewAdapter must run
 * after it, because it binds the stored array to the ListView and makes the list visible. Checking
 * a box writes the choice and count back into the Extras objects, so the caller reads the
 * selection from those same objects.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.utils.DevLog;

import java.util.ArrayList;
import java.util.List;

public class AdditionalOptions extends RelativeLayout {
    public boolean isExpanded = false;
    ListView list;
    public LinearLayout button;
    private Extras[] extras;

    public AdditionalOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.additional_options_component, this);
        button = (LinearLayout) findViewById(R.id.extras_button_layout);
        list = (ListView) findViewById(R.id.additional_otions_list);
        // Stops the enclosing scroll container from taking over touch events, so this nested list
        // can scroll; returning false leaves normal list handling in place.
        list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public void setListGone() {
        list.setVisibility(View.GONE);
    }

    /**
     * Keeps every optional extra and drops required ones that cost nothing, so required extras
     * appear only when they add to the price.
     */
    public void setExtras(Extras[] extras) {
        List<Extras> extraslist = new ArrayList<Extras>();
        for (Extras extra : extras) {
            if ((!extra.isRequired()) || (extra.isRequired() && extra.getPrice() > 0)) {
                extraslist.add(extra);
            }
        }
        this.extras = extraslist.toArray(new Extras[extraslist.size()]);
    }

    /**
     * Requires setExtras to have been called first, since extras is null until then.
     */
    public void setListViewAdapter() {
        ArrayAdapter<Extras> aditionalListAdapter = new ArrayAdapter<Extras>(getContext(), R.layout.additional_component,
                extras) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                TagHolder tagHolder;
                if (v == null) {
                    v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.additional_component, null);
                    tagHolder = new TagHolder();
                    tagHolder.extraName = (TextView) v.findViewById(R.id.additional_info);
                    tagHolder.extraPrice = (TextView) v.findViewById(R.id.additional_price);
                    v.setTag(tagHolder);
                    tagHolder.box = (CheckBox) v.findViewById(R.id.select);
                    tagHolder.summator = (SummatorComponent) v.findViewById(R.id.summator);
                } else {
                    tagHolder = (TagHolder) v.getTag();
                }

                Extras extra = getItem(position);
                // The position is set on the checkbox before setChecked below, so a listener left
                // on a recycled box updates the current item and not the one the view last showed.
                tagHolder.box.setTag(position);

                // A required extra is disabled and forced to chosen, so the setChecked call below
                // shows it ticked.
                if (extra.isRequired()) {
                    tagHolder.box.setSelected(true);
                    tagHolder.box.setEnabled(false);
                    extra.setChosen(true);
                } else {
                    tagHolder.box.setEnabled(true);
                    tagHolder.box.setOnCheckedChangeListener(checkedItem);
                }

                // A quantity of 1 gets a checkbox; any other quantity gets the summator, which is
                // given this row's price view.
                if (extra.getQuantity() == 1) {
                    tagHolder.summator.setVisibility(View.GONE);
                    tagHolder.box.setVisibility(View.VISIBLE);
                } else {
                    tagHolder.summator.setPriceView(tagHolder.extraPrice);
                    tagHolder.box.setVisibility(View.GONE);
                    tagHolder.summator.setVisibility(View.VISIBLE);
                    Log.v("Extra in adapter", "Extra " + extra.getName() + " has multiple items");
                }

                // The summator is given the extra and its count before initSummatorState, which
                // runs last.
                tagHolder.summator.setExtra(extra);
                DevLog.e("SETTING EXTRA: " + extra);
                tagHolder.summator.setCurrentCount(extra.getCount());
                tagHolder.summator.initSummatorState();
                tagHolder.box.setChecked(extra.isChosen());
                tagHolder.extraName.setText(extra.getName());
                tagHolder.extraPrice.setText(CurrencyCode.getCode(extra.getCustomerCurrency()) + " " + extra.getTotalPrice());
                return v;
            }

            CompoundButton.OnCheckedChangeListener checkedItem = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the row index stored on the checkbox by getView.
                    int position = Integer.parseInt(buttonView.getTag().toString());
                    getItem(position).setChosen(isChecked);
                    Log.d("Item checked",
                            "Item clicked at position " + buttonView.getTag().toString() + ", now it is "
                                    + getItem(position).isChosen());
                    // Checking sets the count to 1 for required or single-quantity extras;
                    // unchecking leaves the count unchanged.
                    if (isChecked && getItem(position).isRequired()) {
                        getItem(position).setCount(1);
                    }

                    if (isChecked && getItem(position).getQuantity() == 1) {
                        getItem(position).setCount(1);
                    }
                }
            };

            @Override
            public int getCount() {
                Log.d("Inside adapter getView()", "Extras have " + super.getCount() + " items");
                return super.getCount();
            }

            // Caches a row's views on the row so recycled rows skip the findViewById calls.
            class TagHolder {
                TextView extraPrice;
                TextView extraName;
                CheckBox box;
                SummatorComponent summator;
            }

        };

        list.setAdapter(aditionalListAdapter);
        list.setVisibility(View.VISIBLE);
    }

}
