/*
 * Checks the connectivity helpers under Robolectric. It reads network state through the
 * ConnectivityManager and checks ShareExternalServer's registration post and its result strings.
 * The share tests check the request MockWebServer records, then cover a 500 reply, a server that
 * has been shut down and a URL that cannot be parsed.
 */
package com.brilerio.qrscanner.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkConnectedFollowsTheActiveNetwork() {
        // Robolectric starts with an active network, so the helper reports connected until that
        // network is cleared.
        assertTrue(new connectivity(context).isNetworkConnected());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new connectivity(context).isNetworkConnected());
    }

    @Test
    public void sharesRegIdWithTheServer() throws Exception {
        server.enqueue(new MockResponse());
        // The server URL has no trailing slash; the recorded path shows login.do added after
        // "/strategicerp/".
        String result = new ShareExternalServer().shareRegIdWithAppServer(context, "reg-1", server.url("/strategicerp").toString(), "9876543210", "1234");

        assertEquals("RegId shared with Application Server. RegId: reg-1", result);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The query carries a fixed token value and an empty gcmid; the reg id is sent only in the
        // POST body.
        assertEquals("/strategicerp/login.do?actn=generateotpapp&token=newtokencustomer&mobileno=9876543210&otp=1234&gcmid=",
                request.getPath());
        assertEquals("reg-1", request.getBody().readUtf8());
    }

    @Test
    public void reportsFailedShares() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/strategicerp").toString();
        // A non-2xx reply is reported with its status code.
        assertEquals("Post Failure. Status: 500", new ShareExternalServer().shareRegIdWithAppServer(context, "reg-1", url, "1", "2"));

        // After shutdown the connection fails, which gives the same message as an unparseable URL.
        server.shutdown();
        assertEquals("Post Failure. Error in sharing with App Server.",
                new ShareExternalServer().shareRegIdWithAppServer(context, "reg-1", url, "1", "2"));
        assertEquals("Post Failure. Error in sharing with App Server.",
                new ShareExternalServer().shareRegIdWithAppServer(context, "reg-1", "no server", "1", "2"));
    }
}
