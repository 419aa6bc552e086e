/*
 * Holds the app and device fields of the cloud ad config request as public snake_case strings;
 * each stays null until a caller sets it.
 */
package com.transsion.gamead.bean;

/**
 * Cloud ad config request, sent as JSON (encrypted).
 */
public class AdConfigRequest {
    public String app_key;
    public String model;
    public String brand;
    public String app_ver;
    public String app_pkg;
    public String android_ver;
    public String mcc;
    public String lang;
    public String version_name;
    public String country_code;
    public String gaid;
    public String channel;
}
