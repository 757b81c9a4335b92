/*
 * Holds an error type and turns it into a message the user can read.
 */
package com.evbetia.eavtoprokat.network.response;

import android.content.Context;

import com.evbetia.eavtoprokat.R;

public class Response {
    private final ErrorResponse.ErrorType err;

    public Response(ErrorResponse.ErrorType err) {
        this.err = err;
    }

    public ErrorResponse.ErrorType getErr() {
        return err;
    }

    /**
     * NO_NETWORK has its own string, and JSON, UNKNOWN and any other value share the generic one.
     * A null err makes the switch throw NullPointerException.
     */
    public String getDefaultErrorText(Context ctx) {
        int resourceId;
        switch (err) {
            case NO_NETWORK:
                resourceId = R.string.error_no_network;
                break;
            case JSON:
            case UNKNOWN:
            default:
                resourceId = R.string.error_unknown;
                break;
        }

        return ctx.getString(resourceId);
    }
}
