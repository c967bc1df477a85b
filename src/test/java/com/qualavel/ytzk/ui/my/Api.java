package com.qualavel.ytzk.ui.my;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.model.SMSBean;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.SPHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Test helper: form posts to the stub server with the app's session, and a login as the app does it. */
public final class Api {
    public static String post(String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder("sessionid=" + URLEncoder.encode(App.sessionid, "UTF-8"));
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return get(path, b.toString().getBytes("UTF-8"));
    }

    /** GET when body is null, else a form POST; returns the reply body. */
    public static String get(String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : ServerBackedTest.HOST + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Text of the last toast: ToastCommom's message view, else the plain text. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        android.view.View msg = t == null || t.getView() == null ? null : t.getView().findViewById(com.qualavel.ytzk.R.id.tv_msg);
        return msg != null ? ((android.widget.TextView) msg).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static int code(String json) {
        return New.parse(json, BaseBean.class).getCode();
    }

    /** The config, theme and session kept as LogoActivity keeps them, then sms/code and app/login as LoginActivity sends them. */
    public static void login(String phone) throws IOException {
        String app = post("app");
        SPHelper.put("AppBean", app);
        com.qualavel.ytzk.util.ThemeUtils.setThemeIdNum(Integer.valueOf(App.getInstance().getString(com.qualavel.ytzk.R.string.app_theme)));
        App.setSessionid(New.parse(app, AppBean.class).getData().getSessionid());
        String code = New.parse(post("sms/code", "phone", phone), SMSBean.class).getData().getCode();
        User.login(post("app/login", "phone", phone, "src", "android", "code", code));
    }
}
