/*
 * Runs a three-step login. The mobile number goes to AppConfig.BASE_URL, which lists the user's
 * company servers. Tapping a server stores its URL and cloud code in the "essapp" preferences and
 * asks that server for an OTP. The login button then sends the number and OTP to the stored server
 * and saves the reply body as the auth token. The preferences carry state from the server tap to
 * the login call, so login refuses to run until a server has been chosen. Each request is
 * asynchronous through Retrofit and reports its outcome with a toast. A non-empty token opens
 * MainActivity and finishes this screen.
 */
package com.brilerio.qrscanner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.adapter.MyAdapter;
import com.brilerio.qrscanner.connectivity.connectivity;
import com.brilerio.qrscanner.endpoint.Api;
import com.brilerio.qrscanner.endpoint.AppConfig;
import com.brilerio.qrscanner.endpoint.RetrofitClientInstance;
import com.brilerio.qrscanner.model.ServerPojo;
import com.brilerio.qrscanner.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login: the mobile number lists the user's company servers, a tap on one asks it for an OTP, and
 * the OTP gives the auth token that every later call sends.
 */
public class LoginActivityNew extends Activity {

    private EditText etMobile;
    private EditText etOtp;
    private ListView lvServers;
    /**
     * Replaced as a whole by each non-empty server reply, and the adapter is built from that same
     * list, so ListView positions index straight into it.
     */
    private ArrayList<ServerPojo> servers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.et_mobile);
        etOtp = findViewById(R.id.et_otp);
        lvServers = findViewById(R.id.lv_servers);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServers();
            }
        });
        lvServers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches an index in servers because the adapter and the list are
                // set together in getServers.
                selectServer(servers.get(position));
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Both guards run before any request: an empty trimmed number or no connection shows a toast
     * and sends nothing. A null or empty reply counts as no companies and leaves any earlier list
     * on screen.
     */
    private void getServers() {
        String mobile = etMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            Constants.tostMessage(this, "Please enter mobile number");
            return;
        }
        if (!new connectivity(this).isNetworkConnected()) {
            Constants.tostMessage(this, Constants.errorMessage);
            return;
        }
        // The lookup uses the fixed base URL because no company server is known until this reply
        // arrives.
        RetrofitClientInstance.getRetrofitInstance(AppConfig.BASE_URL).create(Api.class)
                .getServer(mobile).enqueue(new Callback<List<ServerPojo>>() {
            @Override
            public void onResponse(Call<List<ServerPojo>> call, Response<List<ServerPojo>> response) {
                if (response.body() != null && !response.body().isEmpty()) {
                    servers = new ArrayList<>(response.body());
                    lvServers.setAdapter(new MyAdapter(LoginActivityNew.this, servers));
                } else {
                    Constants.tostMessage(LoginActivityNew.this, "No company found for this number");
                }
            }

            @Override
            public void onFailure(Call<List<ServerPojo>> call, Throwable t) {
                Constants.tostMessage(LoginActivityNew.this, Constants.errorMessage);
            }
        });
    }

    private void selectServer(ServerPojo server) {
        String url = server.getClient_Server_URL();
        // Retrofit needs a base URL ending in '/', so a listed URL such as ".../acme" is stored
        // and used as ".../acme/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // commit() writes synchronously, so the URL and cloud code are stored before the OTP
        // request goes out and before login() reads them. Tapping another server overwrites both
        // values.
        getSharedPreferences("essapp", Context.MODE_PRIVATE).edit()
                .putString("Client_Server_URL", url)
                .putString("cloudCode", server.getCloud_Code())
                .commit();
        // The number is read again from the field here, so an edit made after the servers were
        // listed changes where the OTP is sent.
        RetrofitClientInstance.getRetrofitInstance(url).create(Api.class)
                .getOtp(etMobile.getText().toString().trim(), server.getCloud_Code())
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP success counts as sent; the reply body is not read.
                Constants.tostMessage(LoginActivityNew.this, response.isSuccessful() ? "OTP sent" : "Some thing wrong");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.tostMessage(LoginActivityNew.this, Constants.errorMessage);
            }
        });
    }

    /**
     * Only the stored server URL is checked. The number and OTP fields are sent as they are, even
     * when empty.
     */
    private void login() {
        final SharedPreferences pref = getSharedPreferences("essapp", Context.MODE_PRIVATE);
        if (pref.getString("Client_Server_URL", "").isEmpty()) {
            Constants.tostMessage(this, "Please select your company");
            return;
        }
        // No Firebase project is set up in this build, so there is no device token to send.
        RetrofitClientInstance.getRetrofitInstance(pref.getString("Client_Server_URL", "")).create(Api.class)
                .validatedOtp(etMobile.getText().toString().trim(), etOtp.getText().toString().trim(), "", "",
                        pref.getString("cloudCode", ""))
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The token is the whole reply body, trimmed, so a body of "token-42\n" stores
                // "token-42". A null body, which includes non-2xx replies, or a read error leaves
                // the token empty.
                String token = "";
                try {
                    if (response.body() != null) {
                        token = response.body().string().trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty token counts as a wrong OTP, even on an empty 200 reply, and keeps this
                // screen open.
                if (token.isEmpty()) {
                    Constants.tostMessage(LoginActivityNew.this, "Invalid OTP");
                    return;
                }
                // Written before MainActivity starts, because MainActivity reads auth_token from
                // these preferences while it is being created.
                pref.edit().putString("auth_token", token).commit();
                startActivity(new Intent(LoginActivityNew.this, MainActivity.class));
                // Finishing removes the login screen, so Back from MainActivity does not return
                // here.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.tostMessage(LoginActivityNew.this, Constants.errorMessage);
            }
        });
    }
}
