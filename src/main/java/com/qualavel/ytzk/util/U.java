/*
 * Static helpers over the application instance: typed view lookup and layout inflation, this
 * package's version code and name, external storage checks, APK archive parsing, directory
 * creation, screen size, and formatting a millisecond count as a UTC clock string. The methods
 * keep no state, and the version and storage methods return a default value instead of throwing.
 */
package com.qualavel.ytzk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qualavel.ytzk.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class U {
    /**
     * cannot be instantiated
     */
    public U() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the result is
     * assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(final View layout, final int id) {
        return (T) layout.findViewById(id);
    }

    /**
     * Returns 0 if the package manager cannot find this package.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        String packageName = App.getInstance().getPackageName();
        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Inflates with the application context and attachToRoot false, so viewGroup only supplies
     * layout parameters; with null the root's layout_ attributes are dropped.
     */
    public static View getView(int resource, ViewGroup viewGroup) {
        LayoutInflater inflaterDl = LayoutInflater.from(App.getInstance());
        return inflaterDl.inflate(resource, viewGroup, false);
    }

    public static View getView(int resource) {
        return getView(resource, null);
    }

    /**
     * Returns the empty string if the package lookup fails.
     */
    public static String getVersionName() {
        String versionName = "";
        String packageName = App.getInstance().getPackageName();
        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断外部存储是否可用(是否插入了SD card)
     */
    public static boolean externalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Null when external storage is not mounted, so callers must check before building paths on
     * it.
     */
    public static String getExternalStoragePath() {
        if (externalStorageExist()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * 检查文件是否是apk
     */
    public static boolean checkApkIntegrity(Context context, String path) {
        // True only when the file parses as a package archive with application info; a parse
        // failure or any exception gives false.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (pi == null || pi.applicationInfo == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 创建多级目录
     */
    public static boolean createDirs(String path) {
        // True when the path is already a directory; otherwise mkdirs decides, which also gives
        // false when a plain file already sits at that path.
        File file = new File(path);
        if (file.exists()&&file.isDirectory()){
            L.e("创建"+path+"文件夹失败");
            return true;
        }
        return file.mkdirs();
    }


    /**
     * Reads the default display of the given context's window manager.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @SuppressLint("SimpleDateFormat")
    public static String timeFormat(final long time, final String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Formatting in UTC makes a duration print as elapsed time with no local offset added.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(time);
    }

    /**
     * Minutes and seconds only, so hours are dropped: 125000 ms gives "02:05" and 3725000 ms also
     * gives "02:05".
     */
    public static String timeFormat(final long time) {
        return timeFormat(time, "mm:ss");
    }

}
