/*
 * Serves as the abstract base activity for screens: onCreate runs setActionBar, and subclasses get
 * a reusable loading dialog, error dialogs, title and logo control over header views held in
 * static fields, and empty default IHandler network callbacks to override. The screen name stored
 * through setScreenName is sent to TagManagerUtil as an open event in onStart and a close event in
 * onStop, so it has to be set before the activity starts.
 */
package com.evbetia.eavtoprokat.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.network.IHandler;
import com.evbetia.eavtoprokat.network.response.Response;
import com.evbetia.eavtoprokat.tagmanager.TagManagerUtil;

public abstract class SherlockFragmentCustom extends AppCompatActivity implements
		IHandler {

	/**
	 * These header views are static, so one set is shared by every instance of every subclass, and
	 * setTitle and setLogoVisible act on them.
	 */
	private static ImageView home;
	private static TextView title;
	private static ImageView logo;
	private static LinearLayout leftBorder;
	protected static String prevActivity;
	public static Toast t;
	/**
	 * Built on the first showSimpleLoadingDialog call and reused by later show and dismiss calls
	 * on this activity.
	 */
	private ProgressDialog dialog;
	private AlertDialog errorAlert;
	private String screenName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
	}

	public void showSimpleLoadingDialog() {
		// Only the first call builds the dialog. Later calls show the same dialog again, and
		// because it cannot be cancelled, dismissSimpleLoadingDialog is the only way it is closed
		// here.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.loading_text);
			dialog.setMessage(getString(R.string.loading_text_full));
		}
		dialog.show();
	}

	/**
	 * Each call builds a new dialog and replaces the errorAlert reference. A dialog that is
	 * already showing is not dismissed by this.
	 */
	public void showErrorDialog(final String text) {
		errorAlert = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error_general))
				.setMessage(text)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		errorAlert.show();

	}

	/**
	 * The caller's listener handles OK, so the caller decides whether to dismiss the dialog or do
	 * something else.
	 */
	public void showErrorDialog(final String text, DialogInterface.OnClickListener listener) {
		errorAlert = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error_general))
				.setMessage(text)
				.setPositiveButton("OK", listener).create();
		errorAlert.show();

	}

	protected void dismissSimpleLoadingDialog() {

		DevLog.e("DISMISSING DIALOG", dialog);
		// Does nothing if the loading dialog was never shown.
		if (dialog != null) {

			dialog.dismiss();

		}
	}

	@SuppressLint("ShowToast")
	public void setActionBar() {

	}

	public void setTitle(final String s) {
		title.setText(s);

		Log.d("Sherlock", " Set title");
	}

	/**
	 * Switches the header to show only the logo. Any exception is printed and swallowed, so if one
	 * call throws, the calls before it stay applied.
	 */
	public void setLogoVisible() {
		try {
			home.setVisibility(View.GONE);
			title.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.VISIBLE);
			leftBorder.setVisibility(View.GONE);

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	public abstract void setTitle();

	private void startCall() {
		String number = "tel:"
				+ getResources().getString(R.string.bookings_phone_no);
		Intent callIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse(number));
		startActivity(callIntent);

	}

	private void sendEmail() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getResources().getString(R.string.bookings_email) });
		startActivity(Intent.createChooser(intent, "Select application"));

	}

	public void onBackPressed() {

		super.onBackPressed();

	}

	protected void goToMainScreen() {
		// No intent flags are set, so MainScreen is started on top of the current back stack.
		Intent i = new Intent(getBaseContext(), MainScreen.class);
		startActivity(i);

	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Empty defaults let subclasses override only the callbacks they use.
	 */
	@Override
	public void onGetCarsSuccess(com.evbetia.eavtoprokat.dao.cars.CarRequest carsResponse) {

	}

	@Override
	public void onGetCarsFailed(Response response){
		throw new RuntimeException("WTF");
	}

	@Override
	public void onGetCarDetailsSuccess(CarDetailedRequest carDetails) {

	}

	@Override
	public void onGetCarDetailsFailed(Response response) {

	}

	@Override
	public void onLocationSearchSuccess(Locations[] locations) {

	}

	@Override
	public void onLocationSearchFailed(Response response) {

	}

	@Override
	public void onCarExtrasSuccess(Extras[] extras) {

	}

	@Override
	public void onCarExtrasFailed(Response response) {

	}
	
	
	/**
	 * The open event uses whatever screen name is set at this point, so a subclass that has not
	 * called setScreenName yet reports null.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DevLog.d("onStart screen name", getScreenName());
		TagManagerUtil.getInstance().pushOpenScreenEvent(this, getScreenName());
	}

	/**
	 * Pairs with onStart so that each visible period sends one open event and one close event
	 * under the same name.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		DevLog.d("onStop screen name", getScreenName());
		TagManagerUtil.getInstance().pushCloseScreenEvent(this, getScreenName());
	}
}
