package com.brilerio.qrscanner.model;

/**
 * One row of a daily status report as Api.getDsrList returns it; field names are the reply's JSON keys.
 */
public class DsrModel {

    private String id;
    private String timespent;
    private String subprojectc;
    private String worktype;
    private String workdesc;
    private String dsrdate;

    public String getId() {
        return id;
    }

    public String getTimespent() {
        return timespent;
    }

    public String getSubprojectc() {
        return subprojectc;
    }

    public String getWorktype() {
        return worktype;
    }

    public String getWorkdesc() {
        return workdesc;
    }

    public String getDsrdate() {
        return dsrdate;
    }
}

