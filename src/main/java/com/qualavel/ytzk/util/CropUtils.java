/*
 * Launches the uCrop image cropper with one fixed configuration: a square crop capped at 500 by
 * 500 pixels, saved as JPEG, with the theme's light colour on the toolbar, status bar and active
 * widgets. buildUri makes a destination Uri, and both start methods pass source and destination
 * through intiCrop before starting from an activity or a fragment, so the result comes back under
 * the given request code.
 */
package com.qualavel.ytzk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.qualavel.ytzk.App;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Date;

public class CropUtils {
    /**
     * Holds the Uri from the most recent buildUri call; each call overwrites it.
     */
    private static Uri uri;
    /**
     * Resolved once, when the class is first loaded, so a later change of theme colour does not
     * reach the crop screen.
     */
    private static int color = App.getInstance().getResources().getColor(ThemeUtils.getThemeLightId());

    public static Uri buildUri() {
        File cacheFolder = new File(App.ImgPath);
        String name = new Date().getTime() + ".jpg";
        uri = Uri.fromFile(cacheFolder).buildUpon().appendPath(name).build();
        L.e("crop", uri.toString());
        return uri;
    }

    public static void startCropActivity(Activity context, Uri oldUri, Uri newUri, int requestCode) {
        UCrop uCrop = UCrop.of(oldUri, newUri);
        intiCrop(uCrop);
        uCrop.start(context, requestCode);
    }

    public static void startCropFragment(Context context, Fragment fmt, Uri oldUri, Uri newUri, int requestCode) {
        UCrop uCrop = UCrop.of(oldUri, newUri);
        intiCrop(uCrop);
        uCrop.start(context, fmt, requestCode);
    }

    private static void intiCrop(UCrop crop) {
        crop.withAspectRatio(1, 1);
        crop.withMaxResultSize(500, 500);

        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The three arguments set the gestures for the scale, rotate and aspect-ratio tabs in that
        // order, so the rotate tab allows none.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        options.setCompressionQuality(75);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(true);
        options.setMaxScaleMultiplier(5);
        options.setHideBottomControls(false);
        options.setActiveWidgetColor(color);
        options.setToolbarColor(color);
        options.setStatusBarColor(color);
        crop.withOptions(options);
    }
}
