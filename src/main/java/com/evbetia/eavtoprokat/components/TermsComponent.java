/*
 * A compound view that downloads the rental terms for one car and lists each term as a caption
 * with a description. startDownload shows a blocking progress dialog and builds a request from
 * ValueHolder settings, the pickup location in CurrentRequest and the car id. It then runs CarInfo
 * to fetch the response off the main thread. On success, updateUI parses a JSON array, inflates
 * and appends one row per entry, and swaps the "more" text for the scroll view. On failure, a
 * NetworkErrorDialog is shown through the static FragmentManager, and its retry callback starts
 * the download again with the stored car id.
 */
package com.evbetia.eavtoprokat.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.NetworkErrorDialog;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsComponent extends LinearLayout implements NetworkErrorDialog.DialogAction {

	/**
	 * Static, so it is shared by every instance; setFragmentManager has to be called before a
	 * failed download can show its dialog.
	 */
	static FragmentManager fm;
	
	Button doneButton;
	public boolean isExpanded = false;
	TextView termsMoreText;
	ProgressDialog myProgressDialog;
	LinearLayout termsLayout;
	ScrollView termsScroll;
	private CarHolder car;
	private String carId;
	
	public TermsComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.activity_terms, this);
		
		termsLayout = (LinearLayout)findViewById(R.id.terms_layout);
		termsScroll = (ScrollView)findViewById(R.id.scrollView1);
		termsMoreText = (TextView)findViewById(R.id.terms_more_text);
		
		// The view starts collapsed, showing the "more" text until terms arrive.
		setLayoutVisibility(false);
		
	}
	
	public static void setFragmentManager(FragmentManager fman){
		fm = fman;
	}
	
	public void startDownload(String id){
		// In a layout-editor preview, no dialog is shown and no request is sent.
		if(!this.isInEditMode()){
			myProgressDialog = ProgressDialog.show(getContext(),
					getResources().getString(R.string.loading_title),
					getResources().getString(R.string.loading_text_full),
					true);
			String type = ValueHolder.MAIN_PARAMETER[4];
			String lang = ValueHolder.LANGUAGES[ValueHolder.languageIndex];
			// A pickup location must already be set in CurrentRequest, or this throws a
			// NullPointerException.
			String location = CurrentRequest.getPickupLocation().getId();
			// The id is stored so that retry can repeat the request for the same car.
			carId = id;
			
			String request = ValueHolder.createRequest(type, lang, location, carId);
			
			CarInfo carTask = new CarInfo();
			carTask.execute(request); 
		}
	}

	public void setLayoutVisibility(boolean visibility){
		// true shows the terms scroll view and hides the "more" text; false does the reverse.
		if(visibility){
			Log.d("Terms component","Must be visible");
			termsScroll.setVisibility(View.VISIBLE);
			termsMoreText.setVisibility(View.GONE);
		}else{
			Log.d("Terms component","Must be gone");
			termsScroll.setVisibility(View.GONE);
			termsMoreText.setVisibility(View.VISIBLE);
		}
	}

	
	public class CarInfo extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			Log.d("doInBackground","Invoking...");
			String request = params[0];
			String s = null;
			try{
				// Any exception here is printed and leaves s null, which onPostExecute treats as a
				// failure.
				s = MyClient.httpGetString(request);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result){
			try{
				// Dismissal errors are printed and ignored, so the result is still handled.
				myProgressDialog.dismiss();
			}catch(Exception e1){
				e1.printStackTrace();
			}
			
			if(result == null){
				NetworkErrorDialog dialog;
				// A RuntimeException while showing the dialog, such as one from a null fm, is
				// swallowed, and no error is shown.
				try{
					dialog = new NetworkErrorDialog();
					Bundle args = new Bundle();
					String message = "Sorry, something is wrong!"; 
					args.putString("message", message);
					dialog.setArguments(args);
					dialog.setListener(TermsComponent.this);
					dialog.show(fm,null);
				}catch(RuntimeException e){
	
				}
				
			}else{
				// Only runs on a non-null response, even if that response is not valid JSON.
				TermsComponent.this.updateUI(result);
				super.onPostExecute(result);
			}
		}
	}

	private void updateUI(String res){
		try {
			JSONArray terms = new JSONArray(res);
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			// Each call appends rows to whatever termsLayout already holds; earlier rows are not
			// removed.
			for(int i = 0;i < terms.length(); i++){
				// Inflating with a null parent means the row root's layout_ attributes are not
				// applied.
				View v = mInflater.inflate(R.layout.terms_comp, null);
				
				TextView caption = (TextView)v.findViewById(R.id.terms_caption);
				TextView description = (TextView)v.findViewById(R.id.terms_description);
				
				// The description regex lazily removes each span from "<" to the next ">", so
				// "<b>Fuel</b> policy" becomes "Fuel policy".
				JSONObject item = terms.getJSONObject(i);
				caption.setText(getField(item, "caption"));
				// Strip HTML tags from the description
				description.setText(
						getField(item, "description").replaceAll("\\<.*?>",""));
				
				termsLayout.addView(v);
			}
		} catch (JSONException e) {
			// A parse error stops adding rows at that item. Rows already added stay, and the
			// scroll view is still revealed below.
			e.printStackTrace();
		}
		
		setLayoutVisibility(true);
	}

	private String getField(JSONObject item, String name) {
		return ValueHolder.getField(item, name);
	}

	@Override
	public void retry() {
		startDownload(carId);
	}
}
