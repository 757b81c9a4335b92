/*
 * Shows the confirmation screen for a finished reservation: on creation it builds a request URL
 * from the current reservation number and the user's email, then fetches it on a background
 * thread. The result comes back to the UI thread, where it is parsed into one reusable
 * VoucherInfo. The reference and email are then written into the views, and a purchase event is
 * pushed with the same VoucherInfo. An empty or failed response sends the user back to MainScreen
 * through an error dialog. Both buttons and the back key clear the stack back to MainScreen.
 */
package com.evbetia.eavtoprokat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.tagmanager.TagManagerUtil;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.NetworkErrorDialog;
import com.evbetia.eavtoprokat.utils.SherlockFragmentCustom;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the NetworkErrorDialog's action target, so that dialog's retry() re-runs startDownload()
 * here.
 */
public class VoucherActivity extends SherlockFragmentCustom implements NetworkErrorDialog.DialogAction {
    TextView reservationNumber, emailSent, textViewThanks, textViewReference;
    Button okButton;
    ImageButton buttonClose;
    ProgressDialog myProgressDialog;
    NetworkErrorDialog dialog;
    /**
     * Created once per activity and filled in place by parseResponse; a retry overwrites the same
     * object rather than making a new one.
     */
    private VoucherInfo info = new VoucherInfo();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        setScreenName(getString(R.string.your_voucher_screen_name));
        initViews();
        // Views must be bound before the download starts, because setFields() writes into them
        // when the response arrives.
        startDownload();
    }

    private void initViews() {
        reservationNumber = (TextView) findViewById(R.id.reference_number_voucher);
        okButton = (Button) findViewById(R.id.call_btn_faq);
        buttonClose = (ImageButton) findViewById(R.id.button_close);
        emailSent = (TextView) findViewById(R.id.email_text);
        textViewThanks=(TextView)findViewById(R.id.textViewThanks);
        textViewReference=(TextView)findViewById(R.id.textViewReference);
        // Loads the font from the assets folder on each call to initViews; it is applied only to
        // the thanks text, the reference label and the reservation number.
        Typeface type = Typeface.createFromAsset(getAssets(),"roboto_medium.ttf");
        textViewThanks.setTypeface(type);
        textViewReference.setTypeface(type);
        reservationNumber.setTypeface(type);


        // Both buttons go through onBackPressed(), which is overridden to return to MainScreen
        // rather than the previous screen.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                onBackPressed();
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    private void startDownload() {
        String url;
        try {
            // The reservation number becomes the path, and the email is appended as a URL-encoded
            // query parameter; the language comes from the global languageIndex.
            url = ValueHolder.createRequest(ValueHolder.MAIN_PARAMETER[5], ValueHolder.LANGUAGES[ValueHolder.languageIndex],
                    CurrentRequest.getReservationNumber() + "?email=" + Uri.encode(CurrentRequest.UserDataHolder.getEmail()));
            // The loading dialog is shown only after the URL was built, so the catch below has no
            // dialog to dismiss.
            showSimpleLoadingDialog();
            new RequestSender().execute(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // If building the URL throws a NullPointerException, no request is sent and the user
            // is moved on through goToMainScreen().
            goToMainScreen();
        }
    }

    /**
     * Runs after parsing, even a partial one, so fields the response lacked are written with
     * whatever VoucherInfo holds, possibly null.
     */
    private void setFields() {
        setPersonName();
        setReference();
        setPrice();
        setEmail();
    }

    private void setPrice() {
    }

    private void setEmail() {
        emailSent.setText(info.email);
    }

    private void setPersonName() {
    }

    private void setReference() {
        reservationNumber.setText(info.number);
    }

    /**
     * Runs the GET off the UI thread; a null or empty string from doInBackground means failure to
     * onPostExecute.
     */
    private class RequestSender extends AsyncTask<String, Void, String> {

        public RequestSender() {
        }

        @Override protected String doInBackground(String... params) {
            String result = null;

            try {
                // The already built URL is passed again through ValueHolder.createRequest as its
                // varargs.
                result = MyClient.httpGetString(ValueHolder.createRequest(params));
            } catch (IOException e) {
            }

            // An IOException is swallowed and leaves result null, which onPostExecute treats like
            // an empty response.
            return result;
        }

        @Override protected void onPostExecute(String result) {
            // The dialog is dismissed before either branch, so it closes on both success and
            // failure.
            dismissSimpleLoadingDialog();
            if (TextUtils.isEmpty(result)) {
                showErrorDialog(getString(R.string.error_unknown), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(VoucherActivity.this, MainScreen.class);
                        // CLEAR_TOP with finish() removes this screen and anything above
                        // MainScreen, so back does not return to the voucher.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
            } else if (!result.equals("")) {
                parseResponse(result);
                super.onPostExecute(result);
            }
        }

        private String getField(JSONObject item, String name) {
            return ValueHolder.getField(item, name);
        }

        /**
         * Reads the reservation JSON into info, and every path through it ends in setFields and
         * the tag event.
         */
        private void parseResponse(String in) {
            JSONTokener tokenedResponse = new JSONTokener(in);

            try {
                // A response whose top value is not an object throws ClassCastException here, and
                // then no field is read at all.
                JSONObject topLevelObj = (JSONObject) tokenedResponse.nextValue();
                info.number = getField(topLevelObj, "number");
                info.duration = getField(topLevelObj, "duration");

                // Unlike the sections read through getJSONObject below, a missing pickup or
                // dropoff object throws, and every field after it stays unset.
                JSONObject pickupLoc = topLevelObj.getJSONObject("pickupLocation");
                info.pickupCity = getField(pickupLoc, "city");
                info.pickupLocation = getField(pickupLoc, "location");
                info.pickupTime = getField(pickupLoc, "time");
                info.pickupDate = getField(pickupLoc, "date");
                info.pickupCountry = getField(pickupLoc, "country");

                JSONObject dropoffLoc = topLevelObj.getJSONObject("dropoffLocation");
                info.dropoffCity = getField(dropoffLoc, "city");
                info.dropoffLocation = getField(dropoffLoc, "location");
                info.dropoffTime = getField(dropoffLoc, "time");
                info.dropoffDate = getField(dropoffLoc, "date");

                // These sections go through getJSONObject, which substitutes an empty object when
                // the key is missing, so parsing continues.
                JSONObject customerPrice = getJSONObject(topLevelObj, "customerPrice");
                info.currency = getField(customerPrice, "currency");
                info.totalPrice = getField(customerPrice, "total");

                JSONObject price = getJSONObject(topLevelObj, "price");
                info.total = getField(price, "total");

                JSONObject client = getJSONObject(topLevelObj, "client");
                info.name = getField(client, "firstName");
                info.lastname = getField(client, "lastName");
                info.title = getField(client, "title");
                info.email = getField(client, "email");

                JSONObject car = getJSONObject(topLevelObj, "car");
                info.carName = getField(car, "name");
                info.carClassCode = getField(car, "classCode");

                JSONObject affiliate = getJSONObject(topLevelObj, "affiliate");
                info.affiliate = getField(affiliate, "email");

                JSONObject paymentInfo = getJSONObject(topLevelObj, "paymentInfo");
                info.cardNumber = getField(paymentInfo, "CardNumber");
                info.cardType = getField(paymentInfo, "CardType");

            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }

            setFields();

            // The analytics event receives info in whatever state parsing left it.
            TagManagerUtil.getInstance().pushPurchaseEvent(VoucherActivity.this, info);
        }

        /**
         * Returns an empty JSONObject rather than throwing when the key is missing or is not an
         * object, so later getField calls still have a target.
         */
        private JSONObject getJSONObject(JSONObject topLevelObj, String param) {
            JSONObject jsonObject;
            try {
                jsonObject = topLevelObj.getJSONObject(param);
            } catch (JSONException e) {
                Log.e("JSON", "Unable to find object with named " + param);
                jsonObject = new JSONObject();
            }

            return jsonObject;
        }

        /**
         * Same fallback as getJSONObject, returning an empty JSONArray.
         */
        private JSONArray getJSONArray(JSONObject topLevelObj, String param) {
            JSONArray jsonArray;
            try {
                jsonArray = topLevelObj.getJSONArray(param);
            } catch (JSONException e) {
                Log.e("JSON", "Unable to find array with named " + param);
                jsonArray = new JSONArray();
            }

            return jsonArray;
        }

    }

    @Override public void retry() {
        startDownload();
    }

    @Override public void setTitle() {
        setTitle(getResources().getString(R.string.your_voucher));
    }


    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Replaces the default back behavior: it always starts MainScreen with CLEAR_TOP and finishes
     * this activity.
     */
    @Override public void onBackPressed() {
        Intent i = new Intent(this, MainScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Flat holder of the parsed voucher strings, shared between the screen and the tag event.
     */
    public static class VoucherInfo {
        public String number;
        public String duration;
        public String pickupCity;
        public String pickupLocation;
        public String pickupTime;
        public String pickupDate;
        public String pickupCountry;
        public String dropoffCity;
        public String dropoffLocation;
        public String dropoffTime;
        public String dropoffDate;
        public String currency;
        public String totalPrice;
        public String total;
        public String title;
        public String name;
        public String lastname;
        public String email;
        public String carName;
        public String carClassCode;
        public String affiliate;
        public String cardType;
        public String cardNumber;
    }
}
