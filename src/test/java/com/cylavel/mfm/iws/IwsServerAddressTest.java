/*
 * setAddress stores the id in static state that buildUrl then reads, so urlFor must call them in
 * that order.
 */
package com.cylavel.mfm.iws;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The activation id names the settings server. */
@RunWith(RobolectricTestRunner.class)
public class IwsServerAddressTest {
    private static String urlFor(String activationId) {
        IwsServerAddress.setAddress(activationId);
        return IwsServerAddress.buildUrl();
    }

    @Test
    public void activationIdBecomesTheServerUrl() {
        // Surrounding spaces are trimmed and http is assumed when no scheme is given. When no port
        // is given, 8338 is added, as the first and third cases show. A port and path that are
        // given are kept.
        assertEquals("http://127.0.0.1:8338", urlFor(" 127.0.0.1 "));
        assertEquals("http://bank.test:9000/iws", urlFor("bank.test:9000/iws"));
        assertEquals("https://bank.test:8338/iws", urlFor("https://bank.test/iws"));
        // numeric ids select one of the built-in servers, whose addresses are blank here
        assertNull(urlFor("123456"));
    }
}
