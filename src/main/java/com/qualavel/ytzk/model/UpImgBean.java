package com.qualavel.ytzk.model;

import java.io.Serializable;

/**
 * Reply of "app/topic/upImg": the stored images' urls joined by commas.
 */
public class UpImgBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String imgList;

        public String getImgList() {
            return imgList;
        }
    }
}
