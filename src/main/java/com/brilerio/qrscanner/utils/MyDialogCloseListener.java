/*
 * Callback interface that receives a closed dialog together with a Calendar value.
 */
package com.brilerio.qrscanner.utils;

import android.content.DialogInterface;

import java.util.Calendar;

public interface MyDialogCloseListener {

    void handleDialogClose(DialogInterface dialog, Calendar calendar);
}
