/*
 * Fetches a back-intercept promotion (an image plus a deep link) and publishes it in cachedInfo
 * only after Glide has loaded its image. requestInterceptInfo runs once from STATE_CLOSED. It
 * enqueues the server request and, meanwhile, applies the JSON saved in EncryptSP from an earlier
 * response. A state machine guarded by the instance lock decides which result wins. A settled
 * server result moves to STATE_FINISH and blocks later cache results. A server failure moves to
 * STATE_CACHE, leaving the cached result free to apply. Each successful response is saved again
 * for the next run.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.CB;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.EncryptSP;

import java.util.List;

import retrofit2.Call;

public final class BackInterceptManager {

    private int state = STATE_CLOSED;
    private InterceptInfo cachedInfo;

    /**
     * CLOSED: nothing requested yet. REQUEST: server call or its image load pending. CACHE: server
     * failed, so only cached data can apply. FINISH: the server result is settled.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_CACHE = 1;
    private static final int STATE_REQUEST = 2;
    private static final int STATE_FINISH = 3;

    /**
     * Returns the first non-null element, or null for a null list, an empty list or a list of only
     * nulls.
     */
    @Nullable
    private static <T> T firstNonNull(@Nullable List<T> list) {
        final int size = list == null ? 0 : list.size();
        if (size <= 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            final T t = list.get(i);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public void requestInterceptInfo() {
        // Check-and-set under the lock lets only the first call proceed; any later call, in any
        // other state, returns without requesting again.
        synchronized (this) {
            final int s = state;
            if (s == STATE_CLOSED) {
                state = STATE_REQUEST;
            }
            if (s != STATE_CLOSED) return;
        }

        final String appKey = GameCoreInitializer.get().appKey;
        final ActListRequestBody body = new ActListRequestBody(appKey);
        final Call<BackInterceptResponse> call =
                RetrofitHelper.create(BackInterceptApi.class).getActList(body);
        call.enqueue(new InterceptRequestCallback());

        // The cache is read after enqueueing, so the server result may land first; the
        // STATE_FINISH checks then keep the cached data from overriding it.
        final String json = EncryptSP.getString("json_back_intercept", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                final BackInterceptResponse response = new Gson().fromJson(json, BackInterceptResponse.class);
                final InterceptInfo info = parseInterceptInfo(response);
                // Malformed saved JSON is ignored, and the server result alone decides.
                applyInterceptInfo(true, info);
            } catch (Exception ignored) {
            }
        }
    }

    public InterceptInfo getCachedInfo() {
        return cachedInfo;
    }

    private void applyInterceptInfo(final boolean fromCache, @Nullable final InterceptInfo info) {
        // A null server result settles the state with nothing published; a null cached result
        // changes nothing.
        if (info == null) {
            if (!fromCache) {
                synchronized (BackInterceptManager.this) {
                    state = STATE_FINISH;
                    cachedInfo = null;
                }
            }
            return;
        }

        synchronized (BackInterceptManager.this) {
            // This early exit only saves a needless image load; the state is checked again in
            // onResourceReady, because the server may finish while the image loads.
            if (fromCache && state == STATE_FINISH) {
                return;
            }
        }

        final Context context = AdInitializer.get().application;
        // Loading the image validates the info: it is published only if the image can actually be
        // fetched.
        Glide.with(context).load(info.imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                synchronized (BackInterceptManager.this) {
                    if (fromCache) {
                        if (state != STATE_FINISH) {
                            cachedInfo = info;
                        }
                    } else {
                        // A server result applies only while still in STATE_REQUEST, and it
                        // overwrites any info the cache published earlier.
                        if (state == STATE_REQUEST) {
                            state = STATE_FINISH;
                            cachedInfo = info;
                        }
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Failed cache images are ignored, but a failed server image settles the state and
                // clears any cached info already published.
                if (!fromCache) {
                    synchronized (BackInterceptManager.this) {
                        if (state == STATE_REQUEST) {
                            state = STATE_FINISH;
                            cachedInfo = null;
                        }
                    }
                }
            }
        });
    }

    @Nullable
    private static InterceptInfo parseInterceptInfo(@Nullable final BackInterceptResponse response) {
        if (response == null) {
            return null;
        }
        // Only the first non-null module, and within it the first non-null activity, is
        // considered.
        final BackInterceptResponse.Module module = firstNonNull(response.list);
        if (module == null) {
            return null;
        }
        final BackInterceptResponse.ActivityInfo info = firstNonNull(module.activity);
        if (info == null) {
            return null;
        }
        final String image = info.image;
        final String jump_url = info.jump_url;
        // Both image and jump_url must be non-empty; key may be null.
        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(jump_url)) {
            return null;
        }
        return new InterceptInfo(info.key, image, jump_url);
    }

    private final class InterceptRequestCallback extends CB<BackInterceptResponse> {

        InterceptRequestCallback() {
        }

        @Override
        public void failure(@NonNull Call<BackInterceptResponse> call, @NonNull Throwable t) {
            synchronized (BackInterceptManager.this) {
                state = STATE_CACHE;
            }
            super.failure(call, t);
        }

        @Override
        public void successful(boolean success, @Nullable String code, @Nullable BackInterceptResponse response) {
            if (success) {
                final InterceptInfo info = parseInterceptInfo(response);
                applyInterceptInfo(false, info);
                // A non-null response is saved even when it parses to no usable info; a null one
                // removes the saved JSON.
                if (response == null) {
                    EncryptSP.remove("json_back_intercept");
                } else {
                    EncryptSP.putString("json_back_intercept", new Gson().toJson(response));
                }
            } else {
                synchronized (BackInterceptManager.this) {
                    state = STATE_CACHE;
                }
            }
        }

        @Override
        public void unsuccessful(int httpCode, String errorBody, String errorCode) {
            synchronized (BackInterceptManager.this) {
                state = STATE_CACHE;
            }
        }
    }

    /**
     * Immutable result; deepLink carries the response's jump_url.
     */
    public static final class InterceptInfo {
        @Nullable
        public final String activityId;
        @Nullable
        public final String imageUrl, deepLink;

        public InterceptInfo(@Nullable String activityId, @Nullable String imageUrl, @Nullable String deepLink) {
            this.activityId = activityId;
            this.imageUrl = imageUrl;
            this.deepLink = deepLink;
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("InterceptInfo{");
            builder.append("activityId='").append(activityId).append('\'');
            builder.append(", imageUrl='").append(imageUrl).append('\'');
            builder.append(", deepLink='").append(deepLink).append('\'');
            builder.append('}');
            return builder.toString();
        }
    }

}
