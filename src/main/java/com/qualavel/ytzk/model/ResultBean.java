/*
 * Gson model of the reply to posting a comment; its nested InfoBean is a local one-field class,
 * not model.InfoBean, holding only the article's new comment count.
 */
package com.qualavel.ytzk.model;

/**
 * Reply of "app/remark": data.info.remarkCount after the new comment.
 */
public class ResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private int remarkCount;

            public int getRemarkCount() {
                return remarkCount;
            }
        }
    }
}
