/*
 * Keeps the car booking being built as static state that every caller shares, from search fields
 * to the chosen car, passenger and card details, until one of the clear methods resets it. Each
 * date or time setter calls the private setDayCount, which recomputes dayCount once all four
 * values are present. calcPickupDate and calcDropoffDate turn a dd/MM/yyyy date and a time such as
 * 11:00 into a yyyyMMddHHmm string. The long getters and buildJSONRequest both use that string.
 * buildJSONRequest reads this state together with the nested UserDataHolder and CreditCardData and
 * returns the booking as a JSON string, so the search, car and passenger fields must be filled
 * first.
 */
package com.evbetia.eavtoprokat.utils;

import android.util.Log;

import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.dao.LocationVaucher;
import com.evbetia.eavtoprokat.dao.Supplier;
import com.evbetia.eavtoprokat.dao.cars.CarLocation;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.location.City;
import com.evbetia.eavtoprokat.dao.location.Country;
import com.evbetia.eavtoprokat.dao.location.Locations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentRequest {



    private static Country pickupCountry;
    private static CarDetailedRequest carDetalized;
    private static City pickupCity;
    private static Locations pickupLocation;
    private static String pickupDate;
    /**
     * Both times start at 11:00 and clearAll restores that value, so a search without chosen times
     * still has one for the day count and the date strings.
     */
    private static String pickupTime = "11:00";
    private static Country dropoffCountry;
    private static City dropoffCity;
    private static Locations dropoffLocation;
    private static String dropoffDate;
    private static String dropoffTime = "11:00";
    /**
     * 0 means no age has been chosen, and isSetMainScreen treats it as incomplete.
     */
    private static int age = 0;
    private static String promoCode;

    public static String getTotalPrice() {
        return totalPrice;
    }

    public static void setTotalPrice(String totalPrice) {
        CurrentRequest.totalPrice = totalPrice;
    }

    private static String totalPrice;

    public static String getRequestId() {
        return requestId;
    }

    public static void setRequestId(String requestId) {
        CurrentRequest.requestId = requestId;
    }

    private static String requestId;

    private static Supplier[] suppliers;

    public static void setOrderNumber(String orderNumber) {
        CurrentRequest.orderNumber = orderNumber;
    }

    private static String orderNumber;

    private static int ageIndex;
    private static LocationVaucher locationPickupVoucher;
    private static LocationVaucher locationDropOffVoucher;

    private static CarLocation carPickupLocation;

    private static String reservationNumber;
    private static CustomerCountries selectedCountryOfResidence;
    private static CustomerCountry customerCountry;

    /**
     * Two days until the private setDayCount has both dates to work from; setDayCount(int) can
     * overwrite it, and the next date or time setter recomputes it.
     */
    private static int dayCount = 2;

    public static void setCustomerCountry(CustomerCountry customerCountry){
        CurrentRequest.customerCountry = customerCountry;
    }

    /**
     * Computes rental days only when both dates and both times are non-null; otherwise dayCount
     * keeps its last value. A date that fails to parse is logged and also leaves dayCount
     * unchanged.
     */
    private static void setDayCount(){
        if(pickupTime != null && dropoffTime != null && dropoffDate != null && pickupDate != null) {
            Date pDate, dDate;
            try {
                pDate = new SimpleDateFormat("dd/MM/yyyy").parse(pickupDate);
                dDate = new SimpleDateFormat("dd/MM/yyyy").parse(dropoffDate);
                long diff = dDate.getTime() - pDate.getTime();
                // Whole days between the two midnights, rounded, so a day of 23 or 25 hours at a
                // clock change still counts as one; the times add a day below.
                int fulldays = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
                // Removing the colon turns 11:00 into 1100, so comparing the integers orders times
                // within a day. Example: drop-off two days after pick-up, from 11:00 to 12:00,
                // gives fulldays 2 and 1100 < 1200, so dayCount is 3; at 11:00 for both it stays
                // 2. Only ParseException is caught, so a time with other non-digit characters
                // throws out of the calling setter.
                int pTime = Integer.parseInt(pickupTime.replaceAll(":", ""));
                int dTime = Integer.parseInt(dropoffTime.replaceAll(":", ""));
                // a later drop-off time than pick-up time counts as an extra day
                if(pTime >= dTime) dayCount = fulldays; else dayCount = fulldays + 1;
                Log.e("Date difference", "Full days: "+fulldays);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when both locations and both dates are set and an age other than 0 is chosen;
     * times are not checked because they default to 11:00.
     */
    public static boolean isSetMainScreen(){
        if( pickupLocation == null || dropoffLocation == null || dropoffDate == null ||
                pickupDate == null || age == 0){
            return false;
        }
        return true;
    }

    public static CustomerCountry getCustomerCountry(){
        return CurrentRequest.customerCountry;
    }

    /**
     * Parses the yyyyMMddHHmm string as a number, so a later pick-up gives a larger value and the
     * two getters can be compared directly. If switchDate could not parse the date, the string
     * starts with the text null and parseLong throws NumberFormatException.
     */
    public static long getPickupDateTime(){
        return Long.parseLong(calcPickupDate());
    }

    public static long getDropoffDateTime(){
        return Long.parseLong(calcDropoffDate());
    }

    public static int getDayCount(){
        return dayCount;
    }

    public static void setDayCount(int count){
        dayCount = count;
    }

    /**
     * Drops the chosen car and all passenger and card details but leaves the search fields as they
     * are.
     */
    public static void clearFields(){
        carDetalized = null;
        UserDataHolder.clearAll();
        CreditCardData.clearAll();
    }

    public static void clearSelectedCar(){
        carDetalized = null;
    }
    /**
     * Resets the search fields, chosen car, age, promo code and reservation number, and sets both
     * times back to 11:00. Passenger and card data, requestId, totalPrice, suppliers, vouchers,
     * both customer countries, ageIndex and dayCount are left unchanged.
     */
    public static void clearAll(){
        pickupCountry = null;
        pickupCity = null;
        pickupLocation = null;
        pickupDate = null;
        dropoffDate = null;
        reservationNumber = null;
        dropoffCountry = null;
        dropoffCity = null;
        dropoffLocation = null;
        dropoffTime = "11:00";
        pickupTime = "11:00";
        carDetalized = null;
        age = 0;
        promoCode = null;
    }

    public static int getAge(){
        return CurrentRequest.age;
    }



    /**
     * Builds the booking body from a client object, a paymentInfo object, an extras array and the
     * top-level trip fields. carDetalized, both locations and both dates must be set. If
     * customerCountry is null, the selected country of residence must be set. Each of these is
     * dereferenced without a check. A JSONException in the first block stops filling at that
     * point, yet the second block still adds all three objects.
     */
    public static String buildJSONRequest(){
        JSONObject jsonRequest = new JSONObject();
        JSONObject client = new JSONObject();
        JSONObject payment = new JSONObject();
        JSONArray extras = new JSONArray();
        try {
            // A country fetched into customerCountry takes priority over the selected country of
            // residence.
            if(customerCountry != null){
                client.put("country", customerCountry.getId());
            }else{
                client.put("country", CurrentRequest.getSelectedCountryOfResidence().getId());
            }

            client.put("firstName",UserDataHolder.getName());
            client.put("lastName",UserDataHolder.getLastname());
            client.put("phone",UserDataHolder.getNumber());
            client.put("Email",UserDataHolder.getEmail());
            client.put("title",UserDataHolder.getTitle());
            // address and city are sent as empty strings, as are airline and a missing flight
            // number below.
            client.put("address","");
            client.put("city","");
            client.put("age",CurrentRequest.getAge());


            payment.put("cardNumber", CurrentRequest.CreditCardData.getCardNumber());
            payment.put("cardExpiration", CurrentRequest.CreditCardData.getCardExpiry());
            payment.put("cardHolder", CurrentRequest.CreditCardData.getCardName());
            payment.put("cardType", CurrentRequest.CreditCardData.getCardType());
            payment.put("cvv", CurrentRequest.CreditCardData.getCardCVV());
            payment.put("paymentType", CurrentRequest.CreditCardData.getPaymentType());


            // Only extras that are chosen and have a count above zero are sent, each as an id with
            // its quantity. An empty array is sent when none qualify.
            for(Extras extra : CurrentRequest.getCarDetalized().getExtras()){
                if(extra.isChosen() && extra.getCount()>0){
                    JSONObject extr = new JSONObject();
                    extr.put("id",extra.getId());
                    extr.put("quantity", extra.getCount());
                    extras.put(extr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DevLog.e(requestId, calcPickupDate());
            jsonRequest.put("requestId",requestId);
            jsonRequest.put("pickupDate", CurrentRequest.calcPickupDate());
            jsonRequest.put("dropoffDate", CurrentRequest.calcDropoffDate());
            jsonRequest.put("pickupLocationId",CurrentRequest.getPickupLocation().getId());
            jsonRequest.put("dropoffLocationId",CurrentRequest.getDropoffLocation().getId());
            jsonRequest.put("carId",CurrentRequest.getCarDetalized().getCar().getId());
            jsonRequest.put("airline","");
            String flight = UserDataHolder.getFlightNo() == null ? "" : UserDataHolder.getFlightNo();
            jsonRequest.put("flightNumber", flight);
            // The language code is taken from ValueHolder.LANGUAGES at the current language index.
            jsonRequest.put("language", ValueHolder.LANGUAGES[ValueHolder.languageIndex]);
            jsonRequest.put("client",client);
            jsonRequest.put("paymentInfo",payment);
            jsonRequest.put("extras",extras);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    public static CustomerCountries getSelectedCountryOfResidence(){
        return selectedCountryOfResidence;
    }


    public static void setSelectedCountryOfResidence(CustomerCountries c){
        selectedCountryOfResidence = c;
    }

    public static void setSuppliers(Supplier[] array){
        CurrentRequest.suppliers = array;
    }
    public static Supplier[] getSuppliers(){
        return CurrentRequest.suppliers;
    }







    public static LocationVaucher getLocationPickupVoucher() {
        return locationPickupVoucher;
    }

    public static void setLocationPickupVoucher(LocationVaucher location) {
        locationPickupVoucher = location;
    }

    public static LocationVaucher getLocationDropOffVoucher() {
        return locationDropOffVoucher;
    }

    public static void setLocationDropOffVoucher(LocationVaucher location) {
        locationDropOffVoucher = location;
    }

    public static CarLocation getCarPickupLocation() {
        return carPickupLocation;
    }

    public static void setCarPickupLocation(CarLocation location) {
        carPickupLocation = location;
    }


    public static Country getPickupCountry() {
        return pickupCountry;
    }

    /**
     * Sets pickupCountry to the first entry of ValueHolder.arrCountryList whose code matches the
     * pickup location's country code, ignoring case. With no match, or with no pickup location,
     * pickupCountry keeps its previous value, and dropoffCountry is never touched here.
     */
    public static void setCountry(){
        DevLog.e("PICKUP");
        if(pickupLocation != null){
            for(Country c: ValueHolder.arrCountryList){
                if(c.getCode().equalsIgnoreCase(pickupLocation.getCountryCode())){
                    pickupCountry = c;
                    DevLog.e("Country", pickupCountry);
                    break;
                }
            }
        }else{
            Log.d("Country", "Country is NOT set");
        }
    }

    public static City getPickupCity() {
        return pickupCity;
    }

    public static void setPickupCity(City pickupCity) {
        CurrentRequest.pickupCity = pickupCity;
    }

    public static Locations getPickupLocation() {
        return pickupLocation;
    }

    public static void setPickupLocation(Locations pickupLocation) {
        CurrentRequest.pickupLocation = pickupLocation;
    }

    public static String getPickupDate() {
        return pickupDate;
    }

    public static void setPickupDate(String pickupDate) {
        CurrentRequest.pickupDate = pickupDate;
        // Each date and time setter recomputes dayCount here, so the count follows the latest
        // values once all four are set.
        setDayCount();
    }

    public static String getPickupTime() {
        return pickupTime;
    }

    public static void setPickupTime(String pickupTime) {
        CurrentRequest.pickupTime = pickupTime;
        setDayCount();
    }

    public static Country getDropoffCountry() {
        return dropoffCountry;
    }

    public static void setDropoffCountry(Country dropoffCountry) {
        CurrentRequest.dropoffCountry = dropoffCountry;
    }

    public static City getDropoffCity() {
        return dropoffCity;
    }

    public static void setDropoffCity(City dropoffCity) {
        CurrentRequest.dropoffCity = dropoffCity;
    }

    public static Locations getDropoffLocation() {
        return dropoffLocation;
    }

    public static void setDropoffLocation(Locations dropoffLocation) {
        CurrentRequest.dropoffLocation = dropoffLocation;
    }

    public static String getDropoffDate() {
        return dropoffDate;
    }

    public static void setDropoffDate(String dropoffDate) {
        CurrentRequest.dropoffDate = dropoffDate;
        setDayCount();
    }

    public static String getDropoffTime() {
        return dropoffTime;
    }

    public static void setDropoffTime(String dropoffTime) {
        CurrentRequest.dropoffTime = dropoffTime;
        setDayCount();
    }

    public static CarDetailedRequest getCarDetalized() {
        return carDetalized;
    }

    public static void setCarDetalized(CarDetailedRequest carDetalized) {
        CurrentRequest.carDetalized = carDetalized;
    }



    /**
     * Removes the slashes to get ddMMyyyy, then switchDate reorders it to yyyyMMdd, and the time
     * is appended without its colon, so 11:00 adds 1100. pickupDate and pickupTime must be
     * non-null.
     */
    public static String calcPickupDate(){
        StringBuilder datetime = new StringBuilder();
        String date = pickupDate.replaceAll("/","");
        date = switchDate(date);
        datetime.append(date);
        String time = pickupTime.replaceAll(":","");
        datetime.append(time);
        return datetime.toString();
    }

    // converts ddMMyyyy to yyyyMMdd, null if the input can't be parsed
    private static String switchDate(String dayFirstDate){
        String yearFirstDate = null;

        Date date= null;
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
        try {
            date = formatter.parse(dayFirstDate);
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyyMMdd");
            yearFirstDate =  newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return yearFirstDate;
    }

    /**
     * Same steps as calcPickupDate, using the drop-off date and time.
     */
    public static String calcDropoffDate(){
        StringBuilder datetime = new StringBuilder();
        String date = dropoffDate.replaceAll("/","");
        date = switchDate(date);
        datetime.append(date);
        String time = dropoffTime.replaceAll(":","");
        datetime.append(time);
        return datetime.toString();
    }



    public static String getReservationNumber() {
        return reservationNumber;
    }

    public static void setReservationNumber(String reservationNumber) {
        CurrentRequest.reservationNumber = reservationNumber;
    }

    public static void setAge(int age) {
        CurrentRequest.age = age;
    }

    public static int getAgeIndex() {
        return CurrentRequest.ageIndex;
    }

    public static void setAgeIndex(int index) {
        CurrentRequest.ageIndex = index;
    }

    public static void setPromoCode(String code){
        promoCode = code;
    }

    /**
     * Returns an empty string rather than null when no code is set.
     */
    public static String getPromoCode(){
        if(promoCode == null){
            return "";
        }
        return promoCode;
    }

    /**
     * Card fields read by buildJSONRequest. clearAll returns everything to null, and both codes to
     * 0.
     */
    public static class CreditCardData{
        /**
         * Holds a cardTypes code rather than the name: 1 for VISA, 2 for Master, 3 for AmEx, and 0
         * after clearAll.
         */
        private static int cardType;
        private static String cardExpiry;
        private static String cardCVV;
        private static String cardName;
        private static String cardNumber;
        private static int paymentType = 0;

        public static void clearAll(){
            cardName = null;
            cardNumber = null;
            cardExpiry = null;
            cardCVV = null;
            paymentType = 0;
            cardType = 0;
        }

        private static enum cardTypes{
            AmEx(3),
            Master(2),
            VISA(1);

            private int code;
            cardTypes(int c){code = c;}
            public int getCode(){
                return code;
            }
        }

        public static int getPaymentType() {
            return paymentType;
        }

        public static void setPaymentType(int paymentType) {
            CreditCardData.paymentType = paymentType;
        }

        public static int getCardType() {
            return cardType;
        }

        /**
         * Accepts only the exact constant names AmEx, Master or VISA; any other name makes valueOf
         * throw IllegalArgumentException, which is not caught here.
         */
        public static void setCardType(String cardType) {
            CreditCardData.cardType = cardTypes.valueOf(cardType).getCode();
        }

        public static String getCardName() {
            return cardName;
        }

        public static void setCardName(String cardName) {
            CreditCardData.cardName = cardName;
        }

        public static String getCardNumber() {
            return cardNumber;
        }

        public static void setCardNumber(String cardNumber) {
            CreditCardData.cardNumber = cardNumber;
        }

        public static String getCardExpiry() {
            return cardExpiry;
        }

        public static void setCardExpiry(String cardExpiry) {
            // Prepends 20 to the given value, so an input of 2605 is stored and sent as 202605.
            CreditCardData.cardExpiry = "20"+cardExpiry;
        }

        public static String getCardCVV() {
            return cardCVV;
        }

        public static void setCardCVV(String cardCVV) {
            CreditCardData.cardCVV = cardCVV;
        }
    }

    /**
     * Passenger details read by buildJSONRequest. clearAll sets title to 0 and everything else to
     * null.
     */
    public static class UserDataHolder{
        static int title;
        static String name;
        static String lastname;
        static String email;
        static String number;
        static String country;
        static String flightNo;

        public static void clearAll(){
            title = 0;
            name = null;
            lastname = null;
            email = null;
            number = null;
            country = null;
            flightNo = null;
        }

        /**
         * Looks up the Titles name for the stored code and returns an empty string for 0 or any
         * unknown code.
         */
        public static String getTitleAsString(){
            String temp = "";
            for(Titles c: Titles.values()){
                if(c.getCode() == title){
                    temp = c.toString();
                    break;
                }
            }
            return temp;
        }
        public static int getTitle(){
                return title;
            }



        public static void setTitle(String title) {
            try{
                // Maps an exact, case-sensitive title name to its code, so Mr gives 4. An unknown
                // or null name throws inside valueOf, is caught here and is stored as 0.
                UserDataHolder.title = UserDataHolder.Titles.valueOf(title).getCode();
            }catch(Exception e){
                UserDataHolder.title = 0;
            }
        }

        public static String getName() {
            return name;
        }

        public static void setName(String name) {
            UserDataHolder.name = name;
        }

        public static String getLastname() {
            return lastname;
        }

        public static void setLastname(String lastname) {
            UserDataHolder.lastname = lastname;
        }

        public static String getEmail() {
            return email;
        }

        public static void setEmail(String email) {
            UserDataHolder.email = email;
        }

        public static String getNumber() {
            return number;
        }

        public static void setNumber(String number) {
            UserDataHolder.number = number;
        }

        public static String getCountry() {
            return country;
        }

        public static void setCountry(String country) {
            UserDataHolder.country = country;
        }

        public static String getFlightNo() {
            return flightNo;
        }

        public static void setFlightNo(String flightNo) {
            UserDataHolder.flightNo = flightNo;
        }

        private enum Titles{
            /**
             * These codes, 1 to 6, are what buildJSONRequest sends as title; 0 is the value used
             * when no title is set.
             */
            Dr(1), Lord(2), Miss(3), Mr(4), Mrs(5), Ms(6);

            int code;
            Titles(int c){code = c;}
            public int getCode(){return code;}
        }
    }
}
