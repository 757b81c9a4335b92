/*
 * Holds a voucher number as one private string.
 */
package com.evbetia.eavtoprokat.dao.voucher;

public class Voucher {
	
	private String number;
}
