/*
 * A plain holder for a result code and its message, with a getter and a setter for each field and
 * no logic.
 */
package com.jalririo.yingyudiandu.utils.okhttp.utils;

/** The fields every answer of the app's backend carries: the result code and its message. */
public class GsonResultok {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
