/*
 * Holds app-wide constants, mutable static session state and static helpers, most of which post
 * forms to a server through Retrofit and report the result on screen. Each posting helper follows
 * the same steps. It reads the server base URL, auth token and cloud code from the "essapp"
 * preferences, shows a spinner and enqueues the call. Its callback then shows a dialog or toast
 * and dismisses the spinner. firstSave and dsrSave read the static userInfoModel, and dsrSave also
 * reads userSignDetail, so these must be set before either is called. saveNextState and
 * processStateOwners can loop: a SaveNextState(...) string with allocation type TOSELECT goes to
 * processStateOwners, whose picked entry is fed back into saveNextState; any other type is posted
 * directly.
 */
package com.brilerio.qrscanner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brilerio.qrscanner.endpoint.Api;
import com.brilerio.qrscanner.endpoint.RetrofitClientInstance;
import com.brilerio.qrscanner.model.DsrModel;
import com.brilerio.qrscanner.model.Dynamicbuttons;
import com.brilerio.qrscanner.model.UserInfoModel;
import com.brilerio.qrscanner.model.UserSignDetail;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Constants {
    /**
     * Preference names for a store called "mydata". The network helpers below read their settings
     * from a separate preferences file named "essapp".
     */
    public static final String PREF_NAME = "mydata";
    public static final String PREF_LOGIN = "isLogin";
    public static final String PREF_MOBILE = "mobile";
    public static final String URL = "";
    public static final String LOGIN_URL = "http://erp-server.example/erp/login.php";
    public static final String OTP_VERIFICATION_URL = "http://erp-server.example/erp/otp.php";
    public static final String APP_SERVER_URL = "http://192.168.2.16:9000/strategicerp/login.do?actn=generateotpapp&token=newtokencustomer&mobileno=0000000000&otp=0000&gcmid=YOUR_GCM_ID\n";
    public static final String UPDATE_GCM_ID_URL = "";
    public static final String FEEDBACK_URL = "";
    public static final String UPDATE_URL = "";
    public static final String NEWS_URL = "";
    public static final String ALERT_URL = "http://erp-server.example/erp/alert.php";
    /**
     * Request codes passed with activity or permission requests. LOCATION_REQUEST and GPS_REQUEST
     * differ so that a result handler can tell which request answered.
     */
    public static final int LOCATION_REQUEST = 1000;
    public static final int GPS_REQUEST = 1001;
    /**
     * Used by firstSave three times: as the formid part, as the showformid part and as the form id
     * argument of the save call.
     */
    public static final int LEAVEFORMID = 1911;
    public static final int LEAVEAPROVALFORMID = 1989;
    public static  final  int FORMID = 1907;
    public static   final  int SIGININORMID = 1907;
    /**
     * Process-wide mutable state. Anyone may set or read these fields, and nothing in this class
     * guards concurrent access.
     */
    public static  String userId;
    public static int POSTION;
    public static  String modifyAttendanceID;
    public static  String dailyAttandabceID;
    public static  String salaryStartDate;
    public static  String salaryEndDate;
    /**
     * Shared by dsrSave to format time spent with exactly two decimals and an optional integer
     * part. For example, 1.5 gives "1.50" and 0.5 gives ".50".
     */
    public static DecimalFormat df2 = new DecimalFormat("#.00");

    public static  int COMBOFIELDID = 38113;
    /**
     * Read without a null check by firstSave and dsrSave, so it must be set before they run or
     * they throw NullPointerException.
     */
    public static UserInfoModel userInfoModel;
    /**
     * dsrSave reads getReportid() from this field. signInOut takes its own UserSignDetail
     * parameter, which hides this field inside that method.
     */
    public static UserSignDetail userSignDetail;
    /**
     * Shown as a short toast when the request fails outright in firstSave, dsrSave, signInOut and
     * processStateOwners. saveNextState shows the failure's own message instead.
     */
    public static String errorMessage = "Internet connection lost";

    /**
     * Shows a long-duration toast, so it must be called from a thread with a Looper, normally the
     * main thread.
     */
    public static void tostMessage(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the soft keyboard of the given activity, using whichever view currently holds focus
     * to get a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();


        // With no focused view, a throwaway View is created so getWindowToken() has an object to
        // be called on, avoiding a NullPointerException.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns true if at least one network whose type name is WIFI or MOBILE reports
     * isConnected(). Network types with any other name are ignored.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        // Type names are compared case-insensitively, so "wifi" and "WIFI" both count.
        for(NetworkInfo ni : connectivityManager.getAllNetworkInfo()) {
            if(ni.getTypeName().equalsIgnoreCase("WIFI"))
                if(ni.isConnected())
                    wifiAvailable = true;
            if(ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if(ni.isConnected())
                    mobileAvailable = true;
        }

        // Either connection is enough. With neither connected, or with no networks listed, the
        // result is false.
        return wifiAvailable || mobileAvailable;
    }

    /**
     * Submits a leave application as multipart form data. It runs asynchronously: it returns once
     * the call is queued, and the outcome is shown later in the callback. leaveDays must parse as
     * an integer, or NumberFormatException is thrown here before anything is sent.
     */
    public static void firstSave(final Activity activity, final String startDate, String endDate, String comments, String leaveDays, String allocateTo, String teamOwner){
        // The form gets two counts: field32546 holds leaveDays as given, and field32547 holds one
        // less. For example, "3" sends "3" and "2".
        int leaveDay = Integer.parseInt(leaveDays) -1 ;
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Employee details come from the static userInfoModel. Fixed parts such as reportid,
        // historyid, fieldid, idselected and idhidden are sent as "0".
        multipartBody
                .addFormDataPart("originaluserid", Constants.userInfoModel.getUserid())
                .addFormDataPart("originalusername",Constants.userInfoModel.getUsername())
                .addFormDataPart("matchingFields", "")
                .addFormDataPart("formid", Constants.LEAVEFORMID+"")
                .addFormDataPart("showformid", Constants.LEAVEFORMID+"")
                .addFormDataPart("reportid", "0")
                .addFormDataPart("historyid", "0")
                .addFormDataPart("cloudcode", "")
                .addFormDataPart("fieldid","0")
                .addFormDataPart("field39399", "ESS")
                .addFormDataPart("field32547", String.valueOf(leaveDay))
                .addFormDataPart("field8466", Constants.userInfoModel.getEmployeeCode())
                .addFormDataPart("field39400", Constants.userInfoModel.getEmployeeCode())
                .addFormDataPart("field31860", Constants.userInfoModel.getEmployeeOrg())
                .addFormDataPart("field8465", Constants.userInfoModel.getEmployeeName())
                .addFormDataPart("field341", allocateTo)
                .addFormDataPart("field343", startDate)
                .addFormDataPart("field32546", leaveDays)
                .addFormDataPart("field344", endDate)
                .addFormDataPart("field7190", comments)
                .addFormDataPart("field34303", teamOwner)
                .addFormDataPart("field30276", "")
                .addFormDataPart("statefield", "")
                .addFormDataPart("field34362", "")
                .addFormDataPart("field36627", Constants.userInfoModel.getEmployeeName())
                .addFormDataPart("field36628", Constants.userInfoModel.getReportingManager())
                .addFormDataPart("userid", Constants.userInfoModel.getUserid())
                .addFormDataPart("idselected", "0")
                .addFormDataPart("idhidden", "0");



        MultipartBody finalBody = multipartBody.build();

        // Settings come from the "essapp" preferences. A missing URL, token or cloud code falls
        // back to an empty string.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("essapp", Context.MODE_PRIVATE);
        // The form id is sent twice: once inside the body and once as a call argument.
        Call<ResponseBody> responseBodyCall = RetrofitClientInstance.
                getRetrofitInstance(sharedPreferences.getString("Client_Server_URL","")).
                create(Api.class).savedata(sharedPreferences.getString("auth_token", ""), sharedPreferences.getString("cloudCode", ""), LEAVEFORMID +"",finalBody);

        // The spinner is shown before the call is queued and is dismissed on every callback path
        // below, including a null body.
        final KProgressHUD hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        // The progress value is fixed because the style is indeterminate and the actual progress
        // is not tracked.
        hud.setProgress(90);

        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // touch dialogs and toasts directly.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses. Those skip every message and
                // only dismiss the spinner.
                if(response.body() != null ){
                    try {
                        // Reading the body as a string consumes it, so it can be read only once.
                        String lResponse = response.body().string();
                        // Success here depends only on status 200. Other 2xx codes with a body
                        // fall through to the generic toast.
                        if(response.code() == 200) {
                            new AlertDialog.Builder(activity)
                                    .setMessage("leave applied successfully")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On confirmation, the start date is stored under
                                            // "leaveStartDate" in the same "essapp" preferences
                                            // before the activity is closed.
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("leaveStartDate", startDate);
                                            // commit() writes synchronously, so the value is saved
                                            // before finish() runs.
                                            editor.commit();
                                            activity.finish();
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }else {
                            Toast.makeText(activity, "Some thing wrong", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any failure while reading or handling the body is printed and shown to
                        // the user as its exception text.
                        e.printStackTrace();
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport-level failure, such as no connection or a timeout, shows the shared
                // errorMessage.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });

    }


    /**
     * Saves a daily report with one detail row per DsrModel. dsrId selects which record is
     * written: when null or empty, reportid goes as "-1" and the id fields as "0"; otherwise dsrId
     * fills all of them. Each list entry's getTimespent() must parse as a Double, or
     * NumberFormatException is thrown before anything is sent.
     */
    public static void dsrSave(final Activity activity, List<DsrModel> dsrModels,String dsrId) {

        String fieldid;
        // Column ids of the detail table, wrapped in leading and trailing commas. The per-row
        // label prefixes below use the same ids.
        String fieldIds = ",id,37964,37965,38122,38123,37966,37967,37968,37969,37970,45200,37971,39793,";
        // Part names for the detail table, built as the base name followed by the table's field
        // id.
        String conntentrows = "contentrows37978";
        String noofrows = "noofrows37978";
        String deletedrows = "deletedrows37978";
        String dlistsumfunctions = "dlistsumfunctions37978";

        // Row prefixes; each part name is the prefix followed by the row number. For example,
        // labelid12 and row 2 give "field37969_2".
        String labelid1 = "fieldid37978_";
        String labelid2 = "field37965_";
        String labelid3 = "field38123_";
        String labelid4 = "field37968_";
        String labelid5 = "field37970_";
        String labelid6 = "field45200_";
        String labelid7 = "field37971_";
        String labelid8 = "field37964_";
        String labelid9 = "field38122_";
        String labelid10 = "field37966_";
        String labelid11 = "field37967_";
        String labelid12 = "field37969_";
        String labelid13 = "field39793_";

        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A single timestamp is formatted twice: a day-only string, which is sent as field37972,
        // and a date-time string.
        Date dateNow = new Date();
        SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatterTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        String dateNowStr = formatterDate.format(dateNow);
        String timeNow = formatterTime.format(dateNow);

        multipartBody
                .addFormDataPart("originaluserid", Constants.userInfoModel.getUserid())
                .addFormDataPart("originalusername",Constants.userInfoModel.getUsername())
                .addFormDataPart("matchingFields", "")
                .addFormDataPart("formid", "1985")
                .addFormDataPart("showformid", "1985")
                .addFormDataPart("reportid", dsrId != null && !dsrId.isEmpty() ? dsrId : "-1")
                .addFormDataPart("historyid", "0")
                .addFormDataPart("cloudcode", "")
                .addFormDataPart("userid", Constants.userInfoModel.getUserid())
                .addFormDataPart("idselected", dsrId != null && !dsrId.isEmpty() ? dsrId : "0")
                .addFormDataPart("idhidden", dsrId != null && !dsrId.isEmpty() ? dsrId : "0");

        // Row 0 is filled with fixed default values. The real rows start at 1 in the loop below.
        multipartBody.addFormDataPart("field37972", dateNowStr)
                .addFormDataPart("field38111",Constants.userSignDetail.getReportid())
                .addFormDataPart("field38112", "1.00")
                .addFormDataPart("field37975", "")
                .addFormDataPart("field37977","")
                .addFormDataPart("field37976", "")
                .addFormDataPart("field37974", "1.00")
                .addFormDataPart("fieldid", dsrId != null && !dsrId.isEmpty() ? dsrId : "0")
                .addFormDataPart("fieldids37978", fieldIds)
                .addFormDataPart("fieldid37978_0","0")
                .addFormDataPart("field37965_0","")
                .addFormDataPart("field38123_0", "")
                .addFormDataPart("field37968_0", "")
                .addFormDataPart("field37970_0", "")
                .addFormDataPart("field45200_0", "37.5")
                .addFormDataPart("field37971_0", "")
                .addFormDataPart("field37964_0", "0")
                .addFormDataPart("field38122_0", "")
                .addFormDataPart("field37966_0", "")
                .addFormDataPart("field37967_0", "")
                .addFormDataPart("field37969_0", "0.0")
                .addFormDataPart("field39793_0","")
                .addFormDataPart(noofrows, String.valueOf(dsrModels.size()))
                .addFormDataPart(deletedrows, "")
                .addFormDataPart(dlistsumfunctions, "")
        ;

        // j starts at 1 for the first entry, so list index i maps to row i + 1.
        int j = 0;
        String conrows = ",";
        for(int i= 0;i< dsrModels.size();i++) {
            j++;
            // An entry without an id is sent with row id "0". Otherwise its own id is used.
            fieldid = dsrModels.get(i).getId() != null && !dsrModels.get(i).getId().isEmpty() ? dsrModels.get(i).getId() : "0";
            // Assumes getTimespent() is a plain decimal string. A value such as "1:30" throws
            // here, outside any catch in this method.
            Double timespent =  Double.valueOf(dsrModels.get(i).getTimespent());
            // Each row also carries fixed values, the same for every row, in addition to the
            // entry's subproject, work type, description, time and date.
            multipartBody.addFormDataPart(labelid1+j, fieldid)
                    .addFormDataPart(labelid2+j, "")
                    .addFormDataPart(labelid3+j, "Mumbai HO")
                    .addFormDataPart(labelid4+j, "")
                    .addFormDataPart(labelid5+j,"")
                    .addFormDataPart(labelid6+j, "37.5")
                    .addFormDataPart(labelid7+j, "")
                    .addFormDataPart(labelid8+j, "1")
                    .addFormDataPart(labelid9+j, dsrModels.get(i).getSubprojectc())
                    .addFormDataPart(labelid10+j, dsrModels.get(i).getWorktype())
                    .addFormDataPart(labelid11+j, dsrModels.get(i).getWorkdesc())
                    .addFormDataPart(labelid12+j, Constants.df2.format(timespent).replace(":","."))
                    .addFormDataPart(labelid13+j, dsrModels.get(i).getDsrdate());
            // Collects row numbers with commas on both sides. For two entries the result is
            // ",1,2,", and for an empty list it stays ",".
            conrows += j + ",";
        }

        multipartBody
                .addFormDataPart(conntentrows, conrows);
        MultipartBody finalBody = multipartBody.build();

        final SharedPreferences sharedPreferences = activity.getSharedPreferences("essapp", Context.MODE_PRIVATE);
        // The form number "1985" is hard-coded here and in the body, instead of coming from a
        // constant.
        Call<ResponseBody> responseBodyCall = RetrofitClientInstance.
                getRetrofitInstance(sharedPreferences.getString("Client_Server_URL","")).
                create(Api.class).savedata(sharedPreferences.getString("auth_token", ""), sharedPreferences.getString("cloudCode", ""), "1985",finalBody);

        final KProgressHUD hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        hud.setProgress(90);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if(response.body() != null ){
                    try {
                        String lResponse = response.body().string();
                        // Accepted when the body contains the flashmessage('Done...') marker, or
                        // when it is empty and the status is 200. Any other content counts as a
                        // failure.
                        if(lResponse.indexOf("flashmessage('Done...')") > -1 || (lResponse.isEmpty() && response.code() == 200))   {
                            new AlertDialog.Builder(activity)
                                    .setMessage("DSR saved successfully")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closes the calling activity only after the user
                                            // confirms the dialog.
                                            activity.finish();
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }else {
                            Toast.makeText(activity, "Some thing wrong", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });


    }
    /**
     * Posts a sign-in or sign-out through the server's button-save endpoint. buttonsql is parsed
     * for the next state, which decides which fields are sent. Any exception raised while
     * preparing the request is caught at the end and shown as a dialog. Exceptions raised later
     * inside the callback are handled there, not by that outer catch.
     */
    public static void signInOut(final int formid, final  UserSignDetail userSignDetail, String onclickid, String buttonsql, final String signDate, final String unit, final String essaddress, String duty, final Activity activity, final boolean refreshDashBoard) {

        try {
            // Turns an ISO-like date-time from getDate() into a day/month/year string. If parsing
            // fails, dtStart stays empty and is sent that way in the last branch.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dtStart = "";
            try {
                Date date = inputFormat.parse(userSignDetail.getDate());
                dtStart = outputFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }


            String fieldids;
            String formData;
            // Keeps only the argument list of a SaveNextState(...) string. Every "(" and every
            // ");" is removed. A string without that name is split as it stands.
            String buttonsSQLArray = buttonsql.indexOf("SaveNextState") > -1 ? buttonsql.split("SaveNextState")[1].replace("(", "").replace(");", "") : buttonsql;
            // Splitting happens before the quotes are stripped, so a quoted empty value like ''
            // still takes its slot. For example, "'7','a','b','X','5','12','','0'" gives nextState
            // "7", stateownerid 12 and initiationconditions 0.
            String[] buttonsqlList = buttonsSQLArray.split(",");
            String nextState = buttonsqlList[0].replaceAll("'", "");
            String statesql1 = buttonsqlList[1].replaceAll("'", "");
            String statesql2 = buttonsqlList[2].replaceAll("'", "");
            String allocationtype = buttonsqlList[3].replaceAll("'", "");
            String allocateto = buttonsqlList[4].replaceAll("'", "");
            // Empty owner and initiation values become 0. Non-numeric ones throw
            // NumberFormatException, which the outer catch handles.
            int stateownerid = !"".equals(buttonsqlList[5].replaceAll("'", "")) ? Integer.parseInt(buttonsqlList[5].replaceAll("'", "")) : 0;
            String moduleconditions = buttonsqlList[6].replaceAll("'", "");
            int initiationconditions = !"".equals(buttonsqlList[7].replaceAll("'", "")) ? Integer.parseInt(buttonsqlList[7].replaceAll("'", "")) : 0;
            // The ninth value is optional. With exactly eight values, agencyconditions is 0, and
            // with fewer than eight the indexing above throws.
            int agencyconditions = buttonsqlList.length == 9 ? Integer.parseInt(buttonsqlList[8].replaceAll("'", "")) : 0;

            // fieldids and formData are parallel lists. The n-th slash-separated id names the n-th
            // value between "@j@" markers, and "state" lines up with nextState.
            if (nextState.equals("2189")){
                if (userSignDetail.getProjectname() != null && !userSignDetail.getProjectname().isEmpty()) {
                    // Field 38120 and the project name are added together only when a project name
                    // exists, so both lists keep the same length: eight entries here and seven in
                    // the else branch.
                    fieldids = "8563/8558/8557/38120/state/38414/38415/8668/";
                    formData = signDate + "@j@" + userSignDetail.getEmpcode() + "@j@" + userSignDetail.getEmpname() + "@j@" + userSignDetail.getProjectname() + "@j@" + nextState + "@j@" + unit + "@j@" + essaddress + "@j@" + duty + "@j@";
                } else {
                    fieldids = "8563/8558/8557/state/38414/38415/8668/";
                    formData = signDate + "@j@" + userSignDetail.getEmpcode() + "@j@" + userSignDetail.getEmpname() + "@j@" + nextState + "@j@" + unit + "@j@" + essaddress + "@j@" + duty + "@j@";
                }
            }else if(nextState.equals("2190")){
                fieldids = "8563/8558/8557/state/38414/38415/8668/";
                formData = signDate + "@j@" + userSignDetail.getEmpcode() + "@j@" + userSignDetail.getEmpname() + "@j@" + nextState + "@j@" + unit + "@j@" + essaddress + "@j@" + duty + "@j@";
            }else {

                // A null remark is sent as an empty value so that "null" does not go into the form
                // data.
                String remarks = "";
                if(userSignDetail.getRemarks() != null){
                    remarks = userSignDetail.getRemarks();
                }

                // This branch sends the parsed dtStart, not signDate. It also sends location, DSR
                // and attendance type in place of unit, address and duty.
                if (userSignDetail.getProjectname() != null && !userSignDetail.getProjectname().isEmpty()) {
                    fieldids = "8563/8558/8557/38120/39792/38111/38113/state/8668/";
                    formData = dtStart + "@j@" + userSignDetail.getEmpcode() + "@j@" + userSignDetail.getEmpname() + "@j@" + userSignDetail.getProjectname() + "@j@" + userSignDetail.getCurrentlocation() + "@j@" + userSignDetail.getDsr() + "@j@" + userSignDetail.getAttentype() + "@j@" + nextState + "@j@" + remarks + "@j@";
                } else {
                    fieldids = "8563/8558/8557/39792/38111/38113/state/8668/";
                    formData = dtStart + "@j@" + userSignDetail.getEmpcode() + "@j@" + userSignDetail.getEmpname() + "@j@" + userSignDetail.getCurrentlocation() + "@j@" + userSignDetail.getDsr() + "@j@" + userSignDetail.getAttentype() + "@j@" + nextState + "@j@" + remarks + "@j@";
                }
            }



            // The spinner is created only after the form data has been built, so an exception
            // during parsing reaches the catch block without a spinner left open.
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("essapp", Context.MODE_PRIVATE);


            Api api = RetrofitClientInstance.
                    getRetrofitInstance(sharedPreferences.getString("Client_Server_URL", "")).
                    create(Api.class);

            final KProgressHUD hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100)
                    .show();

            hud.setProgress(90);
            // The last argument is passed as an empty string. The form data and field ids travel
            // as separate arguments, not as a multipart body.
            Call<ResponseBody> responseBodyCall = api.buttonSave(sharedPreferences.getString("auth_token", ""), sharedPreferences.getString("cloudCode", ""),
                    String.valueOf(formid), fieldids, onclickid,
                    formData, "");

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                           String lResponse =  response.body().string();
                            // Success is detected only by the word "worker" appearing anywhere in
                            // the response text.
                            if (lResponse.indexOf("worker") > -1) {
                                new AlertDialog.Builder(activity)
                                        .setMessage("successfully")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The activity is closed only when the caller asked
                                                // for a dashboard refresh. Otherwise the dialog is
                                                // simply dismissed.
                                                if(refreshDashBoard) activity.finish();
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                Toast.makeText(activity, "Some thing wrong", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    hud.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                }
            });
        } catch (Exception e) {
            // Parsing or setup failures are logged to Crashlytics in addition to the stack trace.
            e.printStackTrace();
            Crashlytics.logException(e);
               // If buttonsql itself carries a "Please Check" text instead of a SaveNextState
               // call, the user sees the pending meetings/approvals message rather than the
               // generic one.
               if(buttonsql.contains("Please Check")){
                   new AlertDialog.Builder(activity)
                           .setMessage("Please check your pending meetings / Approvals")
                           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           })
                           .create()
                           .show();
               }
               else  {
                   new AlertDialog.Builder(activity)
                           .setMessage("Some Technical Issue")
                           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           })
                           .create()
                           .show();
               }
        }
    }

    /**
     * Fetches the candidate owners for the next state as an HTML fragment, shows them as a pick
     * list, and hands the chosen entry's onclick back to saveNextState. Only the first few
     * arguments, the form id and the field id go into the request. fromState, editids and
     * stateName are kept only to pass along with the pick.
     */
    public static void processStateOwners(final Activity activity,String nextState,String fwdtostates,String statesqls,String allocationtype,String allocateto,int stateownerid,String moduleconditions,int initialiseconditions,int agencyconditions,int formId,String fieldId,String fromState,String editids,String stateName){
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("essapp", Context.MODE_PRIVATE);


        Api api = RetrofitClientInstance.
                getRetrofitInstance(sharedPreferences.getString("Client_Server_URL", "")).
                create(Api.class);

        final KProgressHUD hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();

        hud.setProgress(90);
        // The query sends nextState, the two state strings, the form id and the field id, together
        // with the token and cloud code.
        Call<ResponseBody> responseBodyCall = api.getStateOwner(sharedPreferences.getString("auth_token", ""),sharedPreferences.getString("cloudCode", ""),nextState,fwdtostates,statesqls,String.valueOf(formId),fieldId);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String lResponse = response.body().string();
                        // A response without the "stateownersdiv" marker is treated as a failure.
                        if(lResponse.indexOf("stateownersdiv") > -1) {
                            // The wrapper tags are removed by exact text, including their spacing,
                            // and row tags are dropped. A wrapper that differs even slightly stays
                            // in place and breaks the row parsing below.
                            String fwdtostate = lResponse.replace("<span id=\"stateownersdiv\"   >    <table class=\"menudivform\"   cellspacing=0 cellpadding=0>", "").replace("</table></span>", "").replaceAll("<tr>","").replaceAll("</tr>","");
                            // Each "</td>" ends one owner entry. Trailing empty pieces are dropped
                            // by split, but any other leftover text becomes a row.
                            String[] rows = fwdtostate.split("</td>");
                            List<Dynamicbuttons> dynamicbuttonsList = new ArrayList<>();
                            for(int i=0;i< rows.length;i++){
                                // acquiring onclick javascript
                                String onClick = rows[i].split("onclick=\"")[1].split("\">  <")[0];
                                // The label is whatever follows the javascript:void link up to
                                // "</a>", with the "(0);\">" remainder removed. In the example
                                // above it gives "Name". A row without these markers throws
                                // ArrayIndexOutOfBoundsException, and the catch below shows it as
                                // a toast.
                                String value = rows[i].split("<a href=\"javascript:void")[1].split("</a>")[0].replace("(0);\">","");
                                Dynamicbuttons dynamicbuttons = new Dynamicbuttons();
                                dynamicbuttons.setOnclick(onClick);
                                dynamicbuttons.setValue(value);
                                dynamicbuttonsList.add(dynamicbuttons);
                            }
                            // the user picks the owner; the pick's onclick is the next SaveNextState call
                            String[] values = new String[dynamicbuttonsList.size()];
                            // Labels are copied in row order, so the index of the tapped item
                            // matches dynamicbuttonsList.
                            for (int i = 0; i < values.length; i++) {
                                values[i] = dynamicbuttonsList.get(i).getValue();
                            }
                            // The list is shown after the spinner is dismissed in the same
                            // callback. Nothing is sent until an item is tapped.
                            new AlertDialog.Builder(activity)
                                    .setItems(values, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Argument order maps back to saveNextState's
                                            // parameters: fieldId becomes reportid, editids
                                            // becomes onclickid and stateName becomes unit. This
                                            // mirrors the mapping used when saveNextState called
                                            // here.
                                            saveNextState(activity, dynamicbuttonsList.get(which).getOnclick(), formId, fieldId, fromState, editids, stateName);
                                        }
                                    })
                                    .create()
                                    .show();

                        }else {
                            Toast.makeText(activity, "Some thing wrong", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
                hud.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * Moves a record to the next workflow state described by a SaveNextState(...) string. It
     * parses the string the same way signInOut does. Unlike signInOut, parse errors such as fewer
     * than eight values or a non-numeric owner id are not caught here and reach the caller.
     */
    public static void saveNextState(final Activity activity, String buttonsql, int formid, String reportid, String fromState, String onclickid, String unit)  {
        String buttonsSQLArray = buttonsql.indexOf("SaveNextState") > -1 ? buttonsql.split("SaveNextState")[1].replace("(", "").replace(");", "") : buttonsql;
        String[] buttonsqlList = buttonsSQLArray.split(",");
        String nextState = buttonsqlList[0].replaceAll("'", "");
        String statesql1 = buttonsqlList[1].replaceAll("'", "");
        String statesql2 = buttonsqlList[2].replaceAll("'", "");
        String allocationtype = buttonsqlList[3].replaceAll("'", "");
        String allocateto = buttonsqlList[4].replaceAll("'", "");
        int stateownerid = !"".equals(buttonsqlList[5].replaceAll("'", "")) ? Integer.parseInt(buttonsqlList[5].replaceAll("'", "")) : 0;
        String moduleconditions = buttonsqlList[6].replaceAll("'", "");
        int initiationconditions = !"".equals(buttonsqlList[7].replaceAll("'", "")) ? Integer.parseInt(buttonsqlList[7].replaceAll("'", "")) : 0;
        int agencyconditions = buttonsqlList.length == 9 ? Integer.parseInt(buttonsqlList[8].replaceAll("'", "")) : 0;
        // TOSELECT means an owner must be chosen first. This path returns right after queuing the
        // owner lookup, and the actual save happens only when the user picks an entry.
        if(allocationtype.equals("TOSELECT")){
            // the owner of the next state has to be picked from a list
            processStateOwners(activity, nextState, statesql1, statesql2, allocationtype, allocateto, stateownerid, moduleconditions, initiationconditions, agencyconditions, formid, reportid, fromState, onclickid,unit);
        }else {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // reportid is repeated as fieldId, fieldid, idselected and idhidden, and formid as
            // both formid and id. moduleconditions and initialiseids are sent empty, whatever was
            // parsed.
            multipartBody.addFormDataPart("reportid", reportid)
                    .addFormDataPart("nextState", nextState)
                    .addFormDataPart("fromState", fromState)
                    .addFormDataPart("formid", String.valueOf(formid))
                    .addFormDataPart("id", String.valueOf(formid))
                    .addFormDataPart("fieldId", reportid)
                    .addFormDataPart("fieldid", reportid)
                    .addFormDataPart("matchingFields", "")
                    .addFormDataPart("changednamevalues", "")
                    .addFormDataPart("allocationtype",allocationtype)
                    .addFormDataPart("allocateto",allocateto)
                    .addFormDataPart("stateownerid", String.valueOf(stateownerid))
                    .addFormDataPart("moduleconditions","")
                    .addFormDataPart("editids", onclickid)
                    .addFormDataPart("jvals", unit + nextState + "@j@")
                    .addFormDataPart("initialiseids",  "" )
                    .addFormDataPart("idselected", reportid)
                    .addFormDataPart("idhidden", reportid);




            MultipartBody finalBody = multipartBody.build();

            final SharedPreferences sharedPreferences = activity.getSharedPreferences("essapp", Context.MODE_PRIVATE);


            Api api = RetrofitClientInstance.
                    getRetrofitInstance(sharedPreferences.getString("Client_Server_URL", "")).
                    create(Api.class);

            final KProgressHUD hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100)
                    .show();

            hud.setProgress(90);
            // onclickid is sent as the edit ids argument, and reportid as the record id.
            Call<ResponseBody> responseBodyCall = api.saveNextState(sharedPreferences.getString("auth_token", ""), sharedPreferences.getString("cloudCode", ""), String.valueOf(formid),
                    onclickid, reportid, unit + nextState + "@j@", "", finalBody);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {

                            String lResponse = response.body().string();
                            // As in signInOut, success depends on the response text containing
                            // "worker".
                            if (lResponse.indexOf("worker") > -1) {
                                new AlertDialog.Builder(activity)
                                        .setMessage("successfully")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // After a successful transition the calling activity
                                                // is always closed once the dialog is confirmed.
                                                activity.finish();
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                Toast.makeText(activity, "Some thing wrong", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    hud.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Shows the Throwable's own message, not the shared errorMessage. That message
                    // can be null, depending on the exception.
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                }
            });
        }
    }

    /**
     * Returns true only if the string parses as a java.net.URL and that URL also converts to a
     * URI. Any exception during either step, including a null string, gives false.
     */
    public static boolean isValid(final String url) {
        try {
            new URL(url).toURI();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

}
