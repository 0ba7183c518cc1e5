/*
 * Reports whether the system connectivity service has any active network at all, without checking
 * whether that network can reach the internet.
 */
package com.brilerio.qrscanner.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;

public class connectivity  {
    Context context;

    public  connectivity(Context context)
    {
        this.context=context;

    }
    public  boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
