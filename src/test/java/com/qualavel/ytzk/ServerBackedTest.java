package com.qualavel.ytzk;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.MainActivity;
import com.qualavel.ytzk.ui.login.GuideActivity;
import com.qualavel.ytzk.ui.login.LogoActivity;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app's host setting
 * points at it before anything touches NetConfig. The helpers talk to the server as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {
    /** The server's port: 8480 as in app_apihost, or -Dstub.port=N to run beside another run. */
    public static final int PORT = Integer.getInteger("stub.port", 8480);
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.stop();
        StubServer.start(PORT);
    }

    @Before
    public void pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("api_host", HOST).commit();
    }

    /** Runs the main looper until the condition holds: xUtils answers there. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Feeds the view one touch event per {action, x, y}, 50 ms apart, as a finger does. */
    public static void touch(View view, float[]... events) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < events.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, (int) events[i][0], events[i][1], events[i][2], 0));
        }
    }

    /** A form post to a server path with the app's session; returns the reply. */
    public static String post(String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder("sessionid=" + URLEncoder.encode(App.sessionid, "UTF-8"));
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return new String(fetch(HOST + path, b.toString().getBytes("UTF-8")), "UTF-8");
    }

    public static JsonObject json(String path, String... kv) throws IOException {
        return JsonParser.parseString(post(path, kv)).getAsJsonObject();
    }

    /** The reply body to a GET of url, or to a POST of body when one is given. */
    public static byte[] fetch(String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The theme LogoActivity sets at start. */
    public static void theme() {
        ThemeUtils.setThemeIdNum(Integer.valueOf(RuntimeEnvironment.getApplication().getString(R.string.app_theme)));
    }

    /**
     * Starts the app as its host does: LogoActivity, then on a first start the guide, moved to its
     * last page and joined there; returns the main screen that this opens.
     */
    public static MainActivity startApp() throws Exception {
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleUntil(() -> logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.guide_viewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            guide.findViewById(R.id.tv_join).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** What LogoActivity keeps from the "app" reply: the theme, the config and the session. Returns the reply. */
    public static String config() throws IOException {
        String app = post("app");
        theme();
        SPHelper.put("AppBean", app);
        App.setSessionid(New.parse(app, AppBean.class).getData().getSessionid());
        return app;
    }

    /** config(), then sms/code and app/login as LoginActivity sends them (the code as the SMS brings it), the reply stored as it does. */
    public static void login(String phone) throws Exception {
        config();
        post("sms/code", "phone", phone);
        String code = ServerBackedTest.<Map<String, String>>stored("codes").get(phone);
        User.login(post("app/login", "phone", phone, "src", "android", "code", code));
    }

    /** The message of the last toast when it is a ToastCommom, else null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View msg = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_msg);
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    /** A field of the server's in-memory state (StubServer.store). */
    @SuppressWarnings("unchecked")
    public static <T> T stored(String field) throws Exception {
        Field s = StubServer.class.getDeclaredField("store");
        s.setAccessible(true);
        Object store = s.get(null);
        Field f = store.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(store);
    }
}
