/*
 * Tests MultiImageSelectorActivity, its MyMultiImageSelectorActivity subclass and PreviewActivity
 * against the nested Media provider. Before each test, Media is registered under
 * MediaStore.AUTHORITY and loaded with eleven paths, p0 to p10, which the cursor returns newest
 * first. Each test opens a selector with the show_camera, select_count_mode and default_list
 * extras. It then clicks grid cells and the title bar's done button, located by walking the view
 * tree, and reads the select_result list the activity finishes with. The camera test adds the shot
 * through the provider's insert so that the selector sees a new image. The preview test passes
 * PreviewActivity's result intent back to the selector by hand.
 */
package com.qualavel.ytzk.view.image_selector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.image_selector.bean.Image;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image selector over the device's images, with its preview. */
public class ImageSelectorTest extends ServerBackedTest {

    /** The device's image store: rows newest first, as MediaStore answers the selector's query. */
    public static class Media extends ContentProvider {
        /**
         * The list is static so the provider instance Robolectric creates and the test code share
         * one list. deviceImages refills it before each test, and insert appends to it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs exactly one value per projected column, so this only serves queries
            // that project three columns. Their values are read as path, name and time, in that
            // order.
            MatrixCursor c = new MatrixCursor(projection);
            // Selection, arguments and sort are ignored, and the order comes only from this loop.
            // With eleven paths, row 0 is /sdcard/DCIM/p10.jpg with time 1010, and row 10 is
            // p0.jpg with time 1000.
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{paths.get(i), "p" + i + ".jpg", 1000L + i});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Notifying the uri lets observers of the images table, such as an open selector,
            // reload and see the new row.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        /** scan_file, which the framework asks for a camera's file output: its content uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method name gets the same bundle, whose "out" entry is a fixed uri under the
            // external images table.
            Bundle out = new Bundle();
            out.putParcelable("out", Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "shot"));
            return out;
        }
    }

    @Before
    public void deviceImages() {
        ThemeUtils.setThemeIdNum(1);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Clearing is needed because the list is static: it would otherwise still hold the
        // previous test's paths and camera shot.
        Media.paths.clear();
        // Eleven images, two more than the nine-image limit, so the multi-select test can try to
        // overfill the selection.
        for (int i = 0; i < 11; i++) Media.paths.add("/sdcard/DCIM/p" + i + ".jpg");
    }

    private static String newest(int i) {
        // Maps a position in cursor order to its path: newest(0) is p10 and newest(10) is p0. With
        // a camera cell, grid position p shows newest(p - 1).
        return "/sdcard/DCIM/p" + (10 - i) + ".jpg";
    }

    /**
     * The tests use mode 0 for single select and mode 1 for multi select, and the defaults become
     * the preselected paths. Idling the main looper lets work posted during setup, such as filling
     * the grid, finish before the caller reads it.
     */
    private static <T extends MultiImageSelectorActivity> T open(Class<T> type, boolean camera, int mode, String... defaults) {
        Intent intent = new Intent().putExtra("show_camera", camera).putExtra("select_count_mode", mode)
                .putStringArrayListExtra("default_list", new ArrayList<>(Arrays.asList(defaults)));
        T selector = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return selector;
    }

