/*
 * Runs the user-center tab: its menu rows open other activities, and tapping the avatar offers
 * camera or gallery in a dialog. Both sources end in a crop screen, whose output is put on the
 * avatar. The camera goes through CAMERA_REQUESTCODE and the gallery through SINGLE_REQUESTCODE,
 * and both then lead to CROP_REQUESTCODE. headUri holds the camera target between launch and
 * result, and it is kept across recreation in the saved state. The name row's result updates the
 * shown nickname, and hasInvitation decides whether the posts row is visible.
 */
package com.qualavel.ytzk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.my.CollectActivity;
import com.qualavel.ytzk.ui.my.FeedbackActivity;
import com.qualavel.ytzk.ui.my.ManageActivity;
import com.qualavel.ytzk.ui.my.MyCommentActivity;
import com.qualavel.ytzk.ui.my.MyInvitationActivity;
import com.qualavel.ytzk.ui.my.SetActivity;
import com.qualavel.ytzk.util.CropUtils;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.CircleImageView;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.image_selector.MultiImageSelectorActivity;
import com.shizhefei.fragment.LazyFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class TabThirdFragment extends LazyFragment implements View.OnClickListener {
    private ImageView mIvSet;
    private CircleImageView mCivHead;
    private TextView mTvName;
    private TextView mTvCollect;
    private TextView mTvComment;
    private TextView mTvInvitation;
    private TextView mTvVer;
    private TextView mTvFeedback;
    /**
     * Set by a constructor or, after recreation, from the arguments in onCreate; it is read once,
     * when initView decides on the posts row.
     */
    private boolean hasInvitation;
    private MaterialDialog mMaterialDialog;
    /**
     * onActivityResult tells the flows apart only by these numbers, so each must stay distinct.
     * SET_REQUESTCODE has no case there, so the settings result is ignored.
     */
    private static final int CAMERA_REQUESTCODE = 0x2222;
    private static final int CROP_REQUESTCODE = 0x3333;
    private static final int MANAGE_REQUESTCODE = 0x4444;
    private static final int SET_REQUESTCODE = 0x5555;
    private static final int SINGLE_REQUESTCODE = 0x1111;
    private Uri headUri;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_user_center);
        initView();
    }
    public TabThirdFragment() {
        // A fragment made this way has no arguments, so onCreate leaves the flag false.
        hasInvitation=false;
    }
    /**
     * When the system recreates a fragment it uses the no-arg constructor, so this flag is kept in
     * the arguments and read back in onCreate.
     */
    public TabThirdFragment(boolean hasInvitation) {
        this.hasInvitation = hasInvitation;
        Bundle args = new Bundle();
        args.putBoolean("hasInvitation", hasInvitation);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the lazy view is built, so initView sees the restored flag.
        if (getArguments() != null)
            hasInvitation = getArguments().getBoolean("hasInvitation");
        // The camera's target uri outlives a recreated host, as its result arrives afterwards.
        if (savedInstanceState != null)
            headUri = savedInstanceState.getParcelable("headUri");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // headUri is still null if the camera was never opened, and it is then restored as null.
        outState.putParcelable("headUri", headUri);
    }
    private void initView() {
        mIvSet = (ImageView) findViewById(R.id.iv_set);
        mCivHead = (CircleImageView) findViewById(R.id.civ_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvInvitation = (TextView) findViewById(R.id.tv_invitation);
        mTvVer = (TextView) findViewById(R.id.tv_ver);
        mTvFeedback = (TextView) findViewById(R.id.tv_feedback);
        mIvSet.setOnClickListener(this);
        mCivHead.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvCollect.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mTvVer.setOnClickListener(this);
        mTvFeedback.setOnClickListener(this);
        mTvInvitation.setOnClickListener(this);
        if (!hasInvitation) {
            mTvInvitation.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        // One Intent is built per click; the avatar branch, which only shows the dialog, leaves it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_set:
                intent.setClass(getContext(), SetActivity.class);
                startActivityForResult(intent, SET_REQUESTCODE);
                break;
            // The dialog's camera and gallery labels reuse this listener, so their taps return
            // here as tv_camera_up and tv_gallery_up, after mMaterialDialog has been assigned.
            case R.id.civ_head:
                View upTypeView = U.getView(R.layout.layout_photo_up_type);
                TextView mTvCameraUp = U.findViewById(upTypeView, R.id.tv_camera_up);
                TextView mTvGalleryUp = U.findViewById(upTypeView, R.id.tv_gallery_up);
                mTvCameraUp.setOnClickListener(this);
                mTvGalleryUp.setOnClickListener(this);
                mMaterialDialog = new MaterialDialog(getContext());
                mMaterialDialog.setView(upTypeView)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case R.id.tv_name:
                intent.setClass(getContext(), ManageActivity.class);
                startActivityForResult(intent, MANAGE_REQUESTCODE);
                break;
            case R.id.tv_comment:
                intent.setClass(getContext(), MyCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_collect:
                intent.setClass(getContext(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_invitation:
                intent.setClass(getContext(), MyInvitationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                intent.setClass(getContext(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_camera_up:
                mMaterialDialog.dismiss();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh target uri is stored before launch because the camera writes the photo
                // there. The result intent is never read for it; cropping later starts from
                // headUri.
                headUri = CropUtils.buildUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
                startActivityForResult(intent, CAMERA_REQUESTCODE);
                break;
            case R.id.tv_gallery_up:
                mMaterialDialog.dismiss();
                intent.setClass(getContext(), MultiImageSelectorActivity.class);
                // Single-select picker with the camera tile hidden, as the camera has its own
                // entry in the dialog.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, SINGLE_REQUESTCODE);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SINGLE_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first returned path is used, and a missing or empty list starts no
                    // crop. The picked file is the crop source, and a new uri from CropUtils is
                    // the destination.
                    ArrayList<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    if (path != null && !path.isEmpty()) {
                        Uri olduri = Uri.fromFile(new File(path.get(0)));
                        Uri newuri = CropUtils.buildUri();
                        CropUtils.startCropFragment(getContext(), this, olduri, newuri, CROP_REQUESTCODE);
                    }
                }
                break;
            case CAMERA_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Crops from the uri the camera was told to write to.
                    Uri newuri = CropUtils.buildUri();
                    CropUtils.startCropFragment(getContext(), this, headUri, newuri, CROP_REQUESTCODE);
                }
                break;
            case CROP_REQUESTCODE:
                // A successful crop with no output uri changes nothing. Any other result code,
                // such as a cancel, takes the else branch.
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        X.setImg(mCivHead, resultUri.getPath());
                    }
                } else {
                    T.toast("取消");
                }
                break;
            case MANAGE_REQUESTCODE:
                // The new name is the nickname extra of the returned intent.
                if (resultCode == Activity.RESULT_OK) {
                    mTvName.setText(data.getStringExtra("nickname"));
                }
                break;
        }

    }
}
