package com.brilerio.qrscanner.model;

/**
 * A company server as Api.getServer lists it; field names are the reply's JSON keys.
 */
public class ServerPojo {

    private String Client_Logo_For_Login_Screen;
    private String Mobile_Client_Name;
    private String Client_Server_URL;
    private String Cloud_Code;

    public String getClient_Logo_For_Login_Screen() {
        return Client_Logo_For_Login_Screen;
    }

    public String getMobile_Client_Name() {
        return Mobile_Client_Name;
    }

    public String getClient_Server_URL() {
        return Client_Server_URL;
    }

    public String getCloud_Code() {
        return Cloud_Code;
    }
}

