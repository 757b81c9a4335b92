/*
 * A compound view that describes one pickup or drop-off leg as labelled lines: a heading, then
 * country, city, location, date and time. Each public setter loads its label from string resources
 * and passes the label and the value to the private setText, which bolds only the label. setType
 * chooses the heading from two integer codes. setDate also accepts a number and formats it as
 * day/month/year before display.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationDateDescriptor extends LinearLayout {

	/**
	 * These are the only codes setType recognises; any other value leaves the heading text
	 * unchanged.
	 */
	private final int PICKUP_TYPE = 0;
	private final int DROPOFF_TYPE = 1;
	
	private TextView type;
	private TextView country;
	private TextView city;
	private TextView location;
	private TextView date;
	private TextView time;
	
	public LocationDateDescriptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.comp_location_date_purchase, this);
		
		type = (TextView)findViewById(R.id.type);
		country = (TextView)findViewById(R.id.country);
		city = (TextView)findViewById(R.id.city);
		// The location line is bound to the view with id terms_text_v.
		location = (TextView)findViewById(R.id.terms_text_v);
		date = (TextView)findViewById(R.id.date);
		time = (TextView)findViewById(R.id.time);	
	}
	
	public void setType(int type){
		if(type == PICKUP_TYPE){
			this.type.setText(getResources().getString(R.string.pickup_text));
		}else if(type == DROPOFF_TYPE){
			this.type.setText(getResources().getString(R.string.dropoff_text));
		}
	}
	
	public void setCountry(String country){
		String label = getResources().getString(R.string.country);
		setText(this.country, label, country);
	}
	
	public void setCity(String city){
		String label = getResources().getString(R.string.city);
		setText(this.city, label, city);
	}
	
	public void setLocation(String location){
		String label = getResources().getString(R.string.location);
		setText(this.location, label, location);
	}
	
	public void setDate(String date){
		String label = getResources().getString(R.string.date);
		setText(this.date, label, date);
	}
	
	public void setDate(int date){
		String label = getResources().getString(R.string.date);
    	// The int is read as milliseconds since the epoch and formatted in the default time zone
    	// and locale, with the day and month zero-padded to two digits and the year to four.
    	DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    	setText(this.date, label,format.format(new Date(date)));
	}
	
	public void setTime(String time){
		String label = getResources().getString(R.string.time);
		setText(this.time, label, time);
	}
	
	// Shows the label in bold, followed by the value
	private void setText(TextView view,String label,String value){
		// The bold span covers indices 0 up to the label length, exclusive. With a label "City:"
		// and a value "Rome", the text is "City: Rome", and only indices 0 to 4 are bold.
		int length = label.length();
    	// A null value is concatenated as the text "null".
    	Spannable WordtoSpan = new SpannableString(label + " " + value);        
    	// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the label from taking on
    	// the bold style.
    	WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0 , length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	view.setText(WordtoSpan);  
	}
	
	
}
