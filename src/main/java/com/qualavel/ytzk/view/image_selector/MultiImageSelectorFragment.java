/*
 * Lists the device's images from MediaStore in a three-column grid of square cells and keeps the
 * user's picks in resultList, which the host activity reads. onCreateView reads the arguments,
 * builds the grid, registers a ContentObserver that reloads the list on media changes and does the
 * first load; onDestroyView unregisters the observer. A tap goes to the camera, to PreviewActivity
 * in multi mode, or straight to the host in single mode. Camera and preview both come back through
 * onActivityResult. Each toggle and each preview return is followed by notifyDataSetChanged and
 * host().onSelectChanged, so check marks and the done label stay in step.
 */
package com.qualavel.ytzk.view.image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.CropUtils;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.view.image_selector.bean.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of the device's images, newest first, with a camera cell first when asked for. Single
 * mode returns the tapped image; multi mode toggles images with their check mark and opens
 * PreviewActivity on a tap. Its arguments are the activity's extras.
 */
public class MultiImageSelectorFragment extends Fragment {
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PREVIEW = 101;
    public GridView mGridView;
    /**
     * Holds the paths of the picked images; it is package-visible so the activity can read it, and
     * it is replaced wholesale when a preview returns.
     */
    ArrayList<String> resultList = new ArrayList<>();
    /**
     * Holds the rows from the last MediaStore query, newest first; grid positions are these
     * indices shifted by one while the camera cell shows.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    private final ImageAdapter adapter = new ImageAdapter();
    private boolean showCamera;
    private int mode;
    /**
     * The file the camera was asked to write to, kept until its result arrives.
     */
    private File tmpFile;
    private ContentObserver observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Absent arguments mean the camera cell is shown and multi mode is used, matching the
        // activity's defaults.
        showCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        mode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        ArrayList<String> defaults = args.getStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST);
        // Defaults are copied only into an empty list, so a second onCreateView on the same
        // fragment keeps the picks made since instead of adding the defaults again.
        if (mode == MultiImageSelectorActivity.MODE_MULTI && defaults != null && resultList.isEmpty()) {
            resultList.addAll(defaults);
        }
        int space = (int) (2 * getResources().getDisplayMetrics().density);
        mGridView = new GridView(getContext());
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(space);
        mGridView.setVerticalSpacing(space);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else if (mode == MultiImageSelectorActivity.MODE_MULTI) {
                    // The preview's index counts images only, so grid position 5 with the camera
                    // cell becomes image 4, matching the path list that preview builds.
                    preview(position - (showCamera ? 1 : 0));
                } else {
                    // This passes the fragment's single mode, so selectImageFromGrid takes its
                    // single branch and the host returns the image.
                    selectImageFromGrid(adapter.getItem(position), mode);
                }
            }
        });
        // The Handler binds to the calling thread's looper, here the UI thread, so onChange
        // reloads and notifies the adapter there.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        // Passing true also reports changes under child URIs of the images table, such as single
        // rows.
        getContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        loadImages();
        return mGridView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so the observer stops reloading once
        // the grid is gone.
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    private MultiImageSelectorActivity host() {
        return (MultiImageSelectorActivity) getActivity();
    }

    private void loadImages() {
        // The list is rebuilt from scratch on each call, and the query runs on the calling thread.
        images.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped, so images can be shorter than the cursor.
                if (cursor.getString(0) != null) {
                    images.add(new Image(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Multi mode, in a multi-mode selector, toggles the image (at most 9); otherwise the image is
     * the result.
     */
    public void selectImageFromGrid(Image image, int mode) {
        if (image == null) {
            return;
        }
        // Both modes must be multi: the check mark always passes MODE_MULTI, and the fragment's
        // own mode makes a single-mode selector return the image instead.
        if (mode == MultiImageSelectorActivity.MODE_MULTI && this.mode == MultiImageSelectorActivity.MODE_MULTI) {
            if (resultList.contains(image.path)) {
                resultList.remove(image.path);
            } else if (resultList.size() >= MultiImageSelectorActivity.MAX_COUNT) {
                Toast.makeText(getContext(), "最多9张", Toast.LENGTH_SHORT).show();
                return;
            } else {
                resultList.add(image.path);
            }
            adapter.notifyDataSetChanged();
            host().onSelectChanged();
        } else {
            host().onSingleImageSelected(image.path);
        }
    }

    private void preview(int index) {
        // The preview gets every listed path in grid order, a copy of the picks and the start
        // index into that path list.
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("paths", paths);
        intent.putExtra("resultList", new ArrayList<>(resultList));
        intent.putExtra("index", index);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, the user gets a toast and no file is created.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            Toast.makeText(getContext(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo's path comes from CropUtils; its folder is created first so the camera app can
        // write there.
        tmpFile = new File(CropUtils.buildUri().getPath());
        tmpFile.getParentFile().mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tmpFile check ignores a camera result with no pending file. A cancelled shot deletes
        // the file; a successful one hands it to the host, which finishes with it.
        if (requestCode == REQUEST_CAMERA && tmpFile != null) {
            if (resultCode == Activity.RESULT_OK) {
                host().onCameraShot(tmpFile);
            } else {
                tmpFile.delete();
            }
            // The field is cleared either way so a later result cannot reuse the file.
            tmpFile = null;
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            // The preview hands back the selection on every exit; its commit also finishes here.
            ArrayList<String> list = data.getStringArrayListExtra("resultList");
            if (list != null) {
                // The returned list replaces the picks; with no list in the data the old picks
                // stay.
                resultList = list;
            }
            adapter.notifyDataSetChanged();
            host().onSelectChanged();
            if (resultCode == Activity.RESULT_OK) {
                host().finishWithResult(resultList);
            }
        }
    }

    /**
     * Keeps its cells square.
     */
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reusing the width spec as the height spec makes every cell as tall as it is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count has one extra position for the camera cell when it shows.
            return images.size() + (showCamera ? 1 : 0);
        }

        /**
         * The camera cell has no image.
         */
        @Override
        public Image getItem(int position) {
            int index = position - (showCamera ? 1 : 0);
            return index >= 0 && index < images.size() ? images.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There are two types, camera 0 and photo 1, so a recycled camera cell is never handed
            // to a photo position, nor the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    SquareLayout cell = new SquareLayout(context);
                    cell.setBackgroundColor(Color.DKGRAY);
                    ImageView camera = new ImageView(context);
                    camera.setScaleType(ImageView.ScaleType.CENTER);
                    camera.setImageResource(android.R.drawable.ic_menu_camera);
                    cell.addView(camera, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    convertView = cell;
                }
                // The camera cell has nothing to bind, so a reused one is returned as it is.
                return convertView;
            }
            if (convertView == null) {
                SquareLayout cell = new SquareLayout(context);
                ImageView photo = new ImageView(context);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(photo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView check = new ImageView(context);
                int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
                check.setPadding(pad, pad, pad, pad);
                cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                convertView = cell;
            }
            final Image image = getItem(position);
            // The photo and check views are found by child index, 0 and 1, in the order they were
            // added above.
            ImageView photo = (ImageView) ((ViewGroup) convertView).getChildAt(0);
            ImageView check = (ImageView) ((ViewGroup) convertView).getChildAt(1);
            Picasso.with(context).load(new File(image.path)).fit().centerCrop().into(photo);
            if (mode == MultiImageSelectorActivity.MODE_MULTI) {
                check.setVisibility(View.VISIBLE);
                // The icon reflects resultList at bind time, which is why each toggle calls
                // notifyDataSetChanged.
                check.setImageResource(resultList.contains(image.path) ? ThemeUtils.getPhotoSltIconId() : R.drawable.ic_photo_slt_off);
                // The listener is set anew on each bind because it captures this position's image.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectImageFromGrid(image, MultiImageSelectorActivity.MODE_MULTI);
                    }
                });
            } else {
                // Single mode has no check mark; a tap on the cell itself picks the image.
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
