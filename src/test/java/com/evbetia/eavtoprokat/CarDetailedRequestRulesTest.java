/*
 * Builds CarDetailedRequest objects straight from JSON with Gson, with no screen involved. Then it
 * checks how clearNonOurExtras filters, sortExtras reorders and marks, and addExtras appends. Each
 * result is read back as the codes in order, with "+" after every chosen one.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.google.gson.Gson;

import org.junit.Test;

/** How a car's extras are kept, merged and ordered for the details screen. */
public class CarDetailedRequestRulesTest {

    /**
     * Gson's fromJson reads leniently, so unquoted keys and values such as [{code:GPS}] parse.
     * Only the extras field is filled.
     */
    private static CarDetailedRequest car(String extras) {
        return new Gson().fromJson("{extras:" + extras + "}", CarDetailedRequest.class);
    }

    /**
     * Example: an unchosen A followed by a chosen B gives "A B+".
     */
    private static String codes(CarDetailedRequest car) {
        StringBuilder codes = new StringBuilder();
        for (Extras e : car.getExtras()) {
            codes.append(codes.length() > 0 ? " " : "").append(e.getCode()).append(e.isChosen() ? "+" : "");
        }
        return codes.toString();
    }

    @Test
    public void onlyOurFourExtrasAreKeptAndChosenUnlessUnchecked() {
        CarDetailedRequest car = car("[{code:GPS},{code:bcrm_ra,isUnchecked:true},{code:Bcrm_Fep},{code:SMS},"
                + "{code:bcrm_nei,isUnchecked:true},{code:Bcrm_Lmc}]");
        // GPS and SMS are dropped, and codes match whatever their letter case. Those flagged
        // isUnchecked stay unchosen, and the rest come out chosen.
        car.clearNonOurExtras();
        assertEquals("bcrm_ra Bcrm_Fep+ bcrm_nei Bcrm_Lmc+", codes(car));
    }

    @Test
    public void protectionExtrasComeFirstInFixedOrder() {
        CarDetailedRequest car = car("[{code:GPS},{code:BCRM_RA},{code:CSI},{code:BCRM_NEI},{code:BCRM_FEP},"
                + "{code:ADD},{code:bcrm_lmc}]");
        // FEP, LMC and RA move to the front in that order while the others keep their relative
        // order. NEI is marked chosen but not moved.
        car.sortExtras();
        assertEquals("BCRM_FEP+ bcrm_lmc+ BCRM_RA+ GPS CSI BCRM_NEI+ ADD", codes(car));
    }

    @Test
    public void addedExtrasFollowTheCurrentOnes() {
        CarDetailedRequest car = car("[{code:A},{code:B}]");
        Extras[] before = car.getExtras();
        Extras[] added = car("[{code:C}]").getExtras();
        car.addExtras(added);
        // The same instances must appear, with the added one last.
        assertArrayEquals(new Extras[]{before[0], before[1], added[0]}, car.getExtras());
    }
}
