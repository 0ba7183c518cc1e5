/*
 * Holds one sign-in record read by Gson, each field filled from the JSON key of the same name. It
 * has no setters or constructor, so any key missing from the reply leaves its field null.
 */
package com.brilerio.qrscanner.model;

/**
 * An employee's sign-in record as Api.userDetail returns it; field names are the reply's JSON keys.
 */
public class UserSignDetail {

    private String reportid;
    private String date;
    private String projectname;
    private String empcode;
    private String empname;
    private String remarks;
    private String currentlocation;
    private String dsr;
    private String attentype;

    public String getReportid() {
        return reportid;
    }

    public String getDate() {
        return date;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getEmpname() {
        return empname;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCurrentlocation() {
        return currentlocation;
    }

    public String getDsr() {
        return dsr;
    }

    public String getAttentype() {
        return attentype;
    }
}

