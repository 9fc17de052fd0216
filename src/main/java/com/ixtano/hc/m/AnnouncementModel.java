/*
 * The announcement shown after login, read by fastjson from the server's "notification" object.
 * type is "txt", "img" or "html"; can_close "1" means the user may close it. It is Serializable
 * because BSDK passes it to ImageNotifyActivity and WebNotifyActivity as the "announcement_model"
 * Intent extra.
 */
package com.ixtano.hc.m;

import java.io.Serializable;

/**
 * 公告信息
 */
public class AnnouncementModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String content;
    private String image;
    private String width;
    private String height;
    private String can_close;
    private String url;

    public AnnouncementModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCan_close() {
        return can_close;
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
