/*
 * One item of the floating menu, read by fastjson from the server's "center" array. is_show and
 * badge are 1 to show the item and its badge; base_url is what a tap opens.
 */
package com.ixtano.hc.m;

/**
 * 悬浮菜单项
 */
public class BallMenuModel {

    private int is_show;
    private int badge;
    private String icon;
    private String menu_name;
    private String base_url;

    public BallMenuModel() {
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }
}
