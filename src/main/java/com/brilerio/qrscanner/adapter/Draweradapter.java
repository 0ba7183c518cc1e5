/*
 * Binds a list of menu entries to drawer rows, each showing the entry's name in upper case with
 * its icon and a font read from the assets folder. A tap on a row's label compares that entry's
 * name, ignoring case, against fixed labels and calls the matching method on the hosting activity,
 * then closes the drawer from its start edge. The activity passed in must be a MainActivity,
 * because the matched branches cast to it. The list is held by reference, so the row count follows
 * whatever the caller later puts in it.
 */
package com.brilerio.qrscanner.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.activity.MainActivity;
import com.brilerio.qrscanner.model.MenuModel;

import java.util.List;

public class Draweradapter extends RecyclerView.Adapter<Draweradapter.myViewHolder> {

    List<MenuModel> mData;
    private Activity context;
    private DrawerLayout drawerLayout;

    private static final int REQUEST_CODE_SALARYSLIP = 1;
    private static final int REQUEST_CODE_ATTENDANCE = 2;

    public Draweradapter(Activity context, List<MenuModel> mData, DrawerLayout drawerLayout) {

        this.context = context;
        this.mData = mData;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_drawer, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myViewHolder viewHolder, final int position) {
        viewHolder.nav.setText(mData.get(position).menuName.toUpperCase());
        viewHolder.iv_menu_icon.setImageResource(mData.get(position).icon);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Titillium-Regular.otf");
        viewHolder.nav.setTypeface(typeFace);


        // The listener sits on the label, not the whole row, and captures the position at bind
        // time; it reads the entry again on each tap.
        viewHolder.nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that matches no label, such as "Settings", skips every branch and only
                // closes the drawer.
                if ("Profile".equalsIgnoreCase(mData.get(position).menuName)) {
                    ((MainActivity) context).setUserData();
                }  else if ("QR Scan".equalsIgnoreCase(mData.get(position).menuName)) {
                    ((MainActivity) context).startScan();

                } else if("Bar Code".equalsIgnoreCase(mData.get(position).menuName)){
                    // "Bar Code" has no action; only the drawer is closed

                }
                else if("Sale Bill QR Code".equalsIgnoreCase(mData.get(position).menuName)){
                    ((MainActivity) context).selesBillstartScan();

                }

                // Reached for every name, matched or not, so the drawer always closes after a tap.
                drawerLayout.closeDrawer(GravityCompat.START);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class myViewHolder extends RecyclerView.ViewHolder {
        private TextView nav;
        private ImageView iv_menu_icon;

        public myViewHolder(View itemView) {
            super(itemView);

            nav = itemView.findViewById(R.id.lblListHeader);
            iv_menu_icon = itemView.findViewById(R.id.iv_menu_icon);
        }
    }




}
