/*
 * Holds the profile fields that Gson fills from the user info reply by matching field names to
 * JSON keys. It has getters only, so its values come solely from parsing.
 */
package com.brilerio.qrscanner.model;

/**
 * The logged-in user as Api.getUserInfo returns it; field names are the reply's JSON keys.
 */
public class UserInfoModel {

    /**
     * MainActivity copies this into Constants.userId for sale bill scans.
     */
    private String userid;
    private String username;
    private String employeeCode;
    private String employeeOrg;
    private String employeeName;
    private String reportingManager;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeOrg() {
        return employeeOrg;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getReportingManager() {
        return reportingManager;
    }
}

