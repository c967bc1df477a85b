package com.qualavel.ytzk.ui.topic;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.ThemeUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Talks to the stub server the way the app does: the config as LogoActivity stores it, a login as LoginActivity makes it. */
class TopicSupport {

    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder("sessionid=" + URLEncoder.encode(App.sessionid, "UTF-8"));
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(ServerBackedTest.HOST + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** What LogoActivity keeps from the "app" reply: the config, the theme and the session. */
    static void config() throws Exception {
        ThemeUtils.setThemeIdNum(Integer.valueOf(RuntimeEnvironment.getApplication().getString(R.string.app_theme)));
        App.sessionid = "";
        JsonObject app = post("app");
        SPHelper.put("AppBean", app.toString());
        App.setSessionid(app.getAsJsonObject("data").get("sessionid").getAsString());
    }

    /** sms/code then app/login with the app's session, the reply stored as LoginActivity does. */
    static void login(String phone) throws Exception {
        String code = post("sms/code", "phone", phone).getAsJsonObject("data").get("code").getAsString();
        User.login(post("app/login", "phone", phone, "src", "android", "code", code).toString());
    }
}
