/*
 * Static HTTP helpers built on Apache HttpClient. They send GET and POST requests to a base API
 * address with authorization, source and forwarded-for headers, and also download bitmaps and
 * fetch arbitrary URLs. Each call builds a new DefaultHttpClient with a 90-second socket timeout,
 * and reply bodies are read into strings line by line. The client IP sent in X_FORWARDED_FOR is
 * fetched once from an external lookup service and cached in the static ip field, falling back to
 * a local interface address.
 */
package com.evbetia.eavtoprokat.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evbetia.eavtoprokat.utils.DevLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class MyClient {

	static final String affiliate ="android_avp";
				/**
				 * Read once when the class loads, so setting the rental.api.link property
				 * afterwards has no effect.
				 */
				static final String LINK =	System.getProperty("rental.api.link", "https://rental-api.example/Services/");
	static final String	AUTH_TOKEN = affiliate + ":" + "YOUR_API_SECRET";

	static final String jsonAppendix1 = "&format=json";

	static final String jsonAppendix2 = "?format=json";
	URL url;
	Context context;
	String request;

	/**
	 * Milliseconds, so 90 seconds. Only the socket read timeout is set.
	 */
	static final int TIMEOUT = 90000;

	/**
	 * Only the first argument is used. With no arguments, the caught index error leaves the name
	 * empty and the request goes to the base address itself.
	 */
	public static String httpGetString(String... location) throws IOException{
		String name = "";
		try {
			name = location[0];
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}	
		// The path is appended to LINK as given, so it carries its own query string, for example
		// LINK + "cars?x=1".
		String response = convertStreamToString(httpGetMethod(name));
		DevLog.e(response);
		return response;
	}

	private static InputStream httpGetMethod(String request) throws IOException{

		HttpClient conn = new DefaultHttpClient();
		conn.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

		HttpGet getter ;

		if(request.contains("?"))
			getter = new HttpGet(LINK + request);
		else
			getter = new HttpGet(LINK + request);

		getter.addHeader("Accept", "application/json");

		getter.addHeader("Authorization", AUTH_TOKEN);
		// The first call may block on the external IP lookup, which is one reason these helpers
		// run off the UI thread.
		getter.addHeader("X_FORWARDED_FOR", getIpAddress(false));
		getter.addHeader("X_SRC_FROM", affiliate);
		getter.addHeader("X_SRC_TYPE", affiliate);
		getter.addHeader("X_SRC", affiliate);
		getter.addHeader("MobileAppVersion", "2.0.13");

		HttpResponse response = conn.execute(getter);
		HttpEntity entity = response.getEntity();

		Log.d("TAG","RESPONSE: " + response.getStatusLine().toString()
				+ "\nRABL: " + getter.getRequestLine().toString());
		return entity.getContent();
	}

	/**
	 * The first argument is the path and the second is the JSON body. A missing body leaves it as
	 * an empty string.
	 */
	public static String httpPostString(String...request) throws IOException{
		String name = "";
		String entity = "";
		Log.d("appendix", request[0]);
		try {
			name = request[0];

			entity = request[1];
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		InputStream is = httpPostMethod(name, entity);
		// httpPostMethod returns null on any protocol or IO failure. That null is turned into an
		// IOException here so callers see the failure.
		if (is == null) throw new IOException("No answer to " + name);
		return convertStreamToString(is);
	}

	private static InputStream httpPostMethod(String request, String jsonRequest){

		HttpClient conn = new DefaultHttpClient();
		conn.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

		InputStream is = null;

		HttpPost post;

		post = new HttpPost(LINK + request + "?callback=myCallback");

		Log.d("Request", LINK + request);

		post.setHeader("Content-Type", "application/json");

		post.setHeader("Authorization", AUTH_TOKEN);
		post.setHeader("X_FORWARDED_FOR", getIpAddress(false));
		post.addHeader("X_SRC_FROM", affiliate);
		post.addHeader("X_SRC_TYPE", affiliate);
		post.addHeader("X_SRC", affiliate);
		post.addHeader("MobileAppVersion", "2.0.13");

		try {
			post.setEntity(new StringEntity(jsonRequest, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			HttpEntity entity;
			String s;
			// The body is read back for logging before sending. A StringEntity can hand out its
			// content more than once, so the request still carries it.
			s = convertStreamToString(post.getEntity().getContent());
			Log.d("HttpPOST", s);

			HttpResponse response = conn.execute(post);
			entity = response.getEntity();
			is = entity.getContent();

			return is;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap httpGetBitmap(String... urls) {

		Log.d("Request", urls[0]);

		try {
			HttpClient conn = new DefaultHttpClient();
			HttpGet getter = new HttpGet(urls[0]);
			// The token is only attached to image URLs under the API base, so other image hosts
			// never receive it.
			if (urls[0].startsWith(LINK))
				getter.addHeader("Authorization ", AUTH_TOKEN);
			conn.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
			HttpResponse response = conn.execute(getter);
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();

			// A body that cannot be decoded as an image returns null, the same as a network
			// failure.
			if (bitmap == null) {
				Log.e("Image returned", "Server returned null");
				return bitmap;
			}
			final int w = bitmap.getWidth();
			Log.d("image", w + " ");
			Log.e("Image returned", "Image is not null");
			return bitmap;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A cached external IP shared by all calls. null means no lookup has been made yet or the last
	 * one failed, so it is tried again on the next call.
	 */
	static String ip = null;

	// Prefers the cached external IP, falls back to the first non-loopback local address
	private static String getIpAddress(boolean forceLookup) {
		if(ip == null || forceLookup){
			// Setting "" before the lookup matters, because the lookup's own GET calls
			// getIpAddress again. That inner call sees a non-null empty value and uses the local
			// address instead of starting another lookup.
			ip = "";
			ip = getExternalIpAddress();


		}
		String res="";
		if(ip != null && ip.length()>0)
			res=ip;
		else
			res=getLocalIpAddress();
		return res;
	}

	private static String getLocalIpAddress(){
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ipp = inetAddress.getHostAddress();
					Log.i("IP","IP="+ipp);
					if (!inetAddress.isLoopbackAddress()) {
						String s = inetAddress.getHostAddress();
						Log.i("IP","***** IP="+s);
						return s;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("Exception", e.toString());
		}
		return "0.0.0.0";
	}

	private static String getExternalIpAddress(){
		String url=System.getProperty("ip.lookup.link", "http://api.ipify.org") ;
		String s=getStringFromUrl(url);
		if(s==null)Log.d("IP", "External IP was not read");
		else {
			s=s.trim();
			Log.d("IP", "External IP read: "+s);
			// A reply that fails IPValidator becomes null, so getIpAddress falls back to the local
			// address.
			s = IPValidator.validate(s) ? s : null;
		}
		return s;
	}


	public static String getStringFromUrl(String path)
	{
		String response =null;
		try{
			// On failure httpGetMethodFromUrl returns null, and reading a null stream throws. That
			// exception is swallowed here, so any failure yields null.
			response= MyClient.convertStreamToString(httpGetMethodFromUrl(path));
		}catch (Exception ex){

		}
		return response;
	}

	private static InputStream httpGetMethodFromUrl(String url)
	{
		Log.d("TAG","RESPONSE HTTPGET");
		HttpClient conn = new DefaultHttpClient();
		HttpGet getter = new HttpGet(url);
		conn.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

		getter.addHeader("Accept", "application/json");
		if (url.startsWith(LINK))
			getter.addHeader("Authorization", AUTH_TOKEN);
		getter.addHeader("X_FORWARDED_FOR", getIpAddress(false));
		getter.addHeader("X_SRC_FROM", affiliate);
		try {

			HttpResponse response = conn.execute(getter);
			HttpEntity entity = response.getEntity();

			Log.d("TAG","RESPONSE: " + response.getStatusLine().toString()
					+ "\nRABL: " + getter.getRequestLine().toString());	

			return entity.getContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Every line, including the last, gets "\n", so a reply "a\r\nb" becomes "a\nb\n". The
	 * platform default charset is used, and the stream is closed in finally even when reading
	 * fails.
	 */
	public static String convertStreamToString(InputStream is) throws IOException{
		StringBuilder buf = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = in.readLine()) != null)
				buf.append(line + "\n");
		}
		finally {
			if(is != null)
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		Log.v("Response", buf.toString());

		return buf.toString();
	}
}
