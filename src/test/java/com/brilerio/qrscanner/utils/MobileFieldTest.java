/*
 * Tests MobileField's helpers. replacesqllistapp turns a field's text into URL-encoded values for
 * each statement of a field SQL list. The two list loaders fetch JSON arrays from the logged-in
 * server. Each value ends in @j@ and each statement's output ends in @jj@. A blank mandatory field
 * or a SQL marked ERROR yields only that terminator.
 */
package com.brilerio.qrscanner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.brilerio.qrscanner.TestSupport;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileFieldTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private String replace(String sqlall, String mandatory, boolean changeblankval, String text) {
        // The instance is discarded, so what this call leaves behind is the mandatory id list that
        // the next call checks, as the blank-mandatory test shows.
        new MobileField("", "", "", mandatory);
        EditText field = new EditText(context);
        field.setText(text);
        return MobileField.replacesqllistapp(context, "901", "_1", sqlall, changeblankval, field);
    }

    @Test
    public void encodesFieldValues() {
        // An ISO date-time is rewritten as day/month/year hours:minutes and encoded, with / as
        // %2F, space as %20 and colon as %3A. Two ids in the list give two slots, the first of
        // them empty.
        assertEquals("@j@05%2F03%2F2024%2010%3A30@j@@jj@", replace("f1@@f1/f2/;", "", false, "2024-03-05T10:30"));
        // The weekday suffix after the spaces and dashes is cut off before the rewrite.
        assertEquals("05%2F03%2F2024%2010%3A30@j@@jj@", replace("f1@@f1/;", "", true, "2024-03-05T10:30   --- Tuesday"));
        // Each statement ending in a semicolon produces its own run of values, here the same text
        // twice.
        assertEquals("Ravi%20Kumar@j@@jj@Ravi%20Kumar@j@@jj@", replace("c1@@f1/;c2@@f2/;", "", false, "Ravi Kumar"));
        // & is encoded as %26 while the dash is left as it is.
        assertEquals("A-12%26B@j@@jj@", replace("c1@@f1/;", "", false, "A-12&B"));
    }

    @Test
    public void blankMandatoryFieldAndSqlErrorSendNothing() {
        // f9 is mandatory and the text is blank, so no value is sent for the statement.
        assertEquals("@jj@", replace("c1@@f9/f2/;", "f9/", false, ""));
        assertEquals("@jj@", replace("c1@@ERROR/;", "", false, "x"));
        // The ERROR case also warns with this toast.
        assertEquals("There is a small ERROR in SQL query of this field.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsComeFromTheLoggedInServer() throws Exception {
        TestSupport.loggedIn(server);
        server.enqueue(new MockResponse().setBody("[{},{}]"));
        server.enqueue(new MockResponse().setBody("[{}]"));
        AutoCompleteTextView project = new AutoCompleteTextView(context);
        project.setText("Metro");

        // The returned list size follows the JSON array length, and the text view's text is sent
        // as the project parameter.
        assertEquals(2, MobileField.checkadcombo(context, "projects", "f1", "name", project).size());
        assertEquals("/strategicerp/pages/sqlrequests.jsp?action=ITAprojectlist&project=Metro&token=tok&cloudcode=acme",
                server.takeRequest().getPath());
        assertEquals(1, MobileField.combofiled(context, "38113").size());
        assertEquals("/strategicerp/pages/sqlrequests.jsp?action=combofieldslist&token=tok&cloudcode=acme&fieldid=38113",
                server.takeRequest().getPath());

        // With the server gone, both loaders return empty lists instead of throwing.
        server.shutdown();
        assertTrue(MobileField.checkadcombo(context, "projects", "f1", "name", project).isEmpty());
        assertTrue(MobileField.combofiled(context, "38113").isEmpty());
    }
}
