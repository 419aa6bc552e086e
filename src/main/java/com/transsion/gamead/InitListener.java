package com.transsion.gamead;

/**
 * Receives the SDK init states on the main thread: 100 started, 200 ready, 400 config file failed
 * (with its message).
 */
public interface InitListener {
    void onStateChange(int code, String message);
}
