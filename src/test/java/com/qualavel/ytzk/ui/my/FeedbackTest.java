/*
 * Checks the feedback screen's send button, v_right, under Robolectric against the stub server.
 * Empty content and then empty contact each stop the send with their own toast. A full send is
 * then stored by the server and closes the screen. Whitespace-only content passes the local check,
 * and the server's refusal toast shows while the screen stays open.
 */
package com.qualavel.ytzk.ui.my;

import android.widget.EditText;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Feedback. */
public class FeedbackTest extends ServerBackedTest {

    @Test
    public void contentThenContactRequiredThenSendStoresBothShowsMessageAndCloses() throws Exception {
        final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = a.findViewById(R.id.et_content), contact = a.findViewById(R.id.et_contact);
        contact.setText("qq 12345");
        a.findViewById(R.id.v_right).performClick();
        assertEquals("请填写反馈内容", toast());
        content.setText("列表加载有点慢");
        contact.setText("");
        a.findViewById(R.id.v_right).performClick();
        assertEquals("请填写联系方式", toast());

        contact.setText("qq 12345");
        a.findViewById(R.id.v_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // stored reads back what the stub server kept under feedbacks; a count of one shows that
        // only the third tap reached it.
        List<Map<String, String>> stored = stored("feedbacks");
        assertEquals(1, stored.size());
        assertEquals("列表加载有点慢|qq 12345", stored.get(0).get("content") + "|" + stored.get(0).get("contact"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsScreenOpen() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        ((EditText) a.findViewById(R.id.et_contact)).setText("qq 1");
        a.findViewById(R.id.v_right).performClick();
        // The toast waited for here is the server's combined message, not the local content
        // message, so three spaces are not refused locally.
        idleUntil(() -> "请填写反馈内容和联系方式".equals(toast()));
        assertFalse(a.isFinishing());
    }
}
