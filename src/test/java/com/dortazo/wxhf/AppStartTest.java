package com.dortazo.wxhf;

import static org.junit.Assert.assertEquals;

import backend.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** The start: the stand-in server up, reached through the host names that the app names. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheStandInServerBehindTheAppsHostNames() throws Exception {
        StubServer.start();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://violation-api.example/img/start.png").openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        System.out.println("stand-in server answers on 127.0.0.1 for the app's hosts");
    }
}
