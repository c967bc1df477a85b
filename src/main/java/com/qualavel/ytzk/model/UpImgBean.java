package com.qualavel.ytzk.model;

/**
 * Reply of "app/topic/upImg": the stored images' urls joined by commas.
 */
public class UpImgBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgList;

        public String getImgList() {
            return imgList;
        }
    }
}
