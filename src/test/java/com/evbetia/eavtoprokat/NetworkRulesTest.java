/*
 * Checks that failed requests end in error dialogs on the main screen and that MyClient reads a
 * response stream line by line. GetTask is given a path, the screen as callback target, the
 * callback name onGetCars and the result class.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.network.GetTask;
import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.network.response.ErrorResponse;
import com.evbetia.eavtoprokat.network.response.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Failed requests reach the user as error texts; answers are read line by line. */
public class NetworkRulesTest extends AppTest {

    @Test
    public void missingNetworkHasItsOwnText() throws Exception {
        MainScreen screen = startMain();
        // Calling the failure callback directly with NO_NETWORK must show the no-network text, not
        // the generic one.
        screen.onGetCarsFailed(new Response(ErrorResponse.ErrorType.NO_NETWORK));
        assertEquals(screen.getString(R.string.error_no_network), errorDialogMessage(screen));
    }

    @Test
    public void failedRequestsReachFailedCallback() throws Exception {
        MainScreen screen = startMain();
        // A path containing a space must end in the unknown-error dialog.
        new GetTask<CarRequest>("cars/ru/ bad", screen, "onGetCars", CarRequest.class).execute();
        assertEquals(screen.getString(R.string.error_unknown), errorDialogMessage(screen));
        // Dismissing the first dialog keeps it from being read again for the second request.
        ShadowDialog.getLatestDialog().dismiss();
        // an answer that is not JSON: the API's error status comes with an empty body
        new GetTask<CarRequest>("cars/ru/nowhere", screen, "onGetCars", CarRequest.class).execute();
        assertEquals(screen.getString(R.string.error_unknown), errorDialogMessage(screen));
    }

    @Test
    public void answerIsReadAsLinesAndStreamClosed() throws Exception {
        boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream("a\r\nb".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The bytes a, CR LF, b come back as a, newline, b, newline, so each line gets a trailing
        // newline and CR is dropped. The overridden close records that the stream was closed.
        assertEquals("a\nb\n", MyClient.convertStreamToString(in));
        assertTrue(closed[0]);
    }
}
