package com.qualavel.ytzk.model;

/**
 * Reply of "sms/code": the code sent to the phone.
 */
public class SMSBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
