/*
 * Shows long toasts, and splits an HTML string on closing span tags before reading each span's
 * first quoted attribute and inner text with a few script-text substitutions. processStateChange
 * runs splitTextIntoSpan and passes its pieces to replaceExistingWithNewHtml.
 */
package com.brilerio.qrscanner.utils;

import android.content.Context;
import android.widget.Toast;

public class AjaxRequest {

    public static void flashmessage(Context context, String error) {

        Toast.makeText(context,error, Toast.LENGTH_LONG).show();



    }

    public static void showmessage (Context context,String string) {

        Toast.makeText(context,string, Toast.LENGTH_LONG).show();


    }

    /**
     * Shows errmsg as a toast and returns an empty string, so it adds nothing to any string it is
     * joined into.
     */
    public static String getFormAsString(Context context, String errmsg) {
        Toast.makeText(context,errmsg, Toast.LENGTH_LONG).show();


        return "";
    }


    /**
     * Math.floor(Math.random() * 1111.0) is a double from 0.0 to 1110.0, so the text reads like
     * &random=537.0; getfields is shown as a toast, not appended.
     */
    public static void retrieveURL(Context context,String ajax_file, String getfields) {
        // random parameter keeps the request from being served from cache
        String ajax_now = ajax_file + "&random=" + Math.floor((Math.random() * 1111.0))+ getFormAsString(context,getfields);
    }
    public static void retrieveString3(Context context,String s, String msg, String msg1) {

    }



    public static void processStateChange(String inn) {
        String[] splitedstuff;

        splitedstuff = splitTextIntoSpan(inn);

        replaceExistingWithNewHtml(splitedstuff);


    }


    public static String[] splitTextIntoSpan(String sIn){
        int pos = 0;
        String sSpan = "</span>";
        // The split drops trailing empty pieces, so input ending in </span> yields no empty last
        // piece.
        String[] sIn2 = sIn.split(sSpan);
        for(int i=sIn2.length-1;i>=0;i--){

            pos = sIn2[i].indexOf("<span") ;
            // A pos of 0 means the piece already starts with the tag, and -1 means it has none;
            // both are kept unchanged. For example, ab<span id="x">hi becomes <span id="x">hi.
            if(pos > 0){
                // drop any text before the opening span tag
                sIn2[i] = sIn2[i].substring(pos);
            }
        }
        return sIn2;
    }


    public static void  replaceExistingWithNewHtml(String[] sIn3) {
        String sid;
        String innerHTML;
        for (int i = sIn3.length - 1; i >= 0; i--) {
            if (sIn3[i].indexOf("<span") > -1) {
                // first quoted attribute value of the span
                int sidEnd = sIn3[i].indexOf("\"", sIn3[i].indexOf("\"") + 1);
                // With no first quote, indexOf gives -1 and the search starts at 0; sid is empty
                // when no closing quote is found. For example, <span id="s1">x gives sid s1 and
                // innerHTML x.
                sid = sidEnd > -1 ? sIn3[i].substring(sIn3[i].indexOf("\"") + 1, sidEnd) : "";
                innerHTML = sIn3[i].substring(sIn3[i].indexOf(">") + 1);
                innerHTML = innerHTML.replace("listspan", "span");


                if (innerHTML.indexOf("document.getElementById('myIframe').contentWindow.") > -1) {
                    //Replace string
                    innerHTML = innerHTML.replace("document.getElementById('myIframe').contentWindow.", "");


                }

                if (innerHTML.indexOf("alert(") > -1) {
                    innerHTML = innerHTML.replace("alert(", "top.alertc(");


                }


            }
        }


    }

}
