/*
 * Response that records why a request failed: no network, JSON or unknown.
 */
package com.evbetia.eavtoprokat.network.response;

public class ErrorResponse extends Response {
    public enum ErrorType {
        NO_NETWORK, JSON,
        UNKNOWN
    }

    public ErrorResponse(ErrorType errType) {
        super(errType);
    }
}
