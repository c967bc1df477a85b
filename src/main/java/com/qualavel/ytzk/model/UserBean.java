/*
 * Gson model of the logged-in user's reply. setSessionid is its only setter, so the session id can
 * be replaced on the parsed object while the other fields stay as received. sex stays an int and
 * birthday stays text, so callers map and format them.
 */
package com.qualavel.ytzk.model;

/**
 * The logged-in user; sex 0 woman, 1 man, birthday yyyy-MM-dd.
 */
public class UserBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sessionid;
        private String img;
        private String nickname;
        private int sex;
        private String phone;
        private String birthday;

        public String getSessionid() {
            return sessionid;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public String getImg() {
            return img;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
