// Stand-in for the Millennial Media SDK: a request failure with its error code.
package com.millennialmedia.android;

public class MMException extends Exception {
    static final int AD_NOT_AVAILABLE = 25;

    private final int code;

    MMException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
