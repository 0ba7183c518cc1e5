/*
 * Posts a registration id to a login endpoint whose query carries a mobile number and OTP, and
 * returns a message describing the outcome. The URL is built on a base supplied by the caller and
 * opened as a POST with 15-second timeouts. regId is written as the body. Status 200 maps to a
 * success message, while any other status or an I/O error maps to a failure message. The URL and
 * result are kept in instance fields, so concurrent calls on one instance overwrite each other's
 * values.
 */
package com.brilerio.qrscanner.connectivity;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShareExternalServer {

    public static final String APP_SERVER_URL = "APP_SERVER_PLACEHOLDER"  ;

    String result ;
    String  server_url ;
    Map paramsMap;
    String result1 ;
    Boolean islogin;
    /**
     * Does blocking network I/O, so Android requires it to run off the main thread.
     */
    public String shareRegIdWithAppServer(final Context context,String regId,String ur,String mobileno ,String otp ) {

        try {
            // mobileno and otp are URL-encoded, so characters such as '&' or spaces stay in their
            // values. gcmid stays empty, and regId travels in the body.
            server_url = ur + "/login.do?actn=generateotpapp&token=newtokencustomer&mobileno="+ URLEncoder.encode(mobileno, "UTF-8") +"&otp="+URLEncoder.encode(otp, "UTF-8")+"&gcmid=";
            // Cleared on every call so that no message from an earlier call is returned.
            result = "";
            paramsMap = new HashMap();


            Log.d("AppUtil","URL  " + maskOtp(server_url));
        } catch (Exception e){
            Log.e("AppUtil","URL  Error: "+e);
        }

        URL url;
        try {
            // throws if the URL is malformed
            new URL(server_url);
            try {
                url = new URL(server_url);
            } catch (MalformedURLException e) {
                Log.e("AppUtil","URL Connection Error: "+ maskOtp(server_url), e);
                result = "Invalid URL: " + server_url;
                url = null;
            }

        } catch (IOException e) {
            result =  "Post Failure. Error in sharing with App Server.";
            Log.e("AppUtil","Error in sharing with App Server: "+ e);
            return result;
        }

                HttpURLConnection conn = null;


            try {
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");        // SET METHOD: POST

                    // The body must be written and closed before getResponseCode, which sends the
                    // request and waits for the reply.
                    OutputStream os1 = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os1, "UTF-8"));
                    writer.write(regId);
                    writer.flush();
                    writer.close();
                    os1.close();

                    int status = conn.getResponseCode();
                    if (status == 200) {
                        result = "RegId shared with Application Server. RegId: " + regId;
                        Log.d("ShareExternalServer", result);
                        Log.d("ShareExternalServer","Server_Url" + maskOtp(server_url));
                    } else {
                        result = "Post Failure. Status: " + status;
                        Log.d("ShareExternalServer", result);
                    }


                }  finally {
                    // Runs whether the exchange succeeded or threw, releasing the connection in
                    // both cases.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (IOException e) {
                result =  "Post Failure. Error in sharing with App Server.";
                Log.e("AppUtil","Error in sharing with App Server: "+ e);
            }


        return result;
    }

    // Hides the OTP value so it does not end up in the log
    private static String maskOtp(String url) {
        // For example "...&otp=4821&gcmid=" becomes "...&otp=***&gcmid="; the match stops at the
        // next '&', and null passes through unchanged.
        return url == null ? null : url.replaceAll("&otp=[^&]*", "&otp=***");
    }
}
