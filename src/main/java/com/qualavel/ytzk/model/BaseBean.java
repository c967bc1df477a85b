package com.qualavel.ytzk.model;

/**
 * Common reply frame {"code", "msg", "data"}; code 200 is success.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
