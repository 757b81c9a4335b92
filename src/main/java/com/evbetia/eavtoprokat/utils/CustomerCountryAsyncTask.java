/*
 * Fetches one customer country off the main thread and hands the parsed result to a listener on
 * the main thread. doInBackground ignores its parameters, requests a fixed path through MyClient
 * and passes the body to parseResponse. onPostExecute then forwards the result to the listener if
 * one is set. The listener can come from the constructor or be replaced through setListener before
 * the task finishes.
 */
package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evbetia.eavtoprokat.network.MyClient;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomerCountryAsyncTask extends AsyncTask<String, Void, CustomerCountryResponse> {

    public void setListener(CustomerCountryAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface CustomerCountryAsyncTaskListener{

        public void getCustomerCountryFinished(CustomerCountryResponse response);
    }


    private CustomerCountryAsyncTaskListener listener;
    private Context context;


    public CustomerCountryAsyncTask(Context context, CustomerCountryAsyncTaskListener listener){
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected CustomerCountryResponse doInBackground(String... params) {
        Log.d("doInBackground", "Invoking...");
        String responseString = "";

        try {

            // Any exception is swallowed and leaves the body empty, which parseResponse then
            // reports with success false.
            responseString = MyClient.httpGetString("customercountry/ru");

        } catch (Exception e) {
        }
        return parseResponse(responseString);
    }


    @Override
    protected void onPostExecute(CustomerCountryResponse result) {
        if (listener != null) {
            listener.getCustomerCountryFinished(result);
        }

    }

    private CustomerCountryResponse parseResponse(String responseString){
        JSONTokener jsonTokener = new JSONTokener(responseString);


        CustomerCountryResponse response = new CustomerCountryResponse();
        // success is cleared only when parsing throws, including when the top level is not a JSON
        // object. The country is attached either way, with 0 or empty-string fields for missing
        // keys.
        response.success = true;
        CustomerCountry country = new CustomerCountry();
        try {
            JSONObject topLevelObj = (JSONObject)jsonTokener.nextValue();

            country.id = topLevelObj.optInt("id", 0);
            country.code = topLevelObj.optString("code");
            country.phoneCode = topLevelObj.optString("phoneCode");
            country.name = topLevelObj.optString("name");
            country.priority = topLevelObj.optInt("p", 0);
            country.continentId = topLevelObj.optInt("cid", 0);
        }catch(Exception e){
            Log.e("JSON", e.toString());
            response.success = false;
        }
        response.country = country;
        return response;
    }
}
