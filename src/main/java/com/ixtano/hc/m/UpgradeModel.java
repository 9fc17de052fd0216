/*
 * A new version offered by the upgrade check: the dialog's title and description and the link the
 * upgrade button opens. It travels to BSDK as a Handler Message's obj.
 */
package com.ixtano.hc.m;

/**
 * 升级信息
 */
public class UpgradeModel {

    private final String title;
    private final String description;
    private final String downloadUrl;

    public UpgradeModel(String title, String description, String downloadUrl) {
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
