package com.transsion.gamecore.bean;

import androidx.annotation.Nullable;

import com.transsion.gamecore.util.GameSDKUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the server's answer: a 2xx answer gives successful with the body and the HTTP code; an
 * error answer gives unsuccessful with its body and the "code" field of that JSON body; a
 * transport failure gives failure.
 */
public abstract class CB<T> implements Callback<T> {

    public abstract void successful(boolean success, @Nullable String code, @Nullable T body);

    public abstract void unsuccessful(int httpCode, String errorBody, String errorCode);

    public void failure(Call<T> call, Throwable t) {
        GameSDKUtils.LOG.e("request failed: " + t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            successful(true, String.valueOf(response.code()), response.body());
            return;
        }
        String body = errorText(response);
        String code = null;
        try {
            code = new JSONObject(body).optString("code");
        } catch (Exception ignored) {
        }
        unsuccessful(response.code(), body, code);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(call, t);
    }

    static String errorText(Response<?> response) {
        try {
            return response.errorBody().string();
        } catch (Exception e) {
            return null;
        }
    }
}
