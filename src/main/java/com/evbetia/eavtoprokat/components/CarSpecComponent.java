/*
 * A compound view that inflates a car-spec layout and caches its child views once in the
 * constructor, so inflation has to happen before the lookups. Each setter writes one value into
 * one cached view: passenger, luggage and door counts as text, a transmission icon and label
 * chosen from a numeric code, and whether the air-conditioning row is shown.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;

public class CarSpecComponent extends LinearLayout {

	/**
	 * Text placed before every count, so a count of "3" is shown as " x3".
	 */
	private static final String TV_PREFIX = " x";
	private TextView personText;
	private TextView luggageText;
	private TextView doorText;
	private ImageView transmissionImg;
	private TextView transmissionText;
	private LinearLayout airConditionerLayout;
	
	public CarSpecComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.car_specs_component, this);
		
		personText = (TextView)findViewById(R.id.persons_text);
		luggageText = (TextView)findViewById(R.id.luggage_text);
		doorText = (TextView)findViewById(R.id.doors_text);
		transmissionImg = (ImageView)findViewById(R.id.transmission);
		transmissionText = (TextView)findViewById(R.id.transmission_text);
		airConditionerLayout = (LinearLayout)findViewById(R.id.air_condition);
	}
	
	public void setPersonCount(String count){
		// A count of "0" shows the prefix alone, " x" with no number; count must be non-null, or
		// equals throws a NullPointerException.
		if(count.equals("0")){
			personText.setText(TV_PREFIX);
		}else{
			personText.setText(TV_PREFIX + count);
		}
	}
	
	public void setLuggageCount(String count){
		// Unlike the person and door setters, "0" is not special-cased here and is shown as " x0".
		luggageText.setText(TV_PREFIX + count);
	}
	
	public void setDoorCount(String count){
		if(count.equals("0")){
			doorText.setText(TV_PREFIX);
		}else{
			doorText.setText(TV_PREFIX + count);
		}
	}
	
	public void setTransmission(int code){
		// Only code 2 selects the automatic icon and label; every other value, including 0 and
		// negatives, falls through to manual.
		if(code == 2){
			transmissionImg.setImageResource(R.drawable.a);
			transmissionText.setText(R.string.trans_auto);
		}else{
			transmissionImg.setImageResource(R.drawable.transmission_manual);
			transmissionText.setText(R.string.trans_manual);	
		}
	}
	
	public void setAirConditioning(boolean hasAirConditioning){
		if(hasAirConditioning){
			airConditionerLayout.setVisibility(View.VISIBLE);
		}else{
			airConditionerLayout.setVisibility(View.GONE);
		}
	}
	
	public void setAirConditioning(int code){
		// Only 1 shows the air-conditioning row; any other code hides it with GONE, so it takes no
		// space in the layout.
		if(code == 1){
			airConditionerLayout.setVisibility(View.VISIBLE);
		}else{
			airConditionerLayout.setVisibility(View.GONE);
		}
	}
}
