/*
 * Gson model of one page of comments, each with the author's nickname and avatar, the time and the
 * text as received, plus a like count and like flag. Only the like fields have setters, so one row
 * can be updated in place after a like without reloading the page.
 */
package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app/remark/list": one page of comments.
 */
public class RemarkBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String here, while MyRemarkBean keeps its rid as an int.
         */
        private String rid;
        private String nickname;
        private String userImg;
        private String ctime;
        private String content;
        private int likeCount;
        /**
         * Read through getIsLike, which is true only for 1; setIsLike stores whatever int it is
         * given.
         */
        private int isLike;

        public String getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean getIsLike() {
            return isLike == 1;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }
    }
}
