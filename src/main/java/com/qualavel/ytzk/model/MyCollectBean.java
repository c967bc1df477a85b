package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app/home/collect": the user's collects, each with its article (as listed by "app/info").
 */
public class MyCollectBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cid;
        private InfoBean.DataBean.InfoListBean info;

        public int getCid() {
            return cid;
        }

        public InfoBean.DataBean.InfoListBean getInfo() {
            return info;
        }
    }
}
