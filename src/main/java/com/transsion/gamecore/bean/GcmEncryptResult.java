package com.transsion.gamecore.bean;

/**
 * An encrypted request, in the form sent to the server (see DataParse).
 */
public final class GcmEncryptResult {

    public final String requestFormat;

    public GcmEncryptResult(String requestFormat) {
        this.requestFormat = requestFormat;
    }
}
