/*
 * Tests the user centre fragment, hosted in a bare BaseActivity, against the stub server. show
 * builds a new host, adds a fresh fragment with commitNow so its view exists at once, and stores
 * the host in the field that click and the assertions read. click taps a view and returns the
 * request the host recorded. The tests cover the logged-out entries and the version label, each
 * logged-in entry and refresh on return or resume, the avatar flow from permission through gallery
 * or camera, crop and upload, and a recreated host keeping the camera's target; MediaStand answers
 * the media provider call the camera path makes.
 */
package com.qualavel.ytzk.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.TabThirdFragment;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.view.image_selector.MultiImageSelectorActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and the avatar. */
public class UserCenterTest extends ServerBackedTest {
    /**
     * Replaced by each show call and each round of the recreation loop; the helpers read whichever
     * host was set last.
     */
    private ActivityController<BaseActivity> host;

    private UserCenterFragment show() {
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        UserCenterFragment f = new UserCenterFragment(true);
        // Added to android.R.id.content, the activity's content root; commitNow runs the
        // transaction synchronously, so getView is ready on return.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private ShadowActivity.IntentForResult click(UserCenterFragment f, int id) {
        f.getView().findViewById(id).performClick();
        return shadowOf(host.get()).getNextStartedActivityForResult();
    }

