/*
 * Gson-filled model of the app config reply: BaseBean's status plus a data block with the session
 * id, Android version details, the guide list and the bars that make up the main screen.
 * SPHelper.getAppBean rebuilds it from the stored JSON, and MainActivity hands it to
 * MainTabFragmentAdapter. Every field is set only by parsing; the getters just return it.
 */
package com.qualavel.ytzk.model;

import java.util.List;

/**
 * Reply of "app": session, version, guide pages and the bars of the main screen.
 */
public class AppBean extends BaseBean {
    /**
     * Left null by Gson when the reply has no data field, for example on a failed reply, so check
     * isSuccess or null before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sessionid;
        private String androidVersion;
        /**
         * Numeric form kept as an int, next to the text form in androidVersion; 0 when the field
         * is absent.
         */
        private int androidVersionNumber;
        private String androidUrl;
        private String desc;
        /**
         * Like every list here, null rather than empty when the JSON lacks the field.
         */
        private List<String> guideList;
        private List<BarListBean> barList;

        public String getSessionid() {
            return sessionid;
        }

        public String getAndroidVersion() {
            return androidVersion;
        }

        public int getAndroidVersionNumber() {
            return androidVersionNumber;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getGuideList() {
            return guideList;
        }

        public List<BarListBean> getBarList() {
            return barList;
        }

        /** type 1 news bar, 3 topic bar, 99 user centre. */
        public static class BarListBean {
            private String abid;
            /**
             * Compared against the codes listed above this class; an absent field reads as 0,
             * which matches none of them.
             */
            private int type;
            private int openTitle;
            private int openTab;
            private TitleBean title;
            /**
             * Each tab is a tid and a display name; null when the bar has no tabList.
             */
            private List<TabListBean> tabList;

            public String getAbid() {
                return abid;
            }

            public int getType() {
                return type;
            }

            public int getOpenTitle() {
                return openTitle;
            }

            public int getOpenTab() {
                return openTab;
            }

            public TitleBean getTitle() {
                return title;
            }

            public List<TabListBean> getTabList() {
                return tabList;
            }

            public static class TitleBean {
                private String name;
                private String img;

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }
            }

            public static class TabListBean {
                private String tid;
                private String name;

                public String getTid() {
                    return tid;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
