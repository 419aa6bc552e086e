// Stand-in for Hisavana's com.cloud.hisavana.sdk.common.constant.TaErrorCode.
package com.cloud.hisavana.sdk.common.constant;

public class TaErrorCode {
    private final int code;
    private final String message;

    public TaErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
