/*
 * A plus/minus counter that sets how many units of one Extras item are chosen and shows the
 * resulting total price. Callers must call setExtra and setPriceView before any button is pressed,
 * and setCurrentCount before initSummatorState, because those paths dereference extra and price.
 * The number shown in the count view is the working value: each click parses it, updates the
 * extra, rewrites the text and refreshes the price. Button backgrounds and enabled flags are set
 * so that clicking keeps the count between 0 and the extra's quantity.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.utils.DevLog;

public class SummatorComponent extends LinearLayout{
	
	private static final int PLUS = 1;
	private static final int MINUS = 2;
	
	int logPos;
	
	TextView count;
	Button plus;
	Button minus;
	
	private TextView price;
	private Extras extra;
	
	boolean plusActive = true;
	boolean minusActive = false;
	
	public SummatorComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.summator_comp, this);
		
		count = (TextView)findViewById(R.id.count_text);
		
		plus = (Button)findViewById(R.id.plus_button);
		minus = (Button)findViewById(R.id.minus_button);

		plus.setOnClickListener(listener);
		minus.setOnClickListener(listener);
	}
	
	/**
	 * Only the first non-null view is kept; later calls are ignored once price is set. A null
	 * argument leaves it open to be set later.
	 */
	public void setPriceView(TextView priceView){
		if(price == null){
			this.price = priceView;
		}
	}
	
	public void setExtra(Extras e){
		extra = e;
	}
	
	
	public Extras getExtra() {
		return extra;
	}
	
	public void initSummatorState(){
		// Plus is disabled at or above the quantity, and minus at or below zero. A count of 2 with
		// a quantity of 5 enables both. The text must parse as an int, or a NumberFormatException
		// is thrown.
		if(Integer.parseInt(count.getText().toString()) >= extra.getQuantity()){
			setButtonImages(false, true);
		}else if(Integer.parseInt(count.getText().toString()) <= 0){
			setButtonImages(true, false);
		}else{
			setButtonImages(true, true);
		}
	}
	
	private void setButtonImages(boolean plus, boolean minus){
		if(plus){
			this.plus.setBackgroundResource(R.drawable.plus_active);
			this.plus.setEnabled(true);
		}else{
			this.plus.setBackgroundResource(R.drawable.plus_inactive);
			this.plus.setEnabled(false);
		}
		
		if(minus){
			this.minus.setBackgroundResource(R.drawable.minus_active);
			this.minus.setEnabled(true);
		}else{
			this.minus.setBackgroundResource(R.drawable.minus_inactive);
			this.minus.setEnabled(false);
		}	
	}
	
	public void setCurrentCount(int c){
		// The call is ignored until setExtra has supplied a non-null extra.
		if(extra != null){
			count.setText("" + c);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Any click first marks the extra as chosen; the minus branch clears this again when
			// the count is about to reach zero.
			extra.setChosen(true);
			Log.d("OnClick in summator", " Extra: " + extra.getName());
			// Both buttons are enabled first, and the branch below then disables the one that
			// reaches a limit.
			setButtonImages(true, true);
			
			if(v.equals(plus)){
				// The check runs before the increment. With a quantity of 3 and a count of 2, 2 >=
				// 2 disables plus, and the count then becomes 3.
				if(Integer.parseInt(count.getText().toString()) >= extra.getQuantity()-1){
					setButtonImages(false, true);
				}
				changeText(PLUS);
			}else if(v.equals(minus)){
				// With a count of 1, minus is disabled and the extra is unmarked, and the count
				// then becomes 0.
				if(Integer.parseInt(count.getText().toString()) <= 1){
					setButtonImages(true, false);
					extra.setChosen(false);
				}
				changeText(MINUS);
			}
		}
	};
	
	private void changeText(int choice){
		int newCount = Integer.parseInt(count.getText().toString());
		if(choice == PLUS){
				newCount++;
		}else{
			// The count never drops below zero, even if minus is still enabled at 0.
			if(newCount>0){
				newCount--;
			}
		}
		
		DevLog.e("CHANGING EXTRA: " + extra);
		
		// The extra's count is updated before its total price is read for display.
		extra.setCount(newCount);
		count.setText("" + newCount);
		// Throws a NullPointerException if setPriceView was never given a view.
		price.setText(CurrencyCode.getCode(extra.getCustomerCurrency()) + " " + extra.getTotalPrice());
	}
}
