package com.transsion.gamead;

import android.view.View;

/**
 * Tells which views of the game's native layout show which asset. customView, if set, is used
 * instead of inflating layoutId.
 */
public class GameNativeAdViewBinder {
    public View customView;
    public int layoutId;
    public int mediaViewId;
    public int headlineId;
    public int bodyId;
    public int callToActionId;
    public int iconId;
    public int priceId;
    public int starRatingId;
    public int storeId;
}
