// Stand-in for Hisavana's com.hisavana.common.bean.TAdErrorCode.
package com.hisavana.common.bean;

public class TAdErrorCode {
    private final int code;
    private final String message;

    public TAdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
