/*
 * Checks that Constant builds its back-end addresses from the wxhf.server system property, and how
 * the two HTTP helpers report a failing request. The server is started once for the whole class.
 */
package com.dortazo.wxhf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back-end addresses come from wxhf.server; a server error reaches callers as "" or IOException. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

    @BeforeClass
    public static void startServer() throws IOException {
        backend.StubServer.start();
    }

    @Test
    public void addressesAreBuiltFromTheServerSetting() {
        String server = System.getProperty("wxhf.server");
        assertEquals("http://" + server + "/", Constant.IP);
        assertEquals("http://" + server + "/Json", Constant.URL);
        assertEquals(server.replaceFirst(":\\d+$", ""), Constant.SERVER_HOST);
        assertEquals("http://" + Constant.SERVER_HOST + ":2203/electricity/", Constant.ELECTRICITY_NEWS_IP);
    }

    @Test
    public void serverErrorGivesEmptyReplyOrIOException() {
        String url = Constant.IP + "no/such/path";
        // HttpConnUtil turns the 404 into an empty string for both GET and POST, while
        // HttpClientUtil.executeGet throws IOException, so callers must handle both forms.
        assertEquals("", HttpConnUtil.getHttpContent(url));
        assertEquals("", HttpConnUtil.postHttpContent(url, null));
        try {
            HttpClientUtil.executeGet(url, null);
            fail("a 404 must throw");
        } catch (IOException expected) {
        }
    }
}
