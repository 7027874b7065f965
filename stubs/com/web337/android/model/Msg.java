package com.web337.android.model;

/** Stand-in for 337 pay's Msg (billing service, not to be had here): an answer's code and text. */
public class Msg {
    private final int code;
    private final String msg;

    public Msg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
