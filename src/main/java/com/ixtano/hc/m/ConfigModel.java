/*
 * Holds the client configuration values (several link strings, flags kept as strings, a notice
 * text and an optional QuitModel) and lets them travel between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel are a pair that must handle the same fields in the same
 * order: nine strings, then the QuitModel, then switch_ysdk. HCCommonDialogUtils.createExitDialog
 * reads getQuitModel through HCUtils.getConfigModel to choose between its two exit dialogs. The
 * accessors do no checks, so any field may be null.
 */
package com.ixtano.hc.m;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置信息类
 *
 */
public class ConfigModel extends BaseModel implements Parcelable {
    /**
     * 密码帮助
     */
    private String password_url;
    /**
     * 用户协议
     */
    private String agreement_url;
    /**
     * 充值
     */
    private String pay_url;
    /**
     * 是否使用随机用户名
     */
    private String use_randname;
    /**
     * 随机用户名前缀
     */
    private String randname_prefix;
    /**
     * 公告信息
     */
    private String broadcast;
    /**
     * 建议反馈界面
     */
    private String suggest_url;
    /**
     * 帮助链接
     */
    private String help_url;
    /**
     * 是否显示悬浮框
     */
    private String show_badge;
    /**
     * Optional exit-dialog content. When it is non-null, createExitDialog builds the image exit
     * dialog from it; otherwise it builds the text-only one.
     */
    private QuitModel quitModel;


    /**
     * Kept as a raw string, like the other flags, and it is the last value written to and read
     * from the parcel.
     */
    private String switch_ysdk;
    public ConfigModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding or moving a field on only one side shifts every later value into the wrong
     * field.
     */
    protected ConfigModel(Parcel in) {
        password_url = in.readString();
        agreement_url = in.readString();
        pay_url = in.readString();
        use_randname = in.readString();
        randname_prefix = in.readString();
        broadcast = in.readString();
        suggest_url = in.readString();
        help_url = in.readString();
        show_badge = in.readString();
        // The QuitModel class loader is passed so the nested Parcelable's class can be found while
        // unparceling. A null written by writeParcelable comes back as null.
        quitModel = in.readParcelable(QuitModel.class.getClassLoader());
        switch_ysdk = in.readString();
    }


    /**
     * Android looks up this public static field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(password_url);
        dest.writeString(agreement_url);
        dest.writeString(pay_url);
        dest.writeString(use_randname);
        dest.writeString(randname_prefix);
        dest.writeString(broadcast);
        dest.writeString(suggest_url);
        dest.writeString(help_url);
        dest.writeString(show_badge);
        // flags is passed through so the nested QuitModel is written with the same write flags.
        dest.writeParcelable(quitModel, flags);
        dest.writeString(switch_ysdk);
    }

    public String getPassword_url() {
        return password_url;
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getUse_randname() {
        return use_randname;
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return randname_prefix;
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getSuggest_url() {
        return suggest_url;
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getShow_badge() {
        return show_badge;
    }

    public void setShow_badge(String show_badge) {
        this.show_badge = show_badge;
    }

    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }

    public String getSwitch_ysdk() {
        return switch_ysdk;
    }

    public void setSwitch_ysdk(String switch_ysdk) {
        this.switch_ysdk = switch_ysdk;
    }

}
