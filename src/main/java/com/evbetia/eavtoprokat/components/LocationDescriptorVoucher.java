/*
 * A compound view for a booking voucher that shows the pickup and drop-off place and time, plus a
 * car name. setViews formats each line by passing its arguments to a string resource with format
 * placeholders, then writes the result into a cached child view. Any NullPointerException raised
 * while doing so is caught and printed, so the view never throws to its caller.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.cars.Car;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

public class LocationDescriptorVoucher extends LinearLayout {

	TextView pickupLocation,dropoffLocation;
	TextView pickupDate,dropoffDate;
	TextView carType;
	
	private Car car;
	
	public LocationDescriptorVoucher(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.voucher_date_secriptor, this);
		
		pickupLocation = (TextView)findViewById(R.id.pickup_loc_voucher);
		dropoffLocation = (TextView)findViewById(R.id.dropoff_loc_voucher);
		
		pickupDate = (TextView)findViewById(R.id.pickup_date_voucher);
		dropoffDate = (TextView)findViewById(R.id.dropoff_date_voucher);
		
		carType = (TextView)findViewById(R.id.car_type_voucher);	
	}
	
	public void setViews(String pickupLoc, String pickupCity, String pickupDateText, String pickupTime, String dropoffLoc, String dropoffCity, String dropoffDateText, String dropoffTime, String carName){
		try{
			
			// These checks only log. Execution continues, and a null view then fails at its
			// setText below, where the catch block handles it.
			if(pickupLocation == null){
				Log.d("NUll", "View is null");
			}
			
			if(CurrentRequest.getLocationPickupVoucher() == null){
				Log.d("NUll", "Location is null");
			}
			
			// Arguments fill the resource's placeholders in the order given, place then city, and
			// date then time.
			pickupLocation.setText(getContext().getString(R.string.pickup_loc_voucher, pickupLoc, pickupCity));
			dropoffLocation.setText(getContext().getString(R.string.dropoff_loc_voucher, dropoffLoc,dropoffCity));
			pickupDate.setText(getContext().getString(R.string.pickup_date_voucher,pickupDateText,pickupTime));
			dropoffDate.setText(getContext().getString(R.string.dropoff_date_voucher,dropoffDateText,dropoffTime));
			carType.setText(getContext().getString(R.string.car_type_voucher,carName));				

		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
}
