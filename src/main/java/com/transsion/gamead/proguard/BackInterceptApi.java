package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Back-intercept activity list for an app key (JSON in, JSON out).
 */
public interface BackInterceptApi {

    @POST("gamead/act_list")
    Call<BackInterceptResponse> getActList(@Body ActListRequestBody body);
}
