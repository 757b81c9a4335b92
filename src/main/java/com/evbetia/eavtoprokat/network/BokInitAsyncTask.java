/*
 * Sends a booking-init JSON body, passed as the first execute argument, as a POST in the
 * background. It reads the "number" field of the reply into a BookInitResponse, then hands the
 * result to the listener on the UI thread.
 */
package com.evbetia.eavtoprokat.network;

import android.os.AsyncTask;
import android.util.Log;

import com.evbetia.eavtoprokat.network.response.BookInitResponse;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BokInitAsyncTask extends AsyncTask<String, Void, BookInitResponse> {

	private BokInitAsyncTaskListener listener;
	
	
	
	public BokInitAsyncTask(BokInitAsyncTaskListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The listener can be replaced or set to null before the task finishes. onPostExecute skips
	 * the callback when it is null.
	 */
	public void setListener(BokInitAsyncTaskListener listener){
		this.listener = listener;
	}
	
	
	
	@Override
	protected BookInitResponse doInBackground(String... params) {
		Log.d("doInBackground", "Invoking...");
		String responseString = null;
		String httpRequest = "bookinit?format=json";
		try {
			responseString = MyClient.httpPostString(httpRequest,params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure of the POST returns null, so the listener must accept a null response.
			return null;
		}
		
		return parseResponse(responseString);
	}
	
	private BookInitResponse parseResponse(String responseString){
		
		JSONTokener tokener = new JSONTokener(responseString);
		
		BookInitResponse response = new BookInitResponse();
		
		try {
			JSONObject responseJSON = (JSONObject) tokener.nextValue();
			// optString gives an empty string when "number" is absent.
			response.orderNumber = responseJSON.optString("number");
		}catch(Exception e){
			Log.e("JSON", e.toString());
		}
		
		
		
		return response;
	}
	
	@Override
	protected void onPostExecute(BookInitResponse result) {
		if(listener != null){
			listener.bookingInitialized(result);
		}
	}
	
	public static interface BokInitAsyncTaskListener {
		
		void bookingInitialized(BookInitResponse response);
		
	}

}
