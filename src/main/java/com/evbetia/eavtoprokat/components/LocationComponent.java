/*
 * A compound view that inflates a location summary and fills its pickup and drop-off rows from the
 * static CurrentRequest state, once, during construction. Each row is filled only when its
 * location, date and time are all non-null; otherwise that row keeps the layout's own text. Later
 * changes to CurrentRequest are not reflected in an existing instance. Touching the main layout
 * asks the hosting MainScreen to clear all its fragments.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

public class LocationComponent extends LinearLayout {

    TextView pickupTop,pickupBottom1,pickupBottom2;
    TextView dropoffTop,dropoffBottom1,dropoffBottom2;
    ImageView view;
    RelativeLayout dropoffL;
    
    
	public LocationComponent(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.location_component, this);
		
		pickupTop = (TextView)findViewById(R.id.pickup_location_top);
		pickupBottom1 = (TextView)findViewById(R.id.pickup_location_bottom_1);
		pickupBottom2 = (TextView)findViewById(R.id.pickup_location_bottom_2);
		
		dropoffTop = (TextView)findViewById(R.id.dropoff_location_top);
		dropoffBottom1 = (TextView)findViewById(R.id.dropoff_location_bottom_1);
		dropoffBottom2 = (TextView)findViewById(R.id.dropoff_location_bottom_2);
		
		view = (ImageView) findViewById(R.id.terms_image);
		
		dropoffL = (RelativeLayout) findViewById(R.id.dropoff_layout);
		
		// All three values must be present. If any one is null, the whole pickup row is left
		// untouched, and this check also keeps getName from being called on a null location.
		if(CurrentRequest.getPickupLocation() != null &&
				CurrentRequest.getPickupDate() != null && CurrentRequest.getPickupTime() != null){
			pickupTop.setText(CurrentRequest.getPickupLocation().getName());
			pickupBottom1.setText(CurrentRequest.getPickupDate());
			pickupBottom2.setText(CurrentRequest.getPickupTime());
		}
		
		// The drop-off row follows the same all-or-nothing rule, independently of the pickup row.
		if(CurrentRequest.getDropoffLocation() != null &&
				CurrentRequest.getDropoffDate() != null && CurrentRequest.getDropoffTime() != null){
			dropoffTop.setText(CurrentRequest.getDropoffLocation().getName());
			dropoffBottom1.setText(CurrentRequest.getDropoffDate());
			dropoffBottom2.setText(CurrentRequest.getDropoffTime());
		}
		
		LinearLayout linearLayoutMain = (LinearLayout)findViewById(R.id.linearlayout_main);
		
		// The context is cast to MainScreen, so this view has to be hosted by that activity, or
		// the first touch throws a ClassCastException.
		linearLayoutMain.setOnTouchListener(new OnTouchListener() {    
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {    
		    	if(context != null){
					((MainScreen)context).clearAllFragments(true);
				}
		  
		        // Returning false leaves the touch unconsumed, so the layout's own touch handling
		        // still runs after the fragments are cleared.
		        return false;            
		    }        
		});    		
	}
}
