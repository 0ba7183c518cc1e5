package com.brilerio.qrscanner.model;

/**
 * A button read from the server's HTML: its label and the script that its onclick runs.
 */
public class Dynamicbuttons {

    private String onclick;
    private String value;

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
