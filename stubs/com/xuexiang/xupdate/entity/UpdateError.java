/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here: an update failure with a
 * code. The codes are this stand-in's own.
 */
package com.xuexiang.xupdate.entity;

public class UpdateError extends RuntimeException {

    /** No IUpdateHttpService was set before a download. */
    public static final int NO_HTTP_SERVICE = 5000;
    /** The download failed. */
    public static final int DOWNLOAD_FAILED = 5001;

    private final int code;

    public UpdateError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + getMessage()
                + (getCause() != null ? ", cause=" + getCause() : "") + "}";
    }
}
