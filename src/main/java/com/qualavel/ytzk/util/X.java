/*
 * Builds xUtils requests for the app. params adds the caller's fields and then the session id and
 * app id, and post and upLoad send that form through xUtils with the caller's callback. upLoad
 * turns the same form into multipart and adds each file under the name "file"; down sends
 * everything as query parameters instead and saves the reply to the given path. setImg leaves
 * loading and caching to the xUtils image binder.
 */
package com.qualavel.ytzk.util;

import android.widget.ImageView;

import com.qualavel.ytzk.App;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Network and image helper over xUtils: every request carries sessionid and appId; all are POST
 * forms except the download, a GET.
 */
public class X {

    private static RequestParams params(String url, Map<String, String> map) {
        RequestParams params = new RequestParams(url);
        // A null map is allowed; then only the session id and app id are sent.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.addBodyParameter(e.getKey(), e.getValue());
            }
        }
        // Read from App at each call, so a new session id takes effect from the next request on.
        params.addBodyParameter("sessionid", App.sessionid);
        params.addBodyParameter("appId", App.getAppId());
        return params;
    }

    public static <T> void post(String url, Map<String, String> map, Callback.CommonCallback<T> callback) {
        x.http().post(params(url, map), callback);
    }

    /** Downloads url to path (the apk is served by GET); progress goes to the callback. */
    public static void down(String url, String path, Map<String, String> map, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.addQueryStringParameter(e.getKey(), e.getValue());
            }
        }
        params.addQueryStringParameter("sessionid", App.sessionid);
        params.addQueryStringParameter("appId", App.getAppId());
        params.setSaveFilePath(path);
        // Without auto-rename the file is written exactly at path, so the caller finds it where it
        // asked.
        params.setAutoRename(false);
        x.http().get(params, callback);
    }

    public static <T> void upLoad(String url, Map<String, String> map, File file, Callback.CommonCallback<T> callback) {
        // Wraps the one file in a list and reuses the multi-file path.
        upLoad(url, map, Collections.singletonList(file), callback);
    }

    public static <T> void upLoad(String url, Map<String, String> map, List<File> files, Callback.CommonCallback<T> callback) {
        RequestParams params = params(url, map);
        // Needed for file parts to be sent next to the text fields.
        params.setMultipart(true);
        for (File file : files) {
            // All files share the field name "file", so the server receives them as one repeated
            // field in list order.
            params.addBodyParameter("file", file);
        }
        x.http().post(params, callback);
    }

    public static void setImg(ImageView iv, String url) {
        x.image().bind(iv, url);
    }
}
