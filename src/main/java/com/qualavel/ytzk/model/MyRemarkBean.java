/*
 * Gson model of the user's comment list: each entry pairs the comment's id, text and time, all as
 * received, with the article it was left on, in the same shape as an InfoBean list row. data is
 * null rather than empty when the reply has none.
 */
package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app/home/remark": the user's comments, each with its article.
 */
public class MyRemarkBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int rid;
        private String content;
        private String ctime;
        private InfoBean.DataBean.InfoListBean info;

        public int getRid() {
            return rid;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public InfoBean.DataBean.InfoListBean getInfo() {
            return info;
        }
    }
}
