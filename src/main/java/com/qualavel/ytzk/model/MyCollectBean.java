package com.qualavel.ytzk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of "app/home/collect": the user's collects, each with its article.
 */
public class MyCollectBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int cid;
        private InfoBean info;

        public int getCid() {
            return cid;
        }

        public InfoBean getInfo() {
            return info;
        }

        /** The article of a collect or of a comment (MyRemarkBean). */
        public static class InfoBean implements Serializable {
            private String iid;
            private String title;
            private String auther;
            private String stime;
            private int remarkCount;
            private int imgType;
            private List<String> imgList;

            public String getIid() {
                return iid;
            }

            public String getTitle() {
                return title;
            }

            public String getAuther() {
                return auther;
            }

            public String getStime() {
                return stime;
            }

            public int getRemarkCount() {
                return remarkCount;
            }

            public int getImgType() {
                return imgType;
            }

            public List<String> getImgList() {
                return imgList;
            }
        }
    }
}
