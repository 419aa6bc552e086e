package com.transsion.gamead.bean;

import java.util.List;

/**
 * Server answer for the back-intercept activity list, stored as JSON with Gson.
 */
public class BackInterceptResponse {
    public List<Module> list;

    public static class Module {
        public List<ActivityInfo> activity;
    }

    public static class ActivityInfo {
        public String key;
        public String image;
        public String jump_url;
    }
}
