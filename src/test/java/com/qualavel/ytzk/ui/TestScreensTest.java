/*
 * Builds the test screens directly and checks three things. The dialog button shows a dialog that
 * its own button closes. A single picked image goes to UCrop, and the cropped file is shown in the
 * round view. Several picked images open PhotoActivity, with one pager page and one indicator dot
 * per path. pick stands in for the image selector by answering the activity's request with a list
 * of paths, and image supplies real files.
 */
package com.qualavel.ytzk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.view.image_selector.MyMultiImageSelectorActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import static com.qualavel.ytzk.view.image_selector.MultiImageSelectorActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The test screens (started directly: only an unused old fragment opens the crop screen). */
public class TestScreensTest extends ServerBackedTest {

    /**
     * Copies ic_head.png from the source tree into the app cache under the given name, replacing
     * any earlier copy, so each test picks a real image file.
     */
    private static File image(String name) throws Exception {
        File f = new File(App.getInstance().getCacheDir(), name);
        Files.copy(new File("src/main/res/drawable/ic_head.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /** The picker answers with these paths, as the image selector does. */
    private static IntentForResult pick(TestCropActivity a, int viewId, int mode, String... paths) {
        // The clicked view must open MyMultiImageSelectorActivity for a result, in the given mode
        // and with the camera shown. The returned value is whatever the activity then starts for a
        // result.
        a.findViewById(viewId).performClick();
        // Taking the selector's intent consumes it, so the later read sees only what the result
        // handling starts.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyMultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(mode, pick.intent.getIntExtra(EXTRA_SELECT_COUNT_MODE, -1));
        assertTrue(pick.intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false));
        // receiveResult delivers the result for the matched request, carrying the paths under
        // EXTRA_RESULT as the selector's reply would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths))));
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Depth-first search, the view itself first and then each child in order, for the first
     * TextView whose text equals text; returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void testScreenOpensAndDialogButtonShowsDialogThatItsButtonCloses() {
        assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get().<XRecyclerView>findViewById(R.id.rv_list));
        TestCropActivity a = Robolectric.buildActivity(TestCropActivity.class).setup().get();
        a.findViewById(R.id.btn_dialog).performClick();
        // The dialog is taken from Robolectric's record of the latest AlertDialog, and its title
        // and button are then found by their text in its decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(withText(root, "选择图片上传方式"));
        withText(root, "好的").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singlePickIsCroppedIntoNewFileShownInRoundViewAndCancelledCropSaysSo() throws Exception {
        TestCropActivity a = Robolectric.buildActivity(TestCropActivity.class).setup().get();
        File picked = image("picked.png");
        // A MODE_SINGLE pick of one file leads to UCropActivity, with the picked file as input and
        // an output file inside App.ImgPath that does not exist yet.
        IntentForResult crop = pick(a, R.id.btn_photo, MODE_SINGLE, picked.getPath());
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File outFile = new File(out.getPath());
        assertEquals(new File(App.ImgPath), outFile.getParentFile());
        assertFalse(outFile.exists());

        // the crop screen (native code in the library) writes its result to the output and answers
        outFile.getParentFile().mkdirs();
        Files.copy(picked.toPath(), outFile.toPath());
        final ImageView round = a.findViewById(R.id.iv_photo);
        // The drawable from before the result is kept so that the wait below ends only once a new
        // BitmapDrawable replaces it.
        final Drawable before = round.getDrawable();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        idleUntil(() -> round.getDrawable() instanceof BitmapDrawable && round.getDrawable() != before);

        crop = pick(a, R.id.btn_photo, MODE_SINGLE, picked.getPath());
        // The second pick's crop is cancelled with no data, and the activity's toast for that case
        // is checked by its text.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals("resultCode>0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalPicksOpenPhotoBrowserPagingThemWithOneDotEach() throws Exception {
        TestCropActivity a = Robolectric.buildActivity(TestCropActivity.class).setup().get();
        String[] paths = {image("a.png").getPath(), image("b.png").getPath(), image("c.png").getPath()};
        // Three paths in MODE_MULTI go to PhotoActivity instead of the crop screen, and their
        // order is kept in the path extra.
        pick(a, R.id.iv_photo, MODE_MULTI, paths);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(Arrays.asList(paths), browse.getStringArrayListExtra("path"));

        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, browse).setup().get();
        ViewPager pager = p.findViewById(R.id.guide_viewPager);
        ViewGroup dots = p.findViewById(R.id.guide_indicator);
        // There is one page and one dot per path. The first dot starts selected, and clicking the
        // third dot moves the pager to index 2 and the selection with it.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }
}
