/*
 * Checks the article screen: its web page URL, its like and comment counts, the like toggle and
 * the comment dialog. Each test sets up state through the base class's login and json helpers.
 * open() waits until the like count text is filled, so the counts have loaded before any assert.
 * Results are confirmed both on screen and by reading app/news or app/remark/list back from the
 * server. The loading dialog, the floating +1/-1 popup, the toasts and the JavaScript call into
 * the page are checked as well.
 */
package com.qualavel.ytzk.ui.news;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.ThemeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen's page, counts and like, and commenting on it. */
public class NewsDetailActivityTest extends ServerBackedTest {

    @Before
    public void setTheme() {
        theme();
    }

    /**
     * Waits until the like count shows any text, which means the counts have been bound.
     */
    private NewsDetailActivity open(String id) throws Exception {
        final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        final TextView good = a.findViewById(R.id.tv_good_bottom);
        idleUntil(() -> good.length() > 0);
        return a;
    }

    private static JsonObject news(String id) throws Exception {
        return json("app/news", "id", id).getAsJsonObject("data");
    }

    @Test
    public void articleShowsPageAndCountsAndLikeTogglesOnServerWithIconCountAndFloat() throws Exception {
        login("13800000006");
        // One comment is posted before opening, so the comment count reads "1".
        json("app/remark", "type", "1", "id", "1001", "content", "first");
        int likes = news("1001").get("likeCount").getAsInt();
        NewsDetailActivity a = open("1001");
        WebView view = a.findViewById(R.id.web_content);
        ShadowWebView web = shadowOf(view);
        // The page URL is HOST plus h5/news with the article id and src=android.
        assertEquals(HOST + "h5/news?id=1001&src=android", web.getLastLoadedUrl());
        TextView good = a.findViewById(R.id.tv_good_bottom);
        ImageView icon = a.findViewById(R.id.iv_good_bottom);
        assertEquals("" + likes, good.getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_comment_bottom)).getText().toString());
        // The loading dialog waits for the page as well as the counts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertFalse(loading.isShowing());

        // The first click likes and the second unlikes. With likes = 4 the count reads "5" and
        // then "4". The server's isLike goes 1 then 0, and the icon is the themed icon then
        // ic_good_nor. The popup floats "+1" then "-1", each with its own toast.
        String[] floats = {"+1", "-1"};
        for (int i = 0; i < 2; i++) {
            final String want = "" + (likes + 1 - i);
            a.findViewById(R.id.rl_good_bottom).performClick();
            idleUntil(() -> good.getText().toString().equals(want));
            assertEquals(1 - i, news("1001").get("isLike").getAsInt());
            assertEquals(want, news("1001").get("likeCount").getAsString());
            assertEquals(i == 0 ? ThemeUtils.getGoodIconId() : R.drawable.ic_good_nor,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            ViewGroup goodView = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(floats[i], ((TextView) goodView.getChildAt(0)).getText().toString());
            assertEquals(i == 0 ? "点赞成功" : "已取消点赞", toast());
        }
    }

    @Test
    public void loggedOutLikeAndCommentOpenLogin() throws Exception {
        // Logged out, both like and comment open LoginActivity. After idling, the server still
        // shows the article as not liked.
        User.logout();
        NewsDetailActivity a = open("1003");
        a.findViewById(R.id.rl_good_bottom).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_edt_bottom).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        idle(300);
        assertEquals(0, news("1003").get("isLike").getAsInt());
    }

    @Test
    public void commentDialogCountsAndNeedsTextThenSubmitUpdatesCountAndPage() throws Exception {
        login("13800000007");
        NewsDetailActivity a = open("1002");
        TextView count = a.findViewById(R.id.tv_comment_bottom);
        a.findViewById(R.id.ll_edt_bottom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.et_comment);
        TextView sum = d.findViewById(R.id.tv_sum), submit = d.findViewById(R.id.tv_submit);
        // The counter counts the newline and quotes: I, t, ', s, \n, ", o, k and " make 9, hence
        // "9/140".
        et.setText("It's\n\"ok\"");
        assertEquals("9/140", sum.getText().toString());
        assertTrue(submit.isEnabled());
        int enabledColor = submit.getCurrentTextColor();
        // Empty text gives 0/140, disables submit and changes its colour.
        et.setText("");
        assertEquals("0/140", sum.getText().toString());
        assertFalse(submit.isEnabled());
        assertNotEquals(enabledColor, submit.getCurrentTextColor());

        et.setText("It's\n\"ok\"");
        // Success is seen once the comment count reaches "1". By then the dialog has closed and
        // the success toast has shown.
        submit.performClick();
        idleUntil(() -> count.getText().toString().equals("1"));
        assertFalse(d.isShowing());
        assertEquals("评论成功", toast());
        // The page gets javascript:addRemark with image, user name and text joined by "#|#". In
        // the text, ' becomes \' and the newline becomes \n, while double quotes stay as they are.
        // The server stores the raw text.
        String img = User.getInstance().getUserBean().getData().getImg();
        assertEquals("javascript:addRemark('" + img + "#|#用户0007#|#It\\'s\\n\"ok\"')",
                shadowOf((WebView) a.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertEquals("It's\n\"ok\"", json("app/remark/list", "contentId", "1002", "type", "1", "mode", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());

        // Blank text: the server's message is shown and nothing is added.
        a.findViewById(R.id.ll_edt_bottom).performClick();
        // Whitespace-only text is submitted: the dialog closes, the server's message is toasted
        // and the count stays at "1".
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_comment)).setText("  ");
        d.findViewById(R.id.tv_submit).performClick();
        final Dialog d2 = d;
        idleUntil(() -> !d2.isShowing());
        assertEquals("评论内容不能为空", toast());
        assertEquals("1", count.getText().toString());
    }
}
