package com.qualavel.ytzk.model;

import java.io.Serializable;

/**
 * Common reply frame {"code", "msg", "data"}; code 200 is success.
 */
public class BaseBean implements Serializable {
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
