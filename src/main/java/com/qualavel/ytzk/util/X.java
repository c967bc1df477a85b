package com.qualavel.ytzk.util;

import android.widget.ImageView;

import com.qualavel.ytzk.App;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Network and image helper over xUtils: every request is a POST form carrying sessionid and appId.
 */
public class X {

    private static RequestParams params(String url, Map<String, String> map) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.addBodyParameter(e.getKey(), e.getValue());
            }
        }
        params.addBodyParameter("sessionid", App.sessionid);
        params.addBodyParameter("appId", App.getAppId());
        return params;
    }

    public static <T> Callback.Cancelable post(String url, Map<String, String> map, Callback.CommonCallback<T> callback) {
        return x.http().post(params(url, map), callback);
    }

    /** Downloads url to path (the apk is served by GET); progress goes to the callback. */
    public static Callback.Cancelable down(String url, String path, Map<String, String> map, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.addQueryStringParameter(e.getKey(), e.getValue());
            }
        }
        params.addQueryStringParameter("sessionid", App.sessionid);
        params.addQueryStringParameter("appId", App.getAppId());
        params.setSaveFilePath(path);
        params.setAutoRename(false);
        return x.http().get(params, callback);
    }

    public static <T> Callback.Cancelable upLoad(String url, Map<String, String> map, File file, Callback.CommonCallback<T> callback) {
        RequestParams params = params(url, map);
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        return x.http().post(params, callback);
    }

    public static <T> Callback.Cancelable upLoad(String url, Map<String, String> map, List<File> files, Callback.CommonCallback<T> callback) {
        RequestParams params = params(url, map);
        params.setMultipart(true);
        for (File file : files) {
            params.addBodyParameter("file", file);
        }
        return x.http().post(params, callback);
    }

    public static void setImg(ImageView iv, String url) {
        x.image().bind(iv, url);
    }
}
