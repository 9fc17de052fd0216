/*
 * Holds the device and app facts that HCUtils.getCommonParams sends with every request. Plain
 * String fields with getters and setters; SODeviceUtils.acquireDeviceInfo fills them, and any of
 * them may be null or empty when the device does not give the value.
 */
package com.ixtano.util.device;

/**
 * 设备信息实体
 */
public class SODeviceEntity {
    private String manufacturer; // 品牌
    private String model; // 型号
    private String serial; // 序列号
    private String macAddress; // MAC地址
    private String imei1; // IMEI1
    private String imei2; // IMEI2
    private String network; // 联网方式
    private String osVersionCode; // 系统版本号
    private String osVersionName; // 系统版本名
    private String screen; // 屏幕分辨率 宽x高
    private String androidID; // android id
    private String phone; // 设备号码
    private String versionCode; // 应用版本号
    private String versionName; // 应用版本名
    private String packageName; // 包名
    private String location; // 位置
    private String kid; // 设备标识

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOSVersionCode() {
        return osVersionCode;
    }

    public void setOSVersionCode(String osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public String getOSVersionName() {
        return osVersionName;
    }

    public void setOSVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }
}
