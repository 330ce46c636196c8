// Stand-in for the Facebook SDK 3.x: the error of a failed Graph request (error reply, non-2xx status or I/O failure).
package com.facebook;

public final class FacebookRequestError {
    private final int statusCode;
    private final String errorMessage;

    FacebookRequestError(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorMessage: " + errorMessage + "}";
    }
}
