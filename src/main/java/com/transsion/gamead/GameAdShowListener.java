package com.transsion.gamead;

/** The game's callback for an ad show. */
public interface GameAdShowListener {
    void onShow();

    void onClick();

    void onClose();

    void onShowFailed(int code, String message);

    void onAdImpression();
}