    private String text(UserCenterFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutEntriesOpenLoginAndVersionLineShowsInstalledOrNewerInRed() throws Exception {
        User.logout();
        String app = config();
        UserCenterFragment f = show();
        // Before the stored config is changed, the label shows the installed version string.
        assertEquals("1.0", text(f, R.id.tv_ver_num));
        // Logged out, each of these five entries starts LoginActivity; getNextStartedActivity
        // consumes each intent so the next round reads its own.
        for (int id : new int[]{R.id.tv_collect, R.id.tv_comment, R.id.tv_invitation, R.id.tv_name, R.id.civ_head}) {
            f.getView().findViewById(id).performClick();
            Intent next = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }

        // A copy of the stored config with androidVersionNumber 2 and name 1.1 announces a newer
        // release; the second show builds a fresh fragment that reads it.
        JsonObject newer = JsonParser.parseString(app).getAsJsonObject();
        newer.getAsJsonObject("data").addProperty("androidVersionNumber", 2);
        newer.getAsJsonObject("data").addProperty("androidVersion", "1.1");
        SPHelper.put("AppBean", newer.toString());
        f = show();
        assertEquals("有更新版本:1.1", text(f, R.id.tv_ver_num));
        assertEquals(Color.RED, ((TextView) f.getView().findViewById(R.id.tv_ver_num)).getCurrentTextColor());
    }

    @Test
    public void loggedInShowsNameOpensEachScreenAndRefreshesOnReturn() throws Exception {
        login("13800000001");
        UserCenterFragment f = show();
        assertEquals("小林", text(f, R.id.tv_name));
        Object[][] entries = {{R.id.tv_collect, CollectActivity.class}, {R.id.tv_comment, MyCommentActivity.class},
                {R.id.tv_invitation, MyInvitationActivity.class}, {R.id.tv_feedback, FeedbackActivity.class},
                {R.id.iv_set, SetActivity.class}, {R.id.tv_name, ManageActivity.class}};
        // Each entry's target is checked with peek, then consumed as a result request, so r ends
        // as the last entry's request, tv_name to ManageActivity.
        ShadowActivity.IntentForResult r = null;
        for (Object[] e : entries) {
            f.getView().findViewById((Integer) e[0]).performClick();
            Intent next = shadowOf(host.get()).peekNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            r = shadowOf(host.get()).getNextStartedActivityForResult();
        }

        // The user changes on the server and in memory before the result arrives; RESULT_OK on the
        // manage request is enough for the name to be redrawn.
        User.setUserBean(post("app/home/update", "nickname", "林二"));
        shadowOf(host.get()).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("林二", text(f, R.id.tv_name));
        User.setUserBean(post("app/home/update", "nickname", "林三"));
        // Pausing and resuming with no result also picks up the newer name.
        host.pause().resume();
        assertEquals("林三", text(f, R.id.tv_name));

        r = click(f, R.id.tv_name);
        // Logging out while the manage screen is open and then returning OK puts the name back to
        // the logged-out label.
        User.logout();
        shadowOf(host.get()).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("立即登录", text(f, R.id.tv_name));
    }

    @Test
    public void avatarAsksPermissionThenGalleryOrCameraCropAndUpload() throws Exception {
        login("13800000002");
        UserCenterFragment f = show();
        BaseActivity a = host.get();
        f.getView().findViewById(R.id.civ_head).performClick();
        // The head tap first asks for READ_EXTERNAL_STORAGE; no dialog exists until the permission
        // is granted and its result handed back.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted on the shadow application and then the callback is called by
        // hand with request code 0.
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_gallery_up).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery request carries select mode 0 and no camera tile.
        assertEquals(0, gallery.intent.getIntExtra("select_count_mode", -1));
        assertFalse(gallery.intent.getBooleanExtra("show_camera", true));
        File picked = new File(a.getExternalCacheDir(), "picked.png");
        // A PNG from the stub server's folder, read relative to the working directory, is copied
        // into the cache and returned as the picked path.
        byte[] png = Files.readAllBytes(new File("stubs/server/img/1.png").toPath());
        Files.write(picked.toPath(), png);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked.getPath()))));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes the PNG to the crop output uri itself, creating its folder first, in
        // place of the cropper.
        new File(out.getPath()).getParentFile().mkdirs();
        Files.write(new File(out.getPath()).toPath(), png);
        final ImageView head = f.getView().findViewById(R.id.civ_head);
        // Clearing the drawable means the wait below passes only once the uploaded image has been
        // set again.
        head.setImageDrawable(null);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        idleUntil(() -> User.getInstance().getUserBean().getData().getImg().contains("/upload/") && head.getDrawable() != null);
        // The avatar url after upload is fetched back and must match the bytes sent.
        assertArrayEquals(png, fetch(User.getInstance().getUserBean().getData().getImg(), null));

        // The media provider is registered before the camera path is taken; MediaStand answers its
        // call.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        f.getView().findViewById(R.id.civ_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_up).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result has no data; the crop input must be the EXTRA_OUTPUT uri the camera
        // intent carried.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
    }

    /** Recreated with its host (rotation, process restore), each user centre keeps its entries and the camera's target. */
    @Test
    public void recreatedUserCentreKeepsInvitationEntryAndCameraTarget() throws Exception {
        login("13800000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        // Both fragment types are built with true and go through the same flow.
        for (Fragment f : new Fragment[]{new UserCenterFragment(true), new TabThirdFragment(true)}) {
            host = Robolectric.buildActivity(BaseActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            f.getView().findViewById(R.id.civ_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_up).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(host.get()).getNextStartedActivityForResult();
            // recreate destroys and rebuilds the host; the fragment manager restores the fragment,
            // so index 0 is the restored instance, not f.
            host.recreate();
            Fragment again = host.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals(View.VISIBLE, again.getView().findViewById(R.id.tv_invitation).getVisibility());
            // The camera result goes by request code to the rebuilt host, and the crop request
            // must carry the uri the old instance chose, so that uri has to survive recreation.
            shadowOf(host.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
            assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    shadowOf(host.get()).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        }
    }

    /** The device's media provider, which the system asks to scan a file uri given to the camera: it keeps the uri. */
    public static class MediaStand extends android.content.ContentProvider {
        /**
         * Returns the arg path as a file uri under EXTRA_STREAM, whatever method is named.
         */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining provider operations do nothing: true on create, null or zero elsewhere.
         */
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
