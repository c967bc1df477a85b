package com.qualavel.ytzk.model;

import java.io.Serializable;

/**
 * Reply of "sms/code": the code sent to the phone.
 */
public class SMSBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
