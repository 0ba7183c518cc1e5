/*
 * Callback interface for click and long-click events, carrying the view and item position.
 */
package com.brilerio.qrscanner.utils;

import android.view.View;

public interface RecyclerClick_Listener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);

}
