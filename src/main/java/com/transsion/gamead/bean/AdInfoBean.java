package com.transsion.gamead.bean;

/**
 * Offline ad info from the ps provider, parsed with Gson. iconPath and imagePath are content URIs
 * to copy from; iconName and imageName are the local file names under files/ad/<planId>.
 */
public class AdInfoBean {
    public String planId;
    public String appName;
    public String appDesc;
    public String button;
    public String iconName;
    public String imageName;
    public String iconPath;
    public String imagePath;
    /** 1 or null: notify ps, 2: open link in a browser, 3: open link in the in-app web view. */
    public Integer openType;
    public String link;
}
