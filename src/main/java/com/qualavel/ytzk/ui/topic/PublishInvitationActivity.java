/*
 * Lets the user write a post for the topic whose id arrives in the "id" intent extra, optionally
 * with pictures picked in the multi-image selector, and then publish it. The picked file paths in
 * mDatas are the shared state: the selector returns them, the drag grid shows them, tapping one
 * previews it full screen, and publishing reads them. A post with no pictures is one request to
 * PUT_INVITATION. A post with pictures first has each picture saved to a new file on a worker
 * thread, then uploads those files to UPIMG, and then sends the post with the returned image list.
 * Back handling closes an open preview first, then asks for confirmation before any typed text or
 * picked pictures are dropped.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.UpImgBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.CropUtils;
import com.qualavel.ytzk.util.DensityUtils;
import com.qualavel.ytzk.util.ImageUtils;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.drag_grid.DragGridView;
import com.qualavel.ytzk.view.drag_grid.GridViewAdapter;
import com.qualavel.ytzk.view.drag_grid.MyScrollView;
import com.qualavel.ytzk.view.image_selector.MyMultiImageSelectorActivity;
import com.qualavel.ytzk.view.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发表帖子
 */
public class PublishInvitationActivity extends BaseActivity {

    /**
     * Topic id from the "id" extra, 0 when the extra is absent; it is sent as the "id" field of
     * both publish requests.
     */
    public int id;
    public EditText mEtContent;
    public ImageView mIvUpPhoto;
    public LinearLayout mLlBottom;
    public DragGridView mGvPhoto;
    public PhotoView mPvPreview;
    public MyScrollView mSvContent;
    public View mVOut;
    /**
     * Tags selector launches so onActivityResult accepts only the result coming back from the
     * selector.
     */
    public final int MULTI_REQUESTCODE = 0x1111;
    /**
     * Absolute paths of the picked images. The list is replaced as a whole in onActivityResult,
     * passed to the selector as its default selection, and read by the publish path.
     */
    public ArrayList<String> mDatas = new ArrayList<>();
    public BaseAdapter mAdapter;
    /**
     * Kept in a field so the negative button's listener can dismiss the same dialog instance.
     */
    public MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        // Theme numbers 8, 9 and 10 get the light translucent theme and every other number gets
        // the regular one; setTheme has to run before setContentView for it to apply.
        if (ThemeUtils.getThemeIdNum() == 8 || ThemeUtils.getThemeIdNum() == 9
                || ThemeUtils.getThemeIdNum() == 10) {
            setTheme(R.style.AppTranslucentLightTheme);
        } else {
            setTheme(R.style.AppTranslucentTheme);
        }
        setContentView(R.layout.activity_publish_invitation);
        // initView must come before setListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        setListener();
    }

    private void setListener() {
        mIvUpPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishInvitationActivity.this, MyMultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // 选择模式
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MyMultiImageSelectorActivity.MODE_MULTI);
                // 默认选择
                intent.putStringArrayListExtra(MyMultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mDatas);
                // The picked paths come back through onActivityResult under MULTI_REQUESTCODE.
                startActivityForResult(intent, MULTI_REQUESTCODE);
            }
        });
        mVOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this area brings up the keyboard for the content field.
                K.openKeybord(mEtContent, PublishInvitationActivity.this);
            }
        });
    }

    private void initView() {
        setTitle("#话题名#");
        setLeft(R.drawable.ic_back);
        setRightColor(getResources().getColor(ThemeUtils.getThemeLightId()));
        setRightText("发表");
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mIvUpPhoto = (ImageView) findViewById(R.id.iv_up_photo);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mGvPhoto = (DragGridView) findViewById(R.id.gv_photo);
        mPvPreview = (PhotoView) findViewById(R.id.pv_preview);
        mSvContent = (MyScrollView) findViewById(R.id.sv_content);
        mVOut = findViewById(R.id.v_out);
        mPvPreview.enable();

        mAdapter = new GridViewAdapter(this);
        mGvPhoto.setAdapter(mAdapter);
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index mDatas.size() sits just past the last picture and acts as the
                // add button. With 3 pictures, position 3 reopens the selector and positions 0 to
                // 2 open the preview.
                if (position == mDatas.size()) {
                    Intent intent = new Intent(PublishInvitationActivity.this, MyMultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                    // 选择模式
                    intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MyMultiImageSelectorActivity.MODE_MULTI);
                    // 默认选择
                    intent.putStringArrayListExtra(MyMultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mDatas);
                    startActivityForResult(intent, MULTI_REQUESTCODE);
                } else {
                    mPvPreview.setVisibility(View.VISIBLE);
                    mPvPreview.enable();
                    // Resets mDegrees to 0 and the scale type before each new picture, so settings
                    // left from the previous preview do not carry over.
                    mPvPreview.mDegrees = 0;
                    mPvPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // fit().centerInside() makes Picasso scale the file into the view's measured
                    // bounds without cropping it.
                    Picasso.with(PublishInvitationActivity.this).load(new File(mDatas.get(position))).
                            fit().centerInside().into(mPvPreview);
                    // A tap on the preview hides it; onBackPressed also hides it while it is
                    // visible.
                    mPvPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPvPreview.setVisibility(View.GONE);
                        }
                    });
                    mPvPreview.startAnimation(AnimationUtils.loadAnimation(PublishInvitationActivity.this, R.anim.view_alpha));
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a slide out at the bottom, on every path that
        // finishes this screen.
        this.overridePendingTransition(0, R.anim.activity_out_bottom);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // Sends the toolbar back button through onBackPressed, so preview closing and the discard
        // dialog apply there too.
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Empty text blocks publishing even when pictures are picked; whitespace-only text passes,
        // because isEmpty only checks the length.
        if (TextUtils.isEmpty(mEtContent.getText().toString())) {
            showFailToast("内容不能为空");
        } else {
            showProgressDialog();
            // With no pictures the post goes out in one request without an imgList field.
            if (mDatas.isEmpty()) {
                Map<String, String> thisMap = New.map();
                thisMap.put("id", id + "");
                thisMap.put("content", mEtContent.getText().toString());
                X.post(NetConfig.PUT_INVITATION, thisMap, new MyCallBack<String>(this) {
                    @Override
                    public void onResponse(String result) {
                        hideProgressDialog();
                        showSuccessToast("发表成功");
                        finish();
                    }

                    @Override
                    public void onErrorResponse(String result) {
                        hideProgressDialog();
                        showFailToast(result);
                    }
                });
            } else {
                // The file work runs on a new thread. The progress dialog shown above stays up
                // until one of the callbacks hides it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<File> fileList = new ArrayList<>();
                        // copies holds only the files that saveBitmapToFile wrote to a new path.
                        // When it returns the original path, that file is the user's own and is
                        // never deleted.
                        final List<File> copies = new ArrayList<>();
                        for (int i = 0; i < mDatas.size(); i++) {
                            File file = new File(mDatas.get(i));
                            // Each picture gets its own target path from CropUtils.buildUri().
                            // fileList keeps the selection order, so the upload sends files in the
                            // order the grid shows them.
                            String toFile = ImageUtils.saveBitmapToFile(file, CropUtils.buildUri().getPath());
                            fileList.add(new File(toFile));
                            if (!toFile.equals(file.getPath())) copies.add(new File(toFile));
                        }
                        Map<String, String> map = New.map();
                        // The parameter map is empty; the upload sends only the files.
                        X.upLoad(NetConfig.UPIMG, map, fileList, new MyCallBack<String>(PublishInvitationActivity.this) {
                            @Override
                            public void onResponse(String result) {
                                // The post request is built only after the upload succeeds,
                                // because it needs the imgList string from the parsed upload
                                // response.
                                UpImgBean upImgBean = New.parse(result, UpImgBean.class);
                                //发表帖子
                                Map<String, String> thisMap = New.map();
                                thisMap.put("id", id + "");
                                thisMap.put("content", mEtContent.getText().toString());
                                // Links the uploaded pictures to the post, in the form the server
                                // returned them.
                                thisMap.put("imgList", upImgBean.getData().getImgList());
                                X.post(NetConfig.PUT_INVITATION, thisMap, new MyCallBack<String>(PublishInvitationActivity.this) {
                                    @Override
                                    public void onResponse(String result) {
                                        hideProgressDialog();
                                        showSuccessToast("发表成功");
                                        finish();
                                    }

                                    @Override
                                    public void onErrorResponse(String result) {
                                        hideProgressDialog();
                                        showFailToast(result);
                                    }
                                });
                            }

                            @Override
                            public void onErrorResponse(String result) {
                                // A failed upload stops here; the post request is never sent.
                                hideProgressDialog();
                                showFailToast(result);
                            }

                            @Override
                            public void onFinished() {
                                // Deletes the temporary copies once the upload call reports it has
                                // finished; the user's original picture files are never in copies.
                                for (File copy : copies) copy.delete();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the first back press, so back closes the picture rather than the
        // screen.
        if (mPvPreview.getVisibility() == View.VISIBLE) {
            mPvPreview.setVisibility(View.GONE);
        } else {
            // The screen closes at once only when nothing is typed and no picture is picked;
            // otherwise the user must confirm the discard.
            if (mEtContent.getText().toString().isEmpty() && mDatas.isEmpty()) {
                super.onBackPressed();
            } else {
                mMaterialDialog = new MaterialDialog(this);
                mMaterialDialog
                        .setTitle("退出此次编辑?")
                        .setMessage("您编辑的内容将不会得到保存")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls BaseActivity's onBackPressed directly, skipping this
                                // override so the dialog is not shown a second time.
                                PublishInvitationActivity.super.onBackPressed();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(true).show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector result is ignored, and the previous selection and layout stay as
        // they were.
        if (requestCode == MULTI_REQUESTCODE && resultCode == RESULT_OK) {
            // Replaces the list rather than appending to it.
            mDatas = data.getStringArrayListExtra(MyMultiImageSelectorActivity.EXTRA_RESULT);
            // With at least one picture, the bottom bar is hidden, the grid is shown, and the
            // scroll view gets a 46dp top margin. An empty result skips these changes but still
            // refreshes the adapter below.
            if (mDatas.size() > 0) {
                mLlBottom.setVisibility(View.GONE);
                mGvPhoto.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSvContent.getLayoutParams();
                params.setMargins(0, DensityUtils.dp2px(46), 0, 0);
                mSvContent.setLayoutParams(params);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
