package com.transsion.gamead.proguard;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Cloud ad config. The request is DataParse.requestFormat of an AdConfigRequest; the answer body is
 * encrypted the same way (read by EncryptCB).
 */
public interface AdConfigApi {

    @FormUrlEncoded
    @POST("gamead/config")
    Call<ResponseBody> requestConfig(@Field("data") String requestFormat);
}
