/*
 * One line of the login dialog's notice marquee, read by fastjson from the config's "broadcast"
 * array: the text to show and the link a tap opens.
 */
package com.ixtano.hc.m;

/**
 * 公告滚动条信息
 */
public class NoticeModel {

    private String title;
    private String url;

    public NoticeModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
