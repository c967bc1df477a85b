/*
 * Gson model of one article's like and comment counts plus the current user's like and collect
 * flags. Unlike most replies it has setters, so the held copy can be changed in place after a like
 * or collect; flags go in as raw ints and come out as booleans, true only for 1.
 */
package com.qualavel.ytzk.model;

/**
 * Reply of "app/news": the current user's counts and states for one article.
 */
public class NewsDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int likeCount;
        private int remarkCount;
        private int isLike;
        private int isCollect;

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getRemarkCount() {
            return remarkCount;
        }

        public boolean getIsLike() {
            return isLike == 1;
        }

        /**
         * Takes the raw int, so pass 1 to mark liked and 0 to clear; other values also read as
         * false.
         */
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public boolean getIsCollect() {
            return isCollect == 1;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }
    }
}
