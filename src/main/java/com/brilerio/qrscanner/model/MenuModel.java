package com.brilerio.qrscanner.model;

/**
 * One drawer entry: its label and its icon's drawable id.
 */
public class MenuModel {

    public String menuName;
    public int icon;

    public MenuModel(String menuName, int icon) {
        this.menuName = menuName;
        this.icon = icon;
    }
}
