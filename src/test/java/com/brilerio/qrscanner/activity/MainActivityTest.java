/*
 * Tests the main screen against a MockWebServer after seeding the preferences that a login leaves.
 * setUp queues the user info reply before building the activity, because onCreate sends that
 * request at once. It then waits for the profile text and takes that request, so later takeRequest
 * calls see only the requests each test causes. Drawer taps go through tapMenu, which finds an
 * item by its label. Scans are answered by feeding a scanner result intent back to the activity.
 */
package com.brilerio.qrscanner.activity;

import static com.brilerio.qrscanner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.TestSupport;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Has no username key, so that field stays null. U7 is the user id that the sale bill scan
     * must send.
     */
    private static final String USER = "{\"userid\":\"U7\",\"employeeName\":\"Asha Rao\",\"employeeCode\":\"E-12\","
            + "\"employeeOrg\":\"Acme Ltd\",\"reportingManager\":\"Vikram\"}";

    @Rule
    public MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.loggedIn(server);
        server.enqueue(new MockResponse().setBody(USER));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        final TextView profile = (TextView) activity.findViewById(R.id.tv_profile);
        waitFor(() -> profile.getText().toString().contains("Vikram"));
        assertEquals("Name: Asha Rao\nEmployee code: E-12\nOrganisation: Acme Ltd\nReporting manager: Vikram",
                profile.getText().toString());
        assertEquals("/strategicerp/pages/myess.jsp?action=userinfo&token=tok&cloudcode=acme", server.takeRequest().getPath());
    }

    private void tapMenu(String label) {
        // Opened without animation so the drawer is open at once, before its items are searched.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_drawer);
        // Every child whose label matches is clicked. Labels are compared as displayed, for
        // example "PROFILE" for the Profile entry.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i).findViewById(R.id.lblListHeader);
            if (item.getText().toString().equals(label)) {
                item.performClick();
            }
        }
        // Robolectric draws no frames: computeScroll runs the drawer's closing animation.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void scanAndReply(String label, String text, String reply) {
        // Queued before the tap so the reply is ready when the scan result triggers the request.
        server.enqueue(new MockResponse().setBody(reply));
        tapMenu(label);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The result is passed back under the SCAN_RESULT extra that IntentIntegrator reads.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        // The app shows the reply body as it is, so the toast must equal the reply.
        waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reply, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsShowProfileAndSendScannedCodes() throws Exception {
        server.enqueue(new MockResponse().setBody(USER));
        // Profile runs setUserData again, which sends a second user info request.
        tapMenu("PROFILE");
        assertEquals("/strategicerp/pages/myess.jsp?action=userinfo&token=tok&cloudcode=acme", server.takeRequest().getPath());

        scanAndReply("QR SCAN", "web-otp-1", "Logged in on the web");
        assertEquals("/strategicerp/getFormLink.do?actn=redirect&filename=WebSocketServer&action=webotp"
                + "&token=tok&cloudcode=acme&webotp=web-otp-1&type=android", server.takeRequest().getPath());

        scanAndReply("SALE BILL QR CODE", "bill-9", "Bill filled");
        assertEquals("/strategicerp/getFormLink.do?actn=redirect&filename=WebSocketServer&action=filldata"
                + "&token=tok&cloudcode=acme&webotp=bill-9&type=android&userid=U7", server.takeRequest().getPath());

        // Bar Code starts no activity. The four requests counted below are two profile loads and
        // two scans.
        tapMenu("BAR CODE");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void cancelledScanSendsNothing() {
        tapMenu("QR SCAN");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // A cancelled result with no data gives null contents, so only the request from onCreate
        // is counted.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);

        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }
}
