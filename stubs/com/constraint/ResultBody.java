package com.constraint;

/**
 * Stand-in for the speech engine SDK's end-of-evaluation body (vendor SDK, not served by any
 * registry): 0 for success, else the error code and its message.
 */
public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
