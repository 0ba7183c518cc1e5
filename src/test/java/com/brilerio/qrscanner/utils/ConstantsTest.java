/*
 * Tests the static save and state-change helpers in Constants against a MockWebServer. For each
 * helper it checks the form fields and query parameters sent, and the dialog or toast shown
 * afterwards. Setup logs in against the mock server and fills the static user and sign-in records
 * the helpers read, so every test shares that state. The helpers finish their work after the
 * request returns, so tests poll for the resulting dialog or toast before asserting and then take
 * the recorded request.
 */
package com.brilerio.qrscanner.utils;

import static com.brilerio.qrscanner.TestSupport.formField;
import static com.brilerio.qrscanner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brilerio.qrscanner.TestSupport;
import com.brilerio.qrscanner.model.DsrModel;
import com.brilerio.qrscanner.model.UserInfoModel;
import com.brilerio.qrscanner.model.UserSignDetail;
import com.google.gson.Gson;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    /**
     * Button SQL in the form the helpers parse. The first quoted argument is the next state, which
     * lands in the state slot of the sent jvals. TOALL goes straight to the save, with no owner
     * pick.
     */
    private static final String SIGN_IN = "SaveNextState('2189','','','TOALL','','','','');";

    @Rule
    public MockWebServer server = new MockWebServer();
    private Activity activity;
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        // After this login, the helpers' requests reach the mock server under /strategicerp/ and
        // carry token tok and cloud code acme, as the asserted paths show.
        TestSupport.loggedIn(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These static records are read by the helpers. Both hold the same employee code and name,
        // so the sent values match whichever record a helper uses.
        Constants.userInfoModel = gson.fromJson("{\"userid\":\"U7\",\"username\":\"asha\",\"employeeCode\":\"E-12\","
                + "\"employeeOrg\":\"Acme Ltd\",\"employeeName\":\"Asha Rao\",\"reportingManager\":\"Vikram\"}", UserInfoModel.class);
        // reportid 77 here is the value the DSR save sends as field38111.
        Constants.userSignDetail = gson.fromJson("{\"reportid\":\"77\",\"date\":\"2025-06-05T09:15:00\",\"empcode\":\"E-12\","
                + "\"empname\":\"Asha Rao\",\"currentlocation\":\"Pune\",\"dsr\":\"3\",\"attentype\":\"Office\"}", UserSignDetail.class);
    }

    private AlertDialog awaitDialog() {
        // Polls until some alert dialog has been shown, since the helpers raise it only after
        // their request finishes.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog's message; its Ok is pressed. */
    private String pressOk() {
        AlertDialog dialog = awaitDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted to the main thread before the
        // caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void firstSaveAppliesLeave() throws Exception {
        server.enqueue(new MockResponse().setBody("saved"));
        Constants.firstSave(activity, "02/05/2025", "04/05/2025", "Family function", "3", "Vikram", "Team A");

        assertEquals("leave applied successfully", pressOk());
        RecordedRequest request = server.takeRequest();
        assertEquals("/strategicerp/SaveFormField.do?actn=SaveData&globalvar=0&moduleconditions=&token=tok&cloudcode=acme&id=1911",
                request.getPath());
        assertEquals("2", formField(request, "field32547"));
        assertEquals("E-12", formField(request, "field8466"));
        assertEquals("Vikram", formField(request, "field36628"));
        // The start date is also kept in the essapp preferences, and once Ok is pressed the
        // activity is finishing.
        assertEquals("02/05/2025", activity.getSharedPreferences("essapp", 0).getString("leaveStartDate", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstSaveFailureShowsErrorMessage() throws Exception {
        // Shutting the server down makes the request fail to connect, which must end in the shared
        // errorMessage toast.
        server.shutdown();
        Constants.firstSave(activity, "02/05/2025", "04/05/2025", "", "1", "", "");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Constants.errorMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dsrSaveSendsOneBlockPerRow() throws Exception {
        // A flash message reading Done... counts as success. The next test shows a different flash
        // text counting as failure.
        server.enqueue(new MockResponse().setBody("flashmessage('Done...')"));
        DsrModel first = gson.fromJson("{\"timespent\":\"1.5\",\"subprojectc\":\"P1\",\"worktype\":\"Design\",\"workdesc\":\"Plans\","
                + "\"dsrdate\":\"05/06/2025\"}", DsrModel.class);
        DsrModel second = gson.fromJson("{\"id\":\"901\",\"timespent\":\"2.25\",\"subprojectc\":\"P2\",\"worktype\":\"Site\","
                + "\"workdesc\":\"Survey\",\"dsrdate\":\"05/06/2025\"}", DsrModel.class);
        // Rows are numbered from 1 in list order. The last argument is empty here.
        Constants.dsrSave(activity, Arrays.asList(first, second), "");

        assertEquals("DSR saved successfully", pressOk());
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("&id=1985"));
        assertEquals("77", formField(request, "field38111"));
        // noofrows holds the row count and contentrows the row numbers wrapped in commas, so two
        // rows give ,1,2,.
        assertEquals("2", formField(request, "noofrows37978"));
        assertEquals(",1,2,", formField(request, "contentrows37978"));
        // A row without an id is sent with id 0. Time spent is formatted to two decimals, so 1.5
        // goes out as 1.50 while 2.25 is unchanged.
        assertEquals("0", formField(request, "fieldid37978_1"));
        assertEquals("1.50", formField(request, "field37969_1"));
        assertEquals("901", formField(request, "fieldid37978_2"));
        assertEquals("2.25", formField(request, "field37969_2"));
        // A block numbered 0 is also sent, with empty values.
        assertEquals("", formField(request, "field37967_0"));
        assertEquals("Site", formField(request, "field37966_2"));
    }

    @Test
    public void dsrSaveErrorPageIsNoSuccess() {
        server.enqueue(new MockResponse().setBody("flashmessage('Not saved')"));
        Constants.dsrSave(activity, Arrays.asList(gson.fromJson("{\"timespent\":\"1\",\"subprojectc\":\"P1\",\"worktype\":\"Site\","
                + "\"workdesc\":\"Survey\",\"dsrdate\":\"05/06/2025\"}", DsrModel.class)), "");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some thing wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInSendsUnitAddressAndDuty() throws Exception {
        server.enqueue(new MockResponse().setBody("worker:1"));
        // With the last flag true, the sign-in layout is used: seven edit ids, with the button id
        // sent as selectedids. The given date, unit, address and duty are placed around the state
        // taken from SIGN_IN.
        Constants.signInOut(1907, Constants.userSignDetail, "btn5", SIGN_IN, "05/06/2025 09:15", "Unit 4", "MG Road", "Day", activity, true);

        assertEquals("successfully", pressOk());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/strategicerp/SaveFormField.do", request.getRequestUrl().encodedPath());
        assertEquals("1907", request.getRequestUrl().queryParameter("formid"));
        assertEquals("8563/8558/8557/state/38414/38415/8668/", request.getRequestUrl().queryParameter("editids"));
        assertEquals("btn5", request.getRequestUrl().queryParameter("selectedids"));
        // Each value ends in @j@. The state slot gets 2189, the first quoted argument of SIGN_IN.
        // The other values come from the call arguments and the static employee records.
        assertEquals("05/06/2025 09:15@j@E-12@j@Asha Rao@j@2189@j@Unit 4@j@MG Road@j@Day@j@",
                request.getRequestUrl().queryParameter("jvals"));
        // Here the activity is finishing after Ok, unlike the flag-false case below.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherStatesSendProjectLocationAndDsr() throws Exception {
        server.enqueue(new MockResponse().setBody("worker:1"));
        UserSignDetail withProject = gson.fromJson("{\"date\":\"2025-06-05T18:00:00\",\"projectname\":\"Metro\",\"empcode\":\"E-12\","
                + "\"empname\":\"Asha Rao\",\"currentlocation\":\"Pune\",\"dsr\":\"3\",\"attentype\":\"Office\",\"remarks\":\"ok\"}", UserSignDetail.class);
        // With the flag false, the nine-id layout is used. The date, unit, address and duty
        // arguments are empty and appear nowhere in jvals.
        Constants.signInOut(1907, withProject, "btn6", "SaveNextState('2191','','','TOALL','','','','');", "", "", "", "", activity, false);

        assertEquals("successfully", pressOk());
        RecordedRequest request = server.takeRequest();
        assertEquals("8563/8558/8557/38120/39792/38111/38113/state/8668/", request.getRequestUrl().queryParameter("editids"));
        // There are nine values for nine ids. The date is the record's ISO timestamp reduced to
        // day/month/year. It is followed by code, name, project, location, dsr, attendance type,
        // state 2191 and remarks.
        assertEquals("05/06/2025@j@E-12@j@Asha Rao@j@Metro@j@Pune@j@3@j@Office@j@2191@j@ok@j@",
                request.getRequestUrl().queryParameter("jvals"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadableButtonSqlShowsIssueWithoutRequest() {
        // Neither text is a SaveNextState call, so no request is made. Please Check gets its own
        // message, while alert('x') gets the generic one.
        Constants.signInOut(1907, Constants.userSignDetail, "btn5", "Please Check", "", "", "", "", activity, true);
        assertEquals("Please check your pending meetings / Approvals", pressOk());

        Constants.signInOut(1907, Constants.userSignDetail, "btn5", "alert('x')", "", "", "", "", activity, true);
        assertEquals("Some Technical Issue", pressOk());
        // Each case reports one exception to Crashlytics, and the reporter writes it to the log
        // under that tag.
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").size());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void saveNextStateMovesRecord() throws Exception {
        server.enqueue(new MockResponse().setBody("worker:1"));
        // The arguments after the SQL are form id, report id, current state, button id and the
        // jvals built so far. The next state is appended to those jvals.
        Constants.saveNextState(activity, "SaveNextState('305','','','TOALL','','','','');", 1907, "55", "304", "btn7", "Unit 4@j@");

        assertEquals("successfully", pressOk());
        RecordedRequest request = server.takeRequest();
        // Unlike signInOut, the button id goes in editids and the report id in selectedids.
        assertEquals("btn7", request.getRequestUrl().queryParameter("editids"));
        assertEquals("55", request.getRequestUrl().queryParameter("selectedids"));
        assertEquals("Unit 4@j@305@j@", request.getRequestUrl().queryParameter("jvals"));
        assertEquals("305", formField(request, "nextState"));
        assertEquals("304", formField(request, "fromState"));
        // TOALL with an empty sixth argument sends owner id 0.
        assertEquals("0", formField(request, "stateownerid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toSelectListsOwnersAndSendsThePick() throws Exception {
        server.enqueue(new MockResponse().setBody("<span id=\"stateownersdiv\"   >    <table class=\"menudivform\"   cellspacing=0 cellpadding=0>"
                + "<tr><td onclick=\"SaveNextState('307','','','TOALL','','11','','');\">  <a href=\"javascript:void(0);\">Ravi</a></td></tr>"
                + "<tr><td onclick=\"SaveNextState('307','','','TOALL','','12','','');\">  <a href=\"javascript:void(0);\">Meena</a></td></tr>"
                + "</table></span>"));
        server.enqueue(new MockResponse().setBody("worker:1"));
        // TOSELECT first asks the server for the state's owners. It passes the second and third
        // quoted arguments as mandatoryids and nextStatename, with no current state.
        Constants.saveNextState(activity, "SaveNextState('306','fwd','sqls','TOSELECT','','','','');", 1907, "55", "304", "btn7", "");

        AlertDialog owners = awaitDialog();
        assertEquals("/strategicerp/SaveFormField.do?actn=GetStateOwnerButtons&mobileform=yes&token=tok&cloudcode=acme"
                + "&nextState=306&mandatoryids=fwd&nextStatename=sqls&formid=1907&reportid=55", server.takeRequest().getPath());
        // Each owner row becomes a list item named by its link text. Its next state and owner id
        // come from the SaveNextState call in the row's onclick.
        assertEquals(Arrays.asList("Ravi", "Meena"), Arrays.asList(shadowOf(owners).getItems()));
        // Picking the second item must send that row's next state 307 and owner id 12, not the 306
        // from the button SQL.
        shadowOf(owners).clickOnItem(1);

        // Waits for the result dialog that replaces the owner list.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != owners);
        assertEquals("successfully", pressOk());
        RecordedRequest pick = server.takeRequest();
        assertEquals("307", formField(pick, "nextState"));
        assertEquals("12", formField(pick, "stateownerid"));
    }

    /** A network as a phone reports it, with its type's name. */
    public static NetworkInfo network(int type, String typeName, NetworkInfo.State state) {
        // The shadow factory takes no type name, so the name is written into the private field by
        // reflection. Every network built here is marked available; only its connection state
        // varies.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    @Test
    public void networkAndUrlChecks() {
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
        // Both networks disconnected gives false, and connecting just the Wi-Fi network is enough
        // for true.
        assertFalse(Constants.isNetworkAvailable(activity));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED));
        assertTrue(Constants.isNetworkAvailable(activity));

        // A full URL with its scheme passes, while a bare host name without one fails.
        assertTrue(Constants.isValid("https://erp.example.com/strategicerp/"));
        assertFalse(Constants.isValid("erp.example.com"));
    }
}
