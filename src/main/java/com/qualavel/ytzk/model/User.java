/*
 * Keeps one process-wide login state, backed by the UserBean JSON stored through SPHelper under
 * the key "UserBean". login and setUserBean both write the JSON, parse it into the shared instance
 * and mark it logged in. isLogin and getInstance restore the state from storage when memory holds
 * none, and logout clears memory and storage together.
 */
package com.qualavel.ytzk.model;

import android.text.TextUtils;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.SPHelper;

import java.io.Serializable;

public class User implements Serializable {
    private boolean isLogin = false;

    /**
     * The single shared instance. Every static method reads or changes it, and no other instance
     * is created.
     */
    private final static User mInstance = new User();

    public static boolean isLogin() {
        // Storage is read only while the in-memory flag is false. Once init has run, later calls
        // return immediately.
        if (!mInstance.isLogin) {
            String spString = (String) SPHelper.get("UserBean", "");
            if (!TextUtils.isEmpty(spString))
                init(New.parse(spString, UserBean.class));
        }
        return mInstance.isLogin;
    }

    public static User login(String json) {
        SPHelper.put("UserBean", json);
        mInstance.mUserBean = New.parse(json, UserBean.class);
        // The server's session id from the freshly parsed bean is pushed into App, so after login
        // App holds the session id.
        App.setSessionid(mInstance.mUserBean.getData().getSessionid());
        return init(mInstance.mUserBean);
    }

    /**
     * The only place that sets the logged-in flag. It also stores the bean, so the flag and the
     * bean always change together.
     */
    private static User init(UserBean userBean) {
        mInstance.isLogin = true;
        mInstance.mUserBean = userBean;
        return mInstance;
    }

    private UserBean mUserBean;


    public UserBean getUserBean() {
        return mUserBean;
    }


    public static User setUserBean(String json) {
        SPHelper.put("UserBean", json);
        mInstance.mUserBean = New.parse(json, UserBean.class);
        // The new JSON's session id is replaced by the one App already holds. A profile refresh
        // therefore keeps the current session id instead of taking whatever the payload carries.
        mInstance.mUserBean.getData().setSessionid(App.sessionid);
        return init(mInstance.mUserBean);
    }

    public static User getInstance() {
        // Loads from preferences only while no bean is held; as in isLogin, nothing stored leaves
        // the user logged out.
        if (mInstance.mUserBean == null) {
            String spString = (String) SPHelper.get("UserBean", "");
            if (!TextUtils.isEmpty(spString))
                init(New.parse(spString, UserBean.class));
        }
        return mInstance;
    }


    /**
     * Clears the flag, the bean and the stored JSON. Without the remove, the next isLogin or
     * getInstance call would restore the user from storage.
     */
    public static void logout() {
        mInstance.isLogin = false;
        mInstance.mUserBean = null;
        SPHelper.remove("UserBean");
    }
}
