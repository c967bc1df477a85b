/*
 * Gson model of the article list reply: data carries the list rows in infoList and the banner or
 * hot topic items in imgList. InfoListBean is also the article shape inside MyCollectBean and
 * MyRemarkBean, so a change to it changes those replies too. Flags arrive as ints and getIsLike
 * turns them into booleans.
 */
package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app/info" and "app/topic": list items and banner (or hot topic) items.
 */
public class InfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InfoListBean> infoList;
        private List<ImgListBean> imgList;

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        /** imgType 1, 2: one image or more; 3: three or more; type 2: a video row. */
        public static class InfoListBean {
            private String iid;
            private String contentId;
            private String title;
            private String auther;
            /**
             * Kept as the server's text; nothing here parses it into a date.
             */
            private String stime;
            private int remarkCount;
            private int readCount;
            private int likeCount;
            /**
             * getIsLike is true only for 1; 0, any other value or a missing field all read as not
             * liked.
             */
            private int isLike;
            /**
             * Chooses the row layout with type, using the codes in the comment above this class; 0
             * when absent.
             */
            private int imgType;
            private int type;
            /**
             * Image urls for the row; null when absent, so a row without images must be handled
             * before counting them.
             */
            private List<String> imgList;
            private String userImg;
            private String content;

            public String getIid() {
                return iid;
            }

            public String getContentId() {
                return contentId;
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

            public int getReadCount() {
                return readCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public boolean getIsLike() {
                return isLike == 1;
            }

            public int getImgType() {
                return imgType;
            }

            public int getType() {
                return type;
            }

            public List<String> getImgList() {
                return imgList;
            }

            public String getUserImg() {
                return userImg;
            }

            public String getContent() {
                return content;
            }
        }

        public static class ImgListBean {
            /**
             * An int here, while InfoListBean keeps its iid as a String, so the two cannot be
             * compared directly.
             */
            private int iid;
            private String contentId;
            private String url;
            private String title;

            public int getIid() {
                return iid;
            }

            public String getContentId() {
                return contentId;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
