/*
 * Content of the image exit dialog, taken from the config's "quit_config" object: the image that
 * HCWithImageDialog loads and the link a tap on it opens. It is Parcelable because ConfigModel
 * writes it into its own parcel; the parcel holds image, then url.
 */
package com.ixtano.hc.m;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退出弹窗图片信息
 */
public class QuitModel implements Parcelable {

    private String image;
    private String url;

    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
    }

    protected QuitModel(Parcel in) {
        image = in.readString();
        url = in.readString();
    }

    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel in) {
            return new QuitModel(in);
        }

        @Override
        public QuitModel[] newArray(int size) {
            return new QuitModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
