/*
 * Fills one list row per server entry with its logo, fetched by Picasso from a fixed base address,
 * and with its mobile client name.
 */
package com.brilerio.qrscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.model.ServerPojo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends ArrayAdapter<ServerPojo> {

    private Context mContext;
    private List<ServerPojo> serverList = new ArrayList<>();

    public MyAdapter(@NonNull Context context, ArrayList<ServerPojo> list) {
        // Resource id 0 is passed because getView inflates listview_item itself instead of relying
        // on ArrayAdapter's default view.
        super(context, 0 , list);
        mContext = context;
        serverList = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses a row handed back by the list view and inflates a new one only when none is
        // given.
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.listview_item,parent,false);

        ServerPojo currentServer = serverList.get(position);


        ImageView image = listItem.findViewById(R.id.image_item);
        String url = "https://app-server.example/strategicerp/";

        // A logo path of "logo.png" yields the base address followed by "logo.png"; if loading
        // fails, logo_c is shown instead.
        String imageUrl = url + currentServer.getClient_Logo_For_Login_Screen();
        Picasso.with(mContext).load(imageUrl).error(R.drawable.logo_c).into(image);


        TextView mobileClientName = listItem.findViewById(R.id.tvtext_item);
        mobileClientName.setText(currentServer.getMobile_Client_Name());

        return listItem;
    }
}
