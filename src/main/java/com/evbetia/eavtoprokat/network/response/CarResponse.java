/*
 * Empty response type with no fields or methods of its own.
 */
package com.evbetia.eavtoprokat.network.response;

public class CarResponse {
}
