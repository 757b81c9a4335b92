/*
 * Fetches a request path with a GET and turns the JSON reply into an instance of responseType with
 * Gson. It then calls a handler method by reflection, whose name is callbackMethod followed by
 * "Success" or "Failed". Errors become Response objects. An unknown host gives NO_NETWORK, another
 * IOException gives UNKNOWN, and anything else gives JSON. For example, the IHandler name
 * "onGetCars" with a CarRequest result calls onGetCarsSuccess(CarRequest).
 */
package com.evbetia.eavtoprokat.network;

import android.os.AsyncTask;

import com.evbetia.eavtoprokat.network.response.ErrorResponse;
import com.evbetia.eavtoprokat.network.response.Response;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetTask<T> extends AsyncTask<Object, String, Object>{
	private final String request;
	private final IHandler handler;
	private final String callbackMethod;
	/**
	 * Must be the exact parameter type of the Success callback, because the callback is looked up
	 * by the result's runtime class. For example, Locations[].class matches
	 * onLocationSearchSuccess(Locations[]).
	 */
	private final Class responseType;

	public GetTask (String request, IHandler handler, String callbackMethod, Class responseType){
		this.callbackMethod = callbackMethod;
		this.handler = handler;
		this.request = request;
		this.responseType = responseType;	
	}

	@Override
	protected Object doInBackground(Object... params) {
		String stringResponse;
		Object response;

		try {
			stringResponse = MyClient.httpGetString(request);
			response = parseResponse(stringResponse);

		} catch (UnknownHostException e) {
			// UnknownHostException is a subclass of IOException, so it has to be caught first to
			// be told apart.
			response = new Response(ErrorResponse.ErrorType.NO_NETWORK);
		} catch (IOException e) {
			response = new Response(ErrorResponse.ErrorType.UNKNOWN);
		} catch (Exception ex) {
			DevLog.e(ex);
			response = new Response(ErrorResponse.ErrorType.JSON);
		}
		return response;		

	}	

	/**
	 * Both objects and arrays are handed to Gson; any parse failure returns a JSON error Response,
	 * which callCallBack routes to the Failed method.
	 */
	private Object parseResponse (String stringResponse){
		Object parsed = null;
		try{
			JSONTokener tokener = new JSONTokener(stringResponse);
			Gson gson = new Gson();

			DevLog.e(tokener);
			Object value = tokener.nextValue();

			if(value instanceof JSONObject){
				JSONObject object = (JSONObject) value;

				parsed = gson.fromJson(object.toString(), responseType);
			}
			else{
				// Any value that is not a JSON object is cast to an array. A bare string or number
				// throws ClassCastException and ends up as a JSON error Response.
				JSONArray array = (JSONArray) value;
				parsed = gson.fromJson(array.toString(), responseType);
				DevLog.e(parsed);
			}
		}catch(Exception e){
			DevLog.e(e);
			return new Response(ErrorResponse.ErrorType.JSON);
		}
		return parsed;
	}

	private Object parseExtras (String stringResponse){
		Object extras = null;
		try{
			JSONArray jsonExtras = new JSONArray(stringResponse);
			Gson gson = new Gson();
			extras = gson.fromJson(jsonExtras.toString(), responseType);
		}catch(Exception e){
			DevLog.e(e);
		}
		extras.toString();
		return extras;
	}

	@Override
	protected void onPostExecute(Object result) {
		callCallBack(result);
	};

	// Calls the handler method named callbackMethod + "Failed"/"Success" via reflection
	private void callCallBack(Object result){
		Method callBackMethod = null;

		// Only a Response result selects "Failed". A null result selects "Success" and looks for a
		// method with no parameters.
		final String methodName = callbackMethod + (result instanceof Response ? "Failed" : "Success");

		try {
			DevLog.e("CALLING CALLBACK: " + methodName + " with params " + (result == null ? null : result.getClass().getSimpleName()), handler.getClass().getSimpleName());
			if(result == null){
				// getDeclaredMethod only finds methods declared on the handler's own class, not
				// inherited ones.
				callBackMethod = handler.getClass().getDeclaredMethod(methodName);
				callBackMethod.invoke(handler);
			}else{
				callBackMethod = handler.getClass().
						getDeclaredMethod(methodName, result.getClass());
				callBackMethod.invoke(handler,result);
			}
		} catch (Exception e) {
			// A missing callback or a failure inside it is only printed, so the result is dropped
			// silently.
			e.printStackTrace();
		}


	}
}
