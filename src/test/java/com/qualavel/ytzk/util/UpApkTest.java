/*
 * Checks the app update flow started from LogoActivity. The @Before step edits the stored seed
 * config on the server to version "1.1", number 2, gives the installed package signature SIG and
 * deletes any apk left at the download path. archive() sets what the package manager reports for
 * that file, and the update code compares that name and signature with the app. start() builds the
 * launch screen and returns the update dialog or null. The tests check the dialog's confirm and
 * cancel buttons and three kinds of cached apk: another package's, the app's own, and one with a
 * different signature.
 */
package com.qualavel.ytzk.util;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ServerBackedTest;
import com.qualavel.ytzk.ui.login.LogoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer server version offers the apk; it is downloaded, checked and handed to the installer, or cancelled. */
public class UpApkTest extends ServerBackedTest {
    /**
     * Only their being different matters; SIG matches the installed app and OTHER does not.
     */
    private static final Signature SIG = new Signature("0a0b0c"), OTHER = new Signature("0d0e0f");
    private ShadowPackageManager pm;
    private String pkg;
    private File apk;

    @Before
    public void newerVersionOnServer() throws Exception {
        // Changes the server's stored seed config in place, so the next config request sees the
        // version raised.
        JsonObject config = ServerBackedTest.<JsonObject>stored("seed").getAsJsonObject("config");
        config.addProperty("androidVersion", "1.1");
        config.addProperty("androidVersionNumber", 2);

        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pkg = app.getPackageName();
        pm = shadowOf(app.getPackageManager());
        // The installed package's signatures become {SIG}, the reference for matching apks.
        pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{SIG};
        // The download path is App.FilePath plus the app name and "1.1_2.apk", from the version
        // and number set above; deleting it keeps each test from seeing an earlier download.
        apk = new File(App.FilePath, app.getString(R.string.app_name) + "1.1_2.apk");
        apk.delete();
    }

    /**
     * Makes the package manager report this package name and signature for the apk path, whatever
     * the file holds.
     */
    private void archive(String packageName, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{sig};
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    /**
     * Depth-first search for the first TextView with exactly this text; null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = withText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Starts the app; returns the update dialog, or null when the start finished without one. */
    private Dialog start(LogoActivity[] logo) throws Exception {
        // Remembered so a dialog shown by this start can be told apart from one left by an earlier
        // start.
        final Dialog before = ShadowDialog.getLatestDialog();
        final LogoActivity a = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo[0] = a;
        // Stops at whichever comes first, the screen finishing or a new dialog appearing; when it
        // finished with no new dialog, null is returned.
        idleUntil(() -> a.isFinishing() || ShadowDialog.getLatestDialog() != before);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == before) return null;
        assertTrue(d.isShowing());
        assertTrue(withText(d.getWindow().getDecorView(), "发现新版本") != null);
        return d;
    }

    /**
     * The screen must finish and start a view intent for the apk file with the package-archive
     * type.
     */
    private void assertInstallerOpened(LogoActivity logo) {
        assertTrue(logo.isFinishing());
        Intent install = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void confirmDownloadsApkWithProgressAndOpensInstaller() throws Exception {
        archive(pkg, SIG);
        final LogoActivity[] logo = new LogoActivity[1];
        Dialog dialog = start(logo);
        // Confirm closes the question; the screen finishes once the download has been checked and
        // the installer opened.
        withText(dialog.getWindow().getDecorView(), "确认").performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> logo[0].isFinishing());

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog reaches 100 and closes, and the saved file is as long as the
        // server's app.apk.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(new File("stubs/server/app.apk").length(), apk.length());
        assertInstallerOpened(logo[0]);
    }

    @Test
    public void failedDownloadClosesProgressAndCancels() throws Exception {
        final LogoActivity[] logo = new LogoActivity[1];
        Dialog dialog = start(logo);
        // The server is stopped after the dialog appeared, so only the download fails: progress
        // closes, nothing starts, and the screen still finishes.
        StubServer.stop();
        try {
            withText(dialog.getWindow().getDecorView(), "确认").performClick();
            idleUntil(() -> logo[0].isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(logo[0]).getNextStartedActivity());
        } finally {
            StubServer.start(PORT);
        }
    }

    @Test
    public void foreignApksAreDeletedMatchingCacheInstallsAndCancelFinishes() throws Exception {
        final LogoActivity[] logo = new LogoActivity[1];
        // A download of another package is deleted and the flow cancels.
        archive("com.other.app", SIG);
        withText(start(logo).getWindow().getDecorView(), "确认").performClick();
        idleUntil(() -> logo[0].isFinishing());
        assertFalse(apk.exists());
        assertNull(shadowOf(logo[0]).getNextStartedActivity());

        // A cached apk matching the app goes to the installer without asking.
        apk.getParentFile().mkdirs();
        // An empty file at the download path stands for a cached apk; its reported name and
        // signature match, so start() returns null and the installer opens.
        new FileOutputStream(apk).close();
        archive(pkg, SIG);
        assertNull(start(logo));
        assertInstallerOpened(logo[0]);

        // A cached apk signed by someone else is deleted and the dialog asks; "取消" finishes.
        archive(pkg, OTHER);
        Dialog dialog = start(logo);
        assertFalse(apk.exists());
        withText(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logo[0].isFinishing());
        assertNull(shadowOf(logo[0]).getNextStartedActivity());
    }
}
