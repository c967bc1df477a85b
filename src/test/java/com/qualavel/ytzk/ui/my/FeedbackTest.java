package com.qualavel.ytzk.ui.my;

import android.widget.EditText;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 18: feedback. */
public class FeedbackTest extends ServerBackedTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> stored() throws Exception {
        Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        Field l = store.getClass().getDeclaredField("feedbacks");
        l.setAccessible(true);
        return (List<Map<String, String>>) l.get(store);
    }

    @Test
    public void contentThenContactRequiredThenSendStoresBothShowsMessageAndCloses() throws Exception {
        final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = a.findViewById(R.id.et_content), contact = a.findViewById(R.id.et_contact);
        contact.setText("qq 12345");
        a.findViewById(R.id.v_right).performClick();
        assertEquals("请填写反馈内容", Api.toast());
        content.setText("列表加载有点慢");
        contact.setText("");
        a.findViewById(R.id.v_right).performClick();
        assertEquals("请填写联系方式", Api.toast());

        contact.setText("qq 12345");
        a.findViewById(R.id.v_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals("感谢您的反馈", Api.toast());
        assertEquals(1, stored().size());
        assertEquals("列表加载有点慢|qq 12345", stored().get(0).get("content") + "|" + stored().get(0).get("contact"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsScreenOpen() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        ((EditText) a.findViewById(R.id.et_contact)).setText("qq 1");
        a.findViewById(R.id.v_right).performClick();
        idleUntil(() -> "请填写反馈内容和联系方式".equals(Api.toast()));
        assertFalse(a.isFinishing());
    }
}
