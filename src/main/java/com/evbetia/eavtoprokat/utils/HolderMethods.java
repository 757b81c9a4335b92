/*
 * Static helpers that turn response text into numbers and flags; the number parsers return 0
 * instead of throwing on text that cannot be parsed.
 */
package com.evbetia.eavtoprokat.utils;

import android.util.Log;

public class HolderMethods {

    public static int intParser(String text){
        int result = 0;
        try{
            result = Integer.parseInt(text);
        }catch(NumberFormatException e){}
        return result;
    }

    /**
     * Truncates toward zero at two decimals, so 12.349 gives 12.34 and -1.239 gives -1.23. Going
     * through Float.toString keeps the shortest decimal form of the float, so 0.1 is not treated
     * as 0.1000000015.
     */
    public static strictfp float floatParser(String f){
        float result = 0f;
        try{
            result = new java.math.BigDecimal(Float.toString(Float.parseFloat(f)))
                    .setScale(2, java.math.RoundingMode.DOWN).floatValue();
        }catch(NumberFormatException e){}
        return result;
    }

    /**
     * Only exactly 1 counts as true, and text must be non-null.
     */
    public static boolean booleanParser(String text){
        return text.equals("1");
    }

    /**
     * Returns 1 only for the exact lowercase text true, otherwise 0.
     */
    public static int booleanStringParser(String text){
        int result = 0;
        if(text.equals("true")) {
            result = 1;
            Log.e("Extra", "Extra is mandatory");
        }
        return result;
    }
}