    /** Taps the check mark of the grid cell at position. */
    private static void check(MultiImageSelectorActivity selector, int position) {
        // getView with a null convertView builds a new cell bound to the position, and clicking
        // its child 1 runs the adapter's handler without any layout pass.
        GridView grid = selector.mFragment.mGridView;
        ((ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(1).performClick();
    }

    /** The title bar's done button. */
    private static TextView doneButton(Activity a) {
        // Walks the content view, its first child and that child's first child (the title bar),
        // then takes child 2. Any change to the layout's nesting or child order breaks this
        // lookup.
        return (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2);
    }

    private static String done(Activity a) {
        return doneButton(a).getText().toString();
    }

    private static ArrayList<String> result(Activity a) {
        // Fails unless the activity has finished with RESULT_OK, and only then returns its
        // select_result list.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void singleModeReturnsTheTappedImageAndMultiModeChecksUpToNine() {
        MultiImageSelectorActivity single = open(MultiImageSelectorActivity.class, false, 0);
        GridView grid = single.mFragment.mGridView;
        // This selector has no camera cell, so the grid holds exactly the eleven images.
        assertEquals(11, grid.getAdapter().getCount());
        // In single mode, tapping position 2 finishes the activity at once with just newest(2),
        // which is p8.
        grid.performItemClick(grid, 2, 2);
        assertEquals(Arrays.asList(newest(2)), result(single));

        MyMultiImageSelectorActivity multi = open(MyMultiImageSelectorActivity.class, true, 1, newest(0));
        // show_camera adds one leading camera cell, giving 12 entries. The preselected newest(0)
        // already counts as 1 of 9.
        assertEquals(12, multi.mFragment.mGridView.getAdapter().getCount());
        assertEquals("完成(1/9)", done(multi));
        // Positions 2 to 10 are newest(1) to newest(9). The first eight taps bring the count to
        // 9/9, and the ninth, for newest(9), is refused with the limit toast.
        for (int p = 2; p <= 10; p++) check(multi, p);
        assertEquals("最多9张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(9/9)", done(multi));
        // Position 3 is newest(2), and tapping an already checked cell unchecks it, leaving 8.
        check(multi, 3);
        assertEquals("完成(8/9)", done(multi));
        doneButton(multi).performClick();
        // The expected list is the preselected newest(0) plus the tapped images that stayed
        // checked, without the unchecked newest(2) and the refused newest(9).
        assertEquals(Arrays.asList(newest(0), newest(1), newest(3), newest(4), newest(5), newest(6), newest(7), newest(8)), result(multi));
    }

    @Test
    public void cameraShotIsSelectedOnceTheScannerAddsIt() {
        // Registers a fake activity for ACTION_IMAGE_CAPTURE so the capture intent resolves. Grid
        // position 0 is the camera cell.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MyMultiImageSelectorActivity selector = open(MyMultiImageSelectorActivity.class, true, 1, newest(3));
        GridView grid = selector.mFragment.mGridView;
        grid.performItemClick(grid, 0, 0);
        Intent shoot = shadowOf(selector).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // Reports that the camera finished with RESULT_OK and no data intent. The selector is then
        // expected to broadcast a scan request for its own output file under App.ImgPath.
        shadowOf(selector).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        String shot = scan.getData().getPath();
        assertTrue(shot.startsWith(App.ImgPath));
        // The media scanner adds the shot to the device's images, here after more than a second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds later the shot is still not among the device's images, so only the
        // preselected image counts.
        assertEquals("完成(1/9)", done(selector));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, shot);
        // Inserting through the resolver runs Media.insert, whose change notification must make
        // the selector reload and select the shot.
        selector.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("完成(2/9)", done(selector));
        assertFalse(selector.isFinishing());
        // Grid position 1, just after the camera cell, holds the newest image, which is the shot
        // that was just added.
        assertEquals(shot, ((Image) grid.getAdapter().getItem(1)).path);
        doneButton(selector).performClick();
        // The preselected image comes first and the shot second.
        assertEquals(Arrays.asList(newest(3), shot), result(selector));
    }

    @Test
    public void previewPagesChecksUpToNineAndDoneReturnsTheList() {
        // Eight defaults, newest(0) to newest(7), leave one free slot.
        MyMultiImageSelectorActivity selector = open(MyMultiImageSelectorActivity.class, true, 1,
                newest(0), newest(1), newest(2), newest(3), newest(4), newest(5), newest(6), newest(7));
        GridView grid = selector.mFragment.mGridView;
        // Because of the camera cell, grid position 9 is newest(8). Tapping the picture itself,
        // not its check mark, opens the preview at image index 8.
        grid.performItemClick(grid, 9, 9);
        Intent open = shadowOf(selector).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra("index", -1));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp);
        CheckBox box = preview.findViewById(R.id.cb);
        Button commit = preview.findViewById(R.id.commit);
        // The preview pages over all eleven images and has no camera page.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(8, pager.getCurrentItem());
        assertFalse(box.isChecked());
        assertEquals("完成(8/9)", commit.getText().toString());
        // Checking newest(8) fills the last slot, giving 9/9.
        box.performClick();
        assertEquals("完成(9/9)", commit.getText().toString());
        pager.setCurrentItem(9);
        assertFalse(box.isChecked());
        // On newest(9) the box will not stay checked at the limit, and the count stays 9/9.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("完成(9/9)", commit.getText().toString());
        pager.setCurrentItem(0);
        // Page 0 is newest(0), one of the defaults, so it shows checked. Unchecking it drops the
        // count to 8/9.
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("完成(8/9)", commit.getText().toString());
        commit.performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent back = shadowOf(preview).getResultIntent();
        // The expected list is newest(1) to newest(8): the defaults without newest(0), plus
        // newest(8).
        assertEquals(Arrays.asList(newest(1), newest(2), newest(3), newest(4), newest(5), newest(6), newest(7), newest(8)),
                back.getStringArrayListExtra("resultList"));

        // Handing the preview's result back to the selector makes it finish at once, with that
        // list as select_result.
        shadowOf(selector).receiveResult(open, Activity.RESULT_OK, back);
        assertEquals(back.getStringArrayListExtra("resultList"), result(selector));
    }
}
