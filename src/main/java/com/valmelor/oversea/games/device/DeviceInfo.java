/*
 * Plain holder for device identifiers and descriptions, with getters, setters and a toString that
 * lists every field. DeviceInfoCollector fills it and stores it in ObjectCache under
 * DEVICE_INFO_KEY.
 */
package com.valmelor.oversea.games.device;

public class DeviceInfo {

    /**
     * Key used with ObjectCache put and get to share the collected instance.
     */
    public static final String DEVICE_INFO_KEY = "_DEVICE_INFO";

    private String userAgent;

    private String brand;

    private String model;

    private String androidId;

    /**
     * DeviceInfoCollector does not set this field, so after its run getGaid returns null.
     */
    private String gaid;

    public String getAndroidId() {
        return androidId;
    }

    public String getBrand() {
        return brand;
    }

    public String getGaid() {
        return gaid;
    }

    public String getModel() {
        return model;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "userAgent='" + userAgent + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", androidId='" + androidId + '\'' +
                ", gaid='" + gaid + '\'' +
                '}';
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
