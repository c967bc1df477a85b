/*
 * Sets up process-wide state when the application starts: cache paths for files and images, the
 * saved session id, the xUtils framework and the social-platform keys. The static fields and
 * getters expose this state to the rest of the program, so they hold their values only after
 * onCreate has run; getInstance returns null before then. getAppId reads a string resource lazily
 * and caches it in appId. setSessionid writes the session id to SPHelper storage and to the static
 * field, so the next launch restores it.
 */
package com.qualavel.ytzk;

import android.app.Application;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;

import com.qualavel.ytzk.util.SPHelper;
import com.umeng.socialize.PlatformConfig;

import org.xutils.x;

import java.io.File;

public class App extends Application {
    public static String FilePath;
    public static String ImgPath;

    public static boolean isDeBug = true;

    private static App mInstance;

    public static String appId = "";
    public static String sessionid = "";

    @Override
    public void onCreate() {
        super.onCreate();

        File cacheDir = getCacheFolder();
        // FilePath and ImgPath are only path strings under the chosen cache folder; nothing here
        // creates those directories.
        FilePath = cacheDir.getPath() + "/file";
        ImgPath = cacheDir.getPath() + "/img";

        mInstance = this;

        // Restores the value that setSessionid stored, and falls back to the empty default when
        // nothing was saved.
        sessionid = (String) SPHelper.get("Sessionid", "");

        // xUtils is initialised with the application context here, before any other x call.
        x.Ext.init(this);
        x.Ext.setDebug(true);

        // weixin
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
    }

    public static String getApplicationDirectory() {
        return FilePath;
    }

    public static App getInstance() {
        return mInstance;
    }

    /** The external cache, or the internal one when shared external storage is not mounted. */
    public File getCacheFolder() {
        File dir = getExternalCacheDir();
        return dir != null ? dir : getCacheDir();
    }

    /**
     * Each call builds a new 800 ms fade from transparent to opaque, so callers never share
     * animation state.
     */
    public static AlphaAnimation getAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(800);
        return alphaAnimation;
    }

    public static String getAppId() {
        // The resource lookup runs only while appId is empty, and it needs mInstance, so it works
        // only after onCreate.
        if (TextUtils.isEmpty(appId)) {
            appId = App.getInstance().getResources().getString(R.string.app_id);
        }
        return appId;
    }

    public static void setSessionid(String sessionid) {
        // Null or empty ids return early, so a blank value never overwrites the stored session.
        if (TextUtils.isEmpty(sessionid)) {return;}

        SPHelper.put("Sessionid",sessionid);
        App.sessionid = sessionid;
    }
}
