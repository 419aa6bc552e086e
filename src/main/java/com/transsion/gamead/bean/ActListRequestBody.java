package com.transsion.gamead.bean;

/**
 * Back-intercept list request, sent as JSON.
 */
public class ActListRequestBody {
    public final String app_key;

    public ActListRequestBody(String appKey) {
        this.app_key = appKey;
    }
}
