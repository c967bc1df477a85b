/*
 * Builds every server endpoint string by appending a fixed path to a host read from
 * SharedPreferences under "api_host", which defaults to the empty string. All constants are
 * computed once, when the class is first loaded, and callers read them directly.
 */
package com.qualavel.ytzk.util;

public class NetConfig {
    /**
     * Not final, but reassigning it later changes only this field; every constant below keeps the
     * value seen at class load.
     */
    public static String API_HOST = (String) SPHelper.get("api_host", "");
    /**
     * No separator is inserted, so the stored host must supply any trailing slash; with host H
     * this is H followed by "app", and LOGIN becomes H + "app/login".
     */
    public static final String APP_CONFIG = API_HOST + "app";
    public static final String LOGIN = APP_CONFIG + "/login";

    //***************************************************************************登录

    public static final String GET_SMS = API_HOST + "sms/code";

    //*****************************************************************************首页

    public static final String INFO_LIST = APP_CONFIG + "/info";
    public static final String NEW_INFO = APP_CONFIG + "/news";
    public static final String REMARK = APP_CONFIG + "/remark";
    public static final String LIKE = APP_CONFIG + "/like";
    public static final String COLLECT = APP_CONFIG + "/collect";

    //******************************************************************************举报

    public static final String TIPOFF = APP_CONFIG + "/tipoff";

    //*******************************************************************************好物

    public static final String REMARK_LIST = APP_CONFIG + "/remark/list";
    /**
     * Personal lists sit under "home" while their deletes do not, e.g. MY_COLLECT_LIST reads
     * "app/home/collect" but MY_COLLECT_LIST_DELETE posts to "app/collect/delete".
     */
    public static final String MY_COLLECT_LIST = APP_CONFIG + "/home/collect";
    public static final String MY_COLLECT_LIST_DELETE = APP_CONFIG + "/collect/delete";
    public static final String MY_REMARK_LIST = APP_CONFIG + "/home/remark";
    public static final String MY_REMARK_LIST_DELETE = APP_CONFIG + "/remark/delete";

    //********************************************************************************我

    public static final String GET_USER=APP_CONFIG+"/user";
    public static final String UP_USER = APP_CONFIG + "/home/update";
    public static final String FEEDBACK = APP_CONFIG + "/feedback";
    public static final String UPHEAD = APP_CONFIG + "/home/upImg";
    public static final String LOGOUT = APP_CONFIG + "/logout";

    //*********************************************************************************话题

    public static final String UPIMG = APP_CONFIG + "/topic/upImg";
    /**
     * Topic endpoints share the "/topic" prefix of TOPIC_HOME; topic image upload and avatar
     * upload (UPHEAD) use separate paths.
     */
    public static final String PUT_INVITATION = APP_CONFIG + "/topic/save";
    public static final String TOPIC_HOME = APP_CONFIG + "/topic";
    public static final String TOPIC_ALL = APP_CONFIG + "/topic/list";
}
