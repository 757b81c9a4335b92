/*
 * Builds a static map from currency codes to display names out of two parallel string-array
 * resources; init must run before getCode, or the map is still null.
 */
package com.evbetia.eavtoprokat.dao.utils;

import android.content.Context;

import com.evbetia.eavtoprokat.R;

import java.util.HashMap;

public class CurrencyCode {

	private static HashMap<String, String> currencyCodes;
	
	public static void init(Context ctx) {
		currencyCodes = new HashMap<String, String>();
		
		String[] keys = ctx.getResources().getStringArray(R.array.currencycodes);
		String[] values = ctx.getResources().getStringArray(R.array.currencynames);
		
		// Entries pair by index and the loop stops at the shorter array, so any extra codes or
		// names are left out.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			currencyCodes.put(keys[i], values[i]);
		}
	}
	
	public static String getCode(String key) {
		return currencyCodes.get(key);
	}
}
