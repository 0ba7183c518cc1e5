/*
 * Shows the logged-in user's profile and sends scanned QR codes to the company server. At creation
 * it builds a four-entry drawer, opens it, and fetches the user info using the auth token and
 * cloud code that login left in the "essapp" preferences. The reply fills the profile text and
 * Constants.userId. startScan and selesBillstartScan launch the ZXing scanner and record in
 * salesBillScan which kind was asked for. onActivityResult then sends the scanned text to one of
 * two endpoints depending on that flag. Every request builds a new Retrofit client from the stored
 * server URL.
 */
package com.brilerio.qrscanner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.adapter.Draweradapter;
import com.brilerio.qrscanner.endpoint.Api;
import com.brilerio.qrscanner.endpoint.RetrofitClientInstance;
import com.brilerio.qrscanner.model.MenuModel;
import com.brilerio.qrscanner.model.UserInfoModel;
import com.brilerio.qrscanner.utils.Constants;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen after login: the user's profile, and a drawer with Profile, QR Scan, Bar Code and
 * Sale Bill QR Code.
 */
public class MainActivity extends Activity {

    // Sent as the type of every scan, so the server knows the code came from this app.
    private static final String SCAN_TYPE = "android";

    private TextView tvProfile;
    /**
     * Set before each scan and read when its result comes back. When true, the sale bill endpoint
     * is used, which also sends Constants.userId.
     */
    private boolean salesBillScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvProfile = findViewById(R.id.tv_profile);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        List<MenuModel> menu = new ArrayList<>();
        menu.add(new MenuModel("Profile", R.drawable.ic_menu_profile));
        menu.add(new MenuModel("QR Scan", R.drawable.ic_menu_qr_scan));
        menu.add(new MenuModel("Bar Code", R.drawable.ic_menu_bar_code));
        menu.add(new MenuModel("Sale Bill QR Code", R.drawable.ic_menu_sale_bill));
        RecyclerView rvDrawer = findViewById(R.id.rv_drawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        rvDrawer.setAdapter(new Draweradapter(this, menu, drawerLayout));
        // The drawer starts open, so the menu is the first thing shown.
        drawerLayout.openDrawer(GravityCompat.START);

        setUserData();
    }

    /**
     * Builds a new client on every call from the stored URL. An empty stored URL makes Retrofit's
     * baseUrl throw.
     */
    private Api api() {
        return RetrofitClientInstance.getRetrofitInstance(getSharedPreferences("essapp", Context.MODE_PRIVATE)
                .getString("Client_Server_URL", "")).create(Api.class);
    }

    /**
     * Fetches the profile again each time it runs. A null body, which includes non-2xx replies,
     * shows a toast and leaves the old text and Constants.userId unchanged.
     */
    public void setUserData() {
        SharedPreferences pref = getSharedPreferences("essapp", Context.MODE_PRIVATE);
        api().getUserInfo(pref.getString("auth_token", ""), pref.getString("cloudCode", ""))
                .enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel user = response.body();
                if (user == null) {
                    Constants.tostMessage(MainActivity.this, "Some thing wrong");
                    return;
                }
                // The sale bill scan sends Constants.userId; until this reply arrives, that scan
                // sends whatever value the field held before.
                Constants.userInfoModel = user;
                Constants.userId = user.getUserid();
                tvProfile.setText("Name: " + user.getEmployeeName()
                        + "\nEmployee code: " + user.getEmployeeCode()
                        + "\nOrganisation: " + user.getEmployeeOrg()
                        + "\nReporting manager: " + user.getReportingManager());
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                Constants.tostMessage(MainActivity.this, Constants.errorMessage);
            }
        });
    }

    public void startScan() {
        scan(false);
    }

    public void selesBillstartScan() {
        scan(true);
    }

    /**
     * The flag is set before the scanner starts so that onActivityResult, which runs later, knows
     * which endpoint to call. The scanner accepts only QR codes.
     */
    private void scan(boolean salesBill) {
        salesBillScan = salesBill;
        new IntentIntegrator(this)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not the scanner's; those go to the
        // superclass unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Null contents mean the scan was cancelled, so nothing is sent.
        if (result.getContents() == null) {
            Constants.tostMessage(this, "Scan cancelled");
            return;
        }
        // The scanned text is the web page's OTP.
        SharedPreferences pref = getSharedPreferences("essapp", Context.MODE_PRIVATE);
        String token = pref.getString("auth_token", "");
        String cloudCode = pref.getString("cloudCode", "");
        // Both calls send the token, cloud code, scanned text and type. Only the sale bill call
        // adds the user id.
        Call<ResponseBody> call = salesBillScan
                ? api().qrCodeSelesBillScanenew(token, cloudCode, result.getContents(), SCAN_TYPE, Constants.userId)
                : api().qrCodeScanenew(token, cloudCode, result.getContents(), SCAN_TYPE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The reply body is shown as it is and is the user's only feedback. If reading
                    // the body fails, the exception text is shown instead.
                    Constants.tostMessage(MainActivity.this, response.body() != null ? response.body().string() : "Some thing wrong");
                } catch (Exception e) {
                    Constants.tostMessage(MainActivity.this, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.tostMessage(MainActivity.this, Constants.errorMessage);
            }
        });
    }
}
