/*
 * Per-SDK settings handed to BSDK.init: a mutable map of endpoint names to URLs (the channel SDK
 * fills it, BSDK reads it) and the SDK module code that HCUtils sends as sdk_module_code. A fresh
 * instance has an empty map and the module code "1".
 */
package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * 初始化配置信息
 */
public class AppModel {

    private HashMap<String, String> hosts = new HashMap<>();

    private String sdkModuleCode = "1";

    public AppModel() {
    }

    public HashMap<String, String> getHosts() {
        return hosts;
    }

    public String getSdkModuleCode() {
        return sdkModuleCode;
    }

    public void setSdkModuleCode(String sdkModuleCode) {
        this.sdkModuleCode = sdkModuleCode;
    }
}
