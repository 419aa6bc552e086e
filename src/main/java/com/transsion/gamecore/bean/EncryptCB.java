package com.transsion.gamecore.bean;

import androidx.annotation.Nullable;

import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for an encrypted answer. A 2xx answer is decrypted and handed to successful (body null
 * when it cannot be decrypted); anything else goes to unsuccessful. end follows either, with
 * dataValid true only for a decrypted body.
 */
public abstract class EncryptCB implements Callback<ResponseBody> {

    public abstract void end(int code, boolean dataValid);

    public abstract void successful(boolean success, int code, @Nullable Object body);

    public void unsuccessful(int code, String message, String body) {
        GameSDKUtils.LOG.e("request failed, code = " + code + " message = " + message);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int code = response.code();
        if (response.isSuccessful()) {
            String data = null;
            try {
                data = DataParse.decrypt(response.body().string());
            } catch (Exception e) {
                GameSDKUtils.LOG.e("answer not readable: " + e);
            }
            successful(true, code, data);
            end(code, data != null);
        } else {
            unsuccessful(code, response.message(), CB.errorText(response));
            end(code, false);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        unsuccessful(-1, String.valueOf(t), null);
        end(-1, false);
    }
}
