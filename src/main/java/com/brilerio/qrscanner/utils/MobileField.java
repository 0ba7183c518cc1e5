/*
 * Holds server settings in static fields set by the constructor, offers several methods that only
 * return an empty string, and builds encoded value strings for SQL-driven fields.
 * replacesqllistapp turns a field spec and the text in an EditText into a string separated by @j@
 * and @jj@, using the static mandatory list to blank out entries. checkadcombo and combofiled read
 * the token, cloud code and server URL from the essapp preferences and make blocking Retrofit
 * calls for search results and drop-down lists.
 */
package com.brilerio.qrscanner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerio.qrscanner.endpoint.Api;
import com.brilerio.qrscanner.endpoint.RetrofitClientInstance;
import com.brilerio.qrscanner.model.DropDownTypeModel;
import com.brilerio.qrscanner.model.ProjectSearchModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MobileField {
    public static int dcombocounter;
    /**
     * These are static, so each new MobileField overwrites the values for all code reading them;
     * replacesqllistapp reads mandatory, while the two network calls take their settings from
     * preferences.
     */
    public static String baseurl="";
    public static  String cloudcode="";
    public static  String token="";
    public static String mandatory="";
    public MobileField(String baseurl, String cloudCode, String token, String mandatory){
        MobileField.baseurl=baseurl;
        MobileField.cloudcode=cloudCode;
        MobileField.token=token;
        MobileField.mandatory=mandatory;


    }

    /**
     * This method and the others down to SaveNextState each return an empty string and do nothing
     * else.
     */
    public static String evaluatefunction(){
        return "";
    }

    public static String evaluatesql(){
        return "";
    }

    public static String loaddcombo(){
        return "";
    }
    public static String checkrepeats(){
        return "";
    }
    public static String clearfieldids(){
        return "";
    }
    public static String formattimefield(){
        return "";
    }
    public static String checkhideshow(){
        return "";
    }
    public static String opendff(){
        return "";
    }
    public static String load(){
        return "";
    }


    public static String SaveNextState(String currentstate,String formid,String recordid,String record,String evaluate,
                                       int activityID ,String mode,String attresponse,int onlysave){
        return "";
    }

    public static String replacesqllistapp(
                                            Context context, String fldid, String reptblid, String sqlall, boolean changeblankval, EditText edittextt ) {


        String srchval;

        String value="";
        if(sqlall != ""){
            // The same text is used for every field of every entry.
            srchval=edittextt.getText().toString();

            String[] sqlall_arr = sqlall.split(";", -1);
            String sqlfieldselected="";
            for (int i =0;i<sqlall_arr.length-1;i++){

                String aval = sqlall_arr[i];

                // An entry without @@ makes aval_arr[1] throw, and nothing here catches it.
                String[] aval_arr=aval.split("@@");

                String DBcolarr=aval_arr[0];
                String sqlfieldselectedecnc=aval_arr[1];

                String[] sqlfieldselectedarr=sqlfieldselectedecnc.split("/", -1);

                sqlfieldselected="";

                for (int ikm =0;ikm<sqlfieldselectedarr.length-1;ikm++){
                    String aval1 = sqlfieldselectedarr[ikm];
                    // The ERROR marker ends this entry after a toast, keeping the fields already
                    // added to it.
                    if("ERROR".equals(aval1)){
                        Toast.makeText(context,"There is a small ERROR in SQL query of this field.", Toast.LENGTH_LONG).show();
                        break;

                    }
                    // aval1 counts as mandatory when mandatory starts with it plus '/', holds it
                    // between slashes, or holds it after '_' with or without the reptblid suffix;
                    // with mandatory A/B/, field B matches through /B/. The entry's own column is
                    // exempt.
                    if ((mandatory.indexOf(aval1 + "/") == 0 | mandatory.indexOf("/" + aval1 + "/") > -1 | mandatory.indexOf("_" + aval1 + "/") > -1 | mandatory.indexOf("_" + aval1 + reptblid + "/") > -1 )
                            && srchval.isEmpty() && !aval1.equals(DBcolarr)) {
                        // mandatory field left blank: nothing is sent for this entry
                        sqlfieldselected="";
                        break;
                    }

                    // The entry's own column is sent as a bare @j@ unless changeblankval is true.
                    if(aval1.equals(DBcolarr) && !changeblankval){
                        sqlfieldselected = sqlfieldselected + "@j@";
                    } else {
                        String formattedval = srchval;
                        // Text from a three-space --- marker onward is dropped, so abc   --- 12
                        // becomes abc.
                        if(srchval.indexOf("   ---") > -1){
                            formattedval = srchval.split("   ---")[0].trim();
                        }

                        // yyyy-MM-ddTtime becomes dd/MM/yyyy time; a value with no time passes unchanged
                        String srchval_arr[]=formattedval.split("T");
                        String srch_date=srchval_arr[0];
                        String srch_time=srchval_arr.length > 1 ? srchval_arr[1] : "";
                        if(srch_date.indexOf("-") > -1 && !srch_time.isEmpty()){
                            String[] srch_date_arr=srch_date.split("-");
                            formattedval = srch_date_arr[2]+"/"+srch_date_arr[1]+"/"+srch_date_arr[0] + " "+srch_time;

                        }

                        // URLEncoder.encode turns spaces into '+', which is then replaced by %20,
                        // so x y becomes x%20y.
                        sqlfieldselected = sqlfieldselected + URLEncoder.encode(formattedval).replace("+", "%20").replace("&", "%26") + "@j@" ;
                    }
                }
                // An entry emptied by the mandatory rule still adds its @jj@, so entry positions
                // are kept.
                value = value + sqlfieldselected + "@jj@"  ;
            }

        }



        return value;}

    /**
     * Settings come from the essapp preferences, not the static fields; the local cloudcode hides
     * the static one. execute blocks, so this must run off the main thread. On any exception the
     * empty list is returned, and body() is null when the response is not successful.
     */
    public static List<ProjectSearchModel> checkadcombo(Context context, String listname, String html_id, String display, AutoCompleteTextView autoCompleteTextView) {


        List<ProjectSearchModel> data = new ArrayList<>();

        try {


            SharedPreferences pref = context.getSharedPreferences("essapp", Context.MODE_PRIVATE);
            String authToken = pref.getString("auth_token", "");
            String cloudcode = pref.getString("cloudCode", "");
            String Client_Server_URLValue = pref.getString("Client_Server_URL", "");
            Api service = RetrofitClientInstance.getRetrofitInstance(Client_Server_URLValue).create(Api.class);

            // The current text of autoCompleteTextView is passed as the first argument.
            Call<List<ProjectSearchModel>> call = service.availability(
                    autoCompleteTextView.getText().toString(),
                    authToken, cloudcode);
            data = call.execute().body();

        } catch (Exception e) {
            Log.d("HUS", "EXCEPTION " + e);
        }

        return data;
    }
    /**
     * Same preference reads, blocking call and error handling as checkadcombo, passing listname to
     * getDropDownList.
     */
    public static List<DropDownTypeModel> combofiled(Context context, String listname) {

        List<DropDownTypeModel> data = new ArrayList<>();
        try {
            SharedPreferences pref = context.getSharedPreferences("essapp", Context.MODE_PRIVATE);
            String authToken = pref.getString("auth_token", "");
            String cloudcode = pref.getString("cloudCode", "");
            String Client_Server_URLValue = pref.getString("Client_Server_URL", "");
            Api service = RetrofitClientInstance.getRetrofitInstance(Client_Server_URLValue).create(Api.class);
            Call<List<DropDownTypeModel>> call = service.getDropDownList(authToken, cloudcode, listname);
            data = call.execute().body();

        } catch (Exception e) {
            Log.d("HUS", "EXCEPTION " + e);
        }
        return data;




    }
}
