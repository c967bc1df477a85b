/*
 * Covers the page for writing a post, from picking photos to the saved post on the server. photo()
 * writes small PNG files to the cache dir and hands their paths back as if the image selector
 * returned them. The test then reorders, deletes and previews them through the grid and checks the
 * activity's mDatas list. Publishing is checked through the server: newestPost() reads the first
 * post of the list for bar 2, tab 21. The second test covers an empty text, a topic the server
 * rejects, a text-only post and the confirm-before-leaving dialog.
 */
package com.qualavel.ytzk.ui.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.view.image_selector.MyMultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post, with or without photos. */
public class PublishInvitationActivityTest extends ServerBackedTest {

    /**
     * Writes a 64x48 RGB image as PNG under the given name in the app's cache dir and returns its
     * path; the same name overwrites the earlier file.
     */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private static PublishInvitationActivity open(int topic) {
        // The topic id goes in the "id" extra as an int; the tests use 2, 1 and 0.
        return Robolectric.buildActivity(PublishInvitationActivity.class, new Intent().putExtra("id", topic)).setup().get();
    }

    private static JsonObject newestPost() throws Exception {
        // json() is inherited; the post just published is expected first in infoList for barId 2,
        // tabId 21, mode 1.
        return json("app/topic", "barId", "2", "tabId", "21", "mode", "1").getAsJsonObject("data")
                .getAsJsonArray("infoList").get(0).getAsJsonObject();
    }

    private static void touch(GridView grid, int action, View at) {
        // Builds one event at the centre of the given child. getLeft and getTop are relative to
        // the grid, so the point is in the grid's own coordinates, as dispatchTouchEvent expects.
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    @Test
    public void picksSortsDeletesPreviewsPhotosThenUploadsReencodedCopiesAndSavesThePost() throws Exception {
        // Each test logs in with its own number, so its posts belong to that user.
        login("13800000022");
        PublishInvitationActivity page = open(2);
        page.findViewById(R.id.iv_up_photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(MyMultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("show_camera", false));
        assertEquals(1, pick.getIntExtra("select_count_mode", 0));
        String a = photo("a.png"), b = photo("b.png"), c = photo("c.png");
        // The three paths come back as "select_result", in pick order a, b, c.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(a, b, c))));
        ShadowLooper.idleMainLooper();
        GridView grid = page.findViewById(R.id.gv_photo);
        // Once photos exist, the bottom bar hides and the grid shows four cells: one more than the
        // three photos.
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getChildCount());

        // Long press the first photo and drag it onto the third.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(Arrays.asList(b, c, a), page.mDatas);
        ShadowLooper.idleMainLooper();
        // Deleting the first cell removes b, leaving [c, a] and three cells.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(c, a), page.mDatas);
        assertEquals(3, grid.getChildCount());

        // A photo cell opens the in-page preview; back closes only the preview and does not finish
        // the page.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pv_preview).getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.pv_preview).getVisibility());
        assertFalse(page.isFinishing());
        // Position 2 is the cell after the two photos; it starts an activity with "default_list"
        // holding the current selection.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList(c, a), shadowOf(page).getNextStartedActivity().getStringArrayListExtra("default_list"));

        page.mEtContent.setText("两张照片的帖子");
        // Publishing finishes the page only after the upload and save succeed, so idleUntil waits
        // for that.
        page.findViewById(R.id.v_right).performClick();
        idleUntil(page::isFinishing);
        assertEquals("发表成功", toast());
        JsonObject post = newestPost();
        assertEquals("两张照片的帖子", post.get("content").getAsString());
        JsonArray imgs = post.getAsJsonArray("imgList");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            // The copies are JPEG files, so the server keeps them as .jpg; the picked photos were PNG.
            assertTrue(imgs.get(i).getAsString(), imgs.get(i).getAsString().endsWith(".jpg"));
            // fetch() downloads each stored image; a non-empty body shows the file was kept.
            assertTrue(fetch(imgs.get(i).getAsString(), null).length > 0);
        }
    }

    @Test
    public void textIsRequiredServerErrorsShowAndLeavingWithContentAsksFirst() throws Exception {
        login("13800000023");
        PublishInvitationActivity page = open(1);
        // With no text, publishing stops at the "内容不能为空" toast before any request.
        page.findViewById(R.id.v_right).performClick();
        assertEquals("内容不能为空", toast());

        // Topic id 0 reaches the server, which answers "话题不存在"; the page stays open after the
        // error.
        PublishInvitationActivity noTopic = open(0);
        noTopic.mEtContent.setText("没有话题");
        noTopic.findViewById(R.id.v_right).performClick();
        idleUntil(() -> "话题不存在".equals(toast()));
        assertFalse(noTopic.isFinishing());

        page.mEtContent.setText("只有文字");
        // Back with text in the box asks first with an AlertDialog; dismissing it keeps the page,
        // which can still publish.
        page.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(page.isFinishing());
        ask.dismiss();
        page.findViewById(R.id.v_right).performClick();
        idleUntil(page::isFinishing);
        JsonObject post = newestPost();
        assertEquals("只有文字", post.get("content").getAsString());
        // With no photos picked, imgList is JSON null in the saved post.
        assertTrue(post.get("imgList").isJsonNull());

        PublishInvitationActivity empty = open(1);
        // Back with an empty box finishes at once without a dialog.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        PublishInvitationActivity leaving = open(1);
        leaving.mEtContent.setText("草稿");
        leaving.onBackPressed();
        // Finds the "确认" text in the dialog's decor view, then searches its parent again for the
        // button and clicks it, which finishes the page.
        ViewGroup buttons = (ViewGroup) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").getParent();
        findText(buttons, "确认").performClick();
        assertTrue(leaving.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, with parents
     * before children; null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
