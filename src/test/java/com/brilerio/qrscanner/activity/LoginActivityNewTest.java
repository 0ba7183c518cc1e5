/*
 * Drives the login screen under Robolectric against one MockWebServer that plays both the central
 * lookup and the company server. setUp points AppConfig.BASE_URL at the mock server before the
 * activity is built, so getServers calls it. The company URL in the canned reply points back to
 * the same server under another path. Replies are queued in the order the screen asks for them,
 * and takeRequest checks the paths in that same order. waitFor runs the main looper so that the
 * Retrofit callbacks reach the activity.
 */
package com.brilerio.qrscanner.activity;

import static com.brilerio.qrscanner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.TestSupport;
import com.brilerio.qrscanner.endpoint.AppConfig;
import com.brilerio.qrscanner.utils.Constants;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    private LoginActivityNew activity;

    @Before
    public void setUp() {
        // Must run before the activity is built. The trailing slash keeps the value a valid
        // Retrofit base URL.
        AppConfig.BASE_URL = server.url("/strategicerp/").toString();
        activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears Picasso's singleton after every test so that a later test in the same sandbox
        // does not wait on image loads.
        TestSupport.resetPicasso();
    }

    @Test
    public void logsInOnTheChosenServerAndOpensMain() throws Exception {
        // Has no trailing slash, so the stored URL is expected back as companyUrl + "/".
        String companyUrl = server.url("/acme").toString();
        server.enqueue(new MockResponse().setBody("[{\"Mobile_Client_Name\":\"Acme Ltd\",\"Client_Server_URL\":\""
                + companyUrl + "\",\"Cloud_Code\":\"acme\"}]"));
        server.enqueue(new MockResponse().setBody("OTP sent"));
        // The newline checks that login trims the token before storing it.
        server.enqueue(new MockResponse().setBody("token-42\n"));

        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876543210");
        activity.findViewById(R.id.btn_next).performClick();
        final ListView servers = (ListView) activity.findViewById(R.id.lv_servers);
        // The adapter appears only after the server list reply has been handled.
        waitFor(() -> servers.getAdapter() != null);
        TextView name = (TextView) servers.getAdapter().getView(0, null, servers).findViewById(R.id.tvtext_item);
        assertEquals("Acme Ltd", name.getText().toString());

        // Row 0 is Acme, so the tap stores its URL and sends the OTP request under /acme.
        servers.performItemClick(null, 0, 0);
        waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_otp)).setText("1234");
        activity.findViewById(R.id.btn_login).performClick();
        // The activity finishes only after a non-empty token is stored.
        waitFor(() -> activity.isFinishing());

        // The lookup goes to the base path and the two later requests go to the company path. The
        // login request carries the OTP and empty gcmid and iosid values.
        assertEquals("/strategicerp/getFunction.do?actn=getsqljsondatawebsite&sqlfieldid=38205&ids=mob/maname&valuestring=9876543210",
                server.takeRequest().getPath());
        assertEquals("/acme/login.do?actn=generateotpapp&mobileno=9876543210&cloudcode=acme", server.takeRequest().getPath());
        assertEquals("/acme/login.do?actn=generateotpapp&mobileno=9876543210&otp=1234&gcmid=&iosid=&cloudcode=acme",
                server.takeRequest().getPath());
        SharedPreferences pref = activity.getSharedPreferences("essapp", 0);
        assertEquals(companyUrl + "/", pref.getString("Client_Server_URL", null));
        assertEquals("acme", pref.getString("cloudCode", null));
        assertEquals("token-42", pref.getString("auth_token", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberOrNoNetworkSendsNoRequest() {
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876543210");
        // Clearing the active network makes connectivity report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(Constants.errorMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void emptyOtpReplyStaysOnTheScreen() throws Exception {
        // An empty body trims to an empty token, which must give "Invalid OTP".
        server.enqueue(new MockResponse().setBody(""));
        // Stores a server URL so login passes its check without a server being tapped.
        TestSupport.loggedIn(server);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
