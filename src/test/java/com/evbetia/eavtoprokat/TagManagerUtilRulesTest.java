/*
 * Pushes a purchase event for a given card number and reads back what the DataLayer log recorded.
 * It checks that only the last four digits stay readable.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;

import com.evbetia.eavtoprokat.tagmanager.TagManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The purchase pushed to the data layer carries only the card number's last four digits. */
@RunWith(RobolectricTestRunner.class)
public class TagManagerUtilRulesTest {

    private static String pushedCardNumber(String cardNumber) {
        VoucherActivity.VoucherInfo info = new VoucherActivity.VoucherInfo();
        info.cardNumber = cardNumber;
        TagManagerUtil.getInstance().pushPurchaseEvent(RuntimeEnvironment.getApplication(), info);
        List<ShadowLog.LogItem> pushes = ShadowLog.getLogsForTag("DataLayer");
        // Takes the text after cardNumber= up to a comma or closing brace in the latest DataLayer
        // entry, and gives "not pushed" when the key is absent.
        Matcher m = Pattern.compile("cardNumber=([^,}]*)").matcher(pushes.get(pushes.size() - 1).msg);
        return m.find() ? m.group(1) : "not pushed";
    }

    @Test
    public void cardNumberIsMaskedButForLastFour() {
        // 16 digits give twelve stars and then 1111, 3 digits stay as they are, and null is pushed
        // as the text null.
        assertEquals("************1111", pushedCardNumber("4111111111111111"));
        assertEquals("123", pushedCardNumber("123"));
        assertEquals("null", pushedCardNumber(null));
    }
}
