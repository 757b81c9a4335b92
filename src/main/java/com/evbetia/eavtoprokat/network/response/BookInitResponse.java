/*
 * Carries the order number of a started booking in a public field.
 */
package com.evbetia.eavtoprokat.network.response;

public class BookInitResponse {
    public String orderNumber;
}
