/*
 * Drives the in-app update: up asks the activity to check the permission it needs, then doUp
 * either opens the installer for an APK already on disk or asks the user and downloads it. The APK
 * path comes from the version data saved in SPHelper. Every file passes matchesInstalledApp, which
 * requires the running app's package name and signing certificates, before the installer sees it.
 * The caller learns the outcome through UpApkCallback.
 */
package com.qualavel.ytzk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LogoActivity;
import com.qualavel.ytzk.view.MaterialDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;

/**
 * 更新Apk
 */
public class UpApk {

    /**
     * Outside LogoActivity, a denial or a never-ask-again choice ends the flow without calling
     * either callback method.
     */
    public static void up(final BaseActivity baseActivity,final UpApkCallback upApkCallback){
        baseActivity.doCacheNeedsPermissionWithCheck(baseActivity, new BaseActivity.DoNeedsPermissionCallback() {
            @Override
            public void doNeedsPermission() {
                doUp(baseActivity,upApkCallback);
            }
            @Override
            public void onPermissionDenied() {
                // 权限被拒绝触发
                if (baseActivity instanceof LogoActivity) {
                    // On LogoActivity a denial reruns the whole check two seconds later, and keeps
                    // doing so until the permission is granted or never-ask-again is chosen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            up(baseActivity,upApkCallback);
                        }
                    },2000);

                }
            }
            @Override
            public void onNeverAskAgain() {
                // 权限被不再询问
                if (baseActivity instanceof LogoActivity) {
                    // With the permission permanently refused, LogoActivity closes itself two
                    // seconds later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseActivity.finish();
                        }
                    },2000);

                }
            }
        });
    }

    private static void doUp(final BaseActivity baseActivity,final UpApkCallback upApkCallback) {
        // Assumes version data was saved earlier; the file name joins the app name, version and
        // version number, e.g. app name A, version 1.2 and number 7 give "A1.2_7.apk" under
        // App.FilePath.
        final AppBean.DataBean appBeanData = SPHelper.getAppBean().getData();
        final String path = App.FilePath
                + File.separator
                + baseActivity.getResources().getString(R.string.app_name)
                + appBeanData.getAndroidVersion()
                + "_"
                + appBeanData.getAndroidVersionNumber() +".apk";
        File file = new File(path);
        // A leftover file from another package or signed with other certificates is deleted, so
        // the flow falls through to a fresh download instead of installing it.
        if (file.exists() && !matchesInstalledApp(baseActivity, file)) {
            file.delete();
        }
        // Checked again after the possible delete, so only a verified file reaches the installer.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            baseActivity.startActivity(intent);
            upApkCallback.doEnter();
        } else {
            final MaterialDialog mMaterialDialog = new MaterialDialog(baseActivity);
            mMaterialDialog.setTitle("发现新版本")
                    .setMessage("是否下载更新?")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            // Downloads to the same path checked above, so a later call finds the
                            // file and skips the download.
                            X.down(appBeanData.getAndroidUrl(), path, New.map(), new Callback.ProgressCallback<File>() {
                                // Created in onStarted; onLoading relies on that having run first.
                                public ProgressDialog progressDialog;

                                @Override
                                public void onWaiting() {

                                }

                                @Override
                                public void onStarted() {
                                    progressDialog = new ProgressDialog(baseActivity);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置显示样式
                                    progressDialog.setTitle("正在下载更新");
                                    progressDialog.show();
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isDownloading) {
                                    // Converts the fraction to a percentage, e.g. 512 of 2048
                                    // bytes gives 0.25 and a progress of 25.
                                    double num = (double) current / total;
                                    L.e("num:" + num);
                                    progressDialog.setProgress((int) (num * 100));
                                }

                                @Override
                                public void onSuccess(File result) {
                                    progressDialog.dismiss();
                                    // The downloaded file gets the same check as a cached one; a
                                    // mismatch is deleted and reported as a cancel.
                                    if (!matchesInstalledApp(baseActivity, result)) {
                                        result.delete();
                                        upApkCallback.doCancel();
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                                    baseActivity.startActivity(intent);
                                    upApkCallback.doEnter();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // A failed download ends the flow as a cancel.
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    upApkCallback.doCancel();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining the download reports a cancel to the caller.
                            mMaterialDialog.dismiss();
                            upApkCallback.doCancel();
                        }
                    })
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }

    /**
     * Compares signatures as sets, so their order in the arrays does not matter; an archive that
     * cannot be parsed, names another package or carries no signatures gives false, as does any
     * exception.
     */
    private static boolean matchesInstalledApp(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * doEnter runs after the installer is launched. doCancel runs when the user declines, the
     * download fails or it fails the signature check.
     */
    public interface UpApkCallback {
        public void doEnter();

        public void doCancel();
    }
}
