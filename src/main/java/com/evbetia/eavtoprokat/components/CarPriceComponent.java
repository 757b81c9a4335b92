/*
 * Inflates comp_car_price and fills its text views from a CarDetailedRequest passed to setValues.
 * It shows the per-day price, the same total in two views, and the day count from CurrentRequest.
 * The initViews lookups in the constructor must run before setValues.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

public class CarPriceComponent extends LinearLayout {

	TextView price;
	TextView totalPrice;
	TextView dayCount;
	TextView totalPrice2;
	
	private CarDetailedRequest car;
	
	public CarPriceComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.comp_car_price, this);
		
		initViews();
	}
	
	/**
	 * This is the only way data gets in. It stores the car, which setPrice and setTotalPrice read.
	 */
	public void setValues(CarDetailedRequest car){
		this.car = car;
		setPrice();
		setTotalPrice();
		setDays();
	}
	
	private void initViews(){
		price = (TextView)findViewById(R.id.price_additional);
		totalPrice = (TextView)findViewById(R.id.total_additional_price);
		dayCount = (TextView)findViewById(R.id.dayText);
		totalPrice2 = (TextView)findViewById(R.id.total_price_2);
	}
	
	private void setPrice(){
		String p = "";
		// When getPrice is null, the text is set to empty rather than left as it was.
		if(car.getPrice() != null){
			p = CurrencyCode.getCode(car.getCustomerPrice().getCurrency()) + " " + car.getCustomerPrice().getPerDayCount();
		}
		price.setText(p);
	}
	
	private void setDays(){
		// The day count is read from CurrentRequest rather than from the car, and is formatted
		// through the days_count string.
		dayCount.setText(getResources().getString(R.string.days_count, CurrentRequest.getDayCount()));
	}
	
	private void setTotalPrice(){
		 String p = "";
		 // In the layout editor preview, both totals stay blank.
		 if(!isInEditMode()){
		 	if(car.getPrice() != null){
		 		p = CurrencyCode.getCode(car.getCustomerPrice().getCurrency()) + " " + car.getCustomerPrice().getTotal();
		 	}
		 }
		 
		 totalPrice2.setText(p);
		 totalPrice.setText(p);
	}
	
}
