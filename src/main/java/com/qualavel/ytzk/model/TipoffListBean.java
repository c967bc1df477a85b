/*
 * Gson model of the report reason list: each entry is a key and value pair, both kept as strings
 * and in the reply's order. data is null rather than empty when the reply has none.
 */
package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app/tipoff/msgList": report reasons.
 */
public class TipoffListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
