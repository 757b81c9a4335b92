package com.evbetia.eavtoprokat.tagmanager;

import android.content.Context;

import com.evbetia.eavtoprokat.VoucherActivity;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Utility class that holds methods to push specific dataLayer events
 * Used only with dataLayer and thus Google Tag Manager
 */
public enum TagManagerUtil {
    /**
     * The single enum constant gives one shared instance.
     */
    ISNTANCE;
    public static TagManagerUtil getInstance(){
        return ISNTANCE;
    }

    /**
     * Push openScreen event
     *
     * @param context of app
     * @param screenName of screen, that was opened
     */
    public void pushOpenScreenEvent(Context context, String screenName){
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();

        // mapOf takes alternating keys and values, so arguments must come in pairs.
        dataLayer.push(
                DataLayer.mapOf(
                        "event", "openScreen",
                        "screenName", screenName));
    }


    /**
     * Pushes closeScreen event
     *
     * @param context of app
     * @param screenName of screen which is closed
     */
    public void pushCloseScreenEvent(Context context, String screenName){
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();

        dataLayer.push(
                DataLayer.mapOf(
                        "event", "closeScreen",
                        "screenName", screenName
                ));
    }


    /**
     * Push purchase events built from VoucherInfo
     *
     * @param context of app
     * @param voucherInfo contains booking info which is pushed to the dataLayer
     */
    public void pushPurchaseEvent(Context context, VoucherActivity.VoucherInfo voucherInfo){
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();

        // The first purchase push holds the ecommerce data. Revenue comes from totalPrice and the
        // product price from total. Quantity is always 1 and coupon always empty.
        dataLayer.pushEvent("purchase",
                DataLayer.mapOf("ecommerce",
                        DataLayer.mapOf("purchase",
                                DataLayer.mapOf("actionField",
                                                DataLayer.mapOf(
                                                "id",  voucherInfo.number,
                                                "affiliation", voucherInfo.affiliate,
                                                "revenue", voucherInfo.totalPrice),
                                        "products", DataLayer.listOf(
                                DataLayer.mapOf(
                                        "name", voucherInfo.carName,
                                        "price", voucherInfo.total,
                                        "category", voucherInfo.carClassCode,
                                        "quantity", 1,
                                        "coupon", ""))))));

        // A second push under the same event name carries location, duration and payment. Only the
        // masked card number is sent.
        dataLayer.pushEvent("purchase", DataLayer.mapOf(
                        "country", voucherInfo.pickupCountry,
                        "city", voucherInfo.pickupCity,
                        "duration", voucherInfo.duration,
                        "paymentOption", DataLayer.mapOf(
                                "cardNumber", maskCardNumber(voucherInfo.cardNumber),
                                "cardType", voucherInfo.cardType)));
    }

    /**
     * Keeps only the last four characters of a card number visible
     *
     * @param number card number as held in VoucherInfo
     * @return masked card number, or null if none is set
     */
    private static String maskCardNumber(String number) {
        // A missing card number is pushed as a null value.
        if (number == null) {
            return null;
        }
        // Example: "12345678" gives "****5678", while "123" stays "123" with no stars.
        int visible = Math.min(4, number.length());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - visible; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - visible)).toString();
    }
}
