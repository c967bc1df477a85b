/*
 * User center tab that shows the logged-in user's avatar and nickname, compares the installed
 * version with the latest Android version in the stored app config, and opens comments,
 * favourites, invitations, feedback, settings and account management. Entries that need an account
 * send a logged-out user to LoginActivity instead. Changing the avatar runs through onClick and
 * onActivityResult: a permission check opens a camera-or-gallery dialog, and the photo or picked
 * image goes to a crop screen. The cropped file is then uploaded, and the user data returned by
 * the server replaces the stored user before the avatar is redrawn. Returning from settings or
 * management redraws the avatar and name, or shows the login prompt if the user has logged out.
 */
package com.qualavel.ytzk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.App;
import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.AppBean;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.model.UserBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.CropUtils;
import com.qualavel.ytzk.util.MyFileUtils;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.SPHelper;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.UpApk;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.CircleImageView;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.image_selector.MultiImageSelectorActivity;
import com.shizhefei.fragment.LazyFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 文件名 UserCenterFragment.java
 * 说  明 用户中心
 */
public class UserCenterFragment extends LazyFragment implements View.OnClickListener {

    /**
     * onActivityResult switches on these six codes, so each must keep a distinct value.
     */
    private static final int SET_REQUESTCODE = 0x5555;//设置
    private static final int MANAGE_REQUESTCODE = 0x4444;//管理
    private static final int LOGIN_REQUESTCODE = 0x6666;//登陆
    private static final int CAMERA_REQUESTCODE = 0x2222;
    private static final int SINGLE_REQUESTCODE = 0x1111;//单选
    private static final int CROP_REQUESTCODE = 0x3333;//剪切


    private ImageView mIvSet;
    private CircleImageView mCivHead;
    private TextView mTvName;
    private TextView mTvCollect;
    private TextView mTvComment;
    private TextView mTvInvitation;
    private TextView mTvVer;
    private TextView mTvVerNum;
    private TextView mTvFeedback;
    private ImageView mIvBack;
    /**
     * Created each time the camera-or-gallery chooser opens. The camera and gallery clicks dismiss
     * it, and those two views exist only inside it.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * File the camera is told to write to. It is built just before the camera starts and read back
     * as the crop source when the result arrives, which may be after the fragment has been
     * recreated.
     */
    private Uri headUri;
    /**
     * Loaded in initData and read again in onClick for the update check.
     */
    private AppBean.DataBean appBeanData;

    private boolean hasInvitation = false;

    /**
     * Leaves hasInvitation false, which hides the invitation entry. The system uses this
     * constructor when it recreates the fragment; a value passed to the other constructor is kept
     * in the arguments and read back in onCreate.
     */
    public UserCenterFragment() {
    }

    /**
     * Sets the field directly as well, so the value is in place even before onCreate reads the
     * arguments back.
     */
    public UserCenterFragment(boolean hasInvitation) {
        this.hasInvitation = hasInvitation;
        Bundle args = new Bundle();
        args.putBoolean("hasInvitation", hasInvitation);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            hasInvitation = getArguments().getBoolean("hasInvitation");
        // The camera's target uri outlives a recreated host, as its result arrives afterwards.
        if (savedInstanceState != null)
            headUri = savedInstanceState.getParcelable("headUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null headUri, when no photo has been taken, is stored as null and restored as null.
        outState.putParcelable("headUri", headUri);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // initView has to come before initData, because initData writes into the views that
        // initView looks up.
        setContentView(R.layout.fmt_user_center);
        initView();
        initData();
    }

    private void initData() {
        if (User.isLogin()) {
            UserBean.DataBean dataBean = User.getInstance().getUserBean().getData();
            // A user with no image gets the bundled default head instead of a loaded one.
            if (dataBean.getImg() != null) {
                X.setImg(mCivHead, dataBean.getImg());
            } else {
                mCivHead.setImageResource(R.drawable.ic_head);
            }
            mTvName.setText(dataBean.getNickname());
        }
        appBeanData = SPHelper.getAppBean().getData();
        // The installed version code is compared with the number in the stored config. For
        // example, installed 12 against 13 shows "有更新版本:" plus the new version name in red; equal
        // or higher shows the installed version name.
        if (U.getVersionCode() < appBeanData.getAndroidVersionNumber()) {
            mTvVerNum.setText("有更新版本:" + appBeanData.getAndroidVersion());
            mTvVerNum.setTextColor(Color.RED);
        } else {
            mTvVerNum.setText(U.getVersionName());
        }
        // The header image comes from the title image of the last entry in the config's bar list.
        X.setImg(mIvBack, appBeanData.getBarList().get(appBeanData.getBarList().size() - 1).getTitle().getImg());
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Repeats the logged-in part of initData so changes made in other screens show when the
        // tab returns. A logged-out user's views are left as they are here; the reset to the login
        // prompt is done in onActivityResult.
        if (User.isLogin()) {
            UserBean.DataBean dataBean = User.getInstance().getUserBean().getData();
            if (dataBean.getImg() != null) {
                X.setImg(mCivHead, dataBean.getImg());
            } else {
                mCivHead.setImageResource(R.drawable.ic_head);
            }
            mTvName.setText(dataBean.getNickname());
        }
    }

    private void initView() {
        mIvSet = (ImageView) findViewById(R.id.iv_set);
        mCivHead = (CircleImageView) findViewById(R.id.civ_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvInvitation = (TextView) findViewById(R.id.tv_invitation);
        mTvVer = (TextView) findViewById(R.id.tv_ver);
        mTvVerNum = (TextView) findViewById(R.id.tv_ver_num);
        mTvFeedback = (TextView) findViewById(R.id.tv_feedback);
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mIvSet.setOnClickListener(this);
        mCivHead.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvCollect.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mTvVer.setOnClickListener(this);
        mTvFeedback.setOnClickListener(this);
        mTvInvitation.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden invitation entry takes no space in the layout.
        if (!hasInvitation) {
            mTvInvitation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_ver://版本更新
                // The update flow starts only when the config reports a newer version number; both
                // callbacks do nothing.
                if (U.getVersionCode() < appBeanData.getAndroidVersionNumber()) {
                    UpApk.up((BaseActivity) getActivity(), new UpApk.UpApkCallback() {
                        @Override
                        public void doCancel() {

                        }

                        @Override
                        public void doEnter() {

                        }
                    });
                }
                break;
            case R.id.tv_comment://评论
                if (!User.isLogin()) {
                    // Login is opened for a result under LOGIN_REQUESTCODE and the method returns,
                    // so the comment screen opens only on a later tap. The invitation entry below
                    // opens login without a result.
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUESTCODE);
                    return;
                }
                intent.setClass(getContext(), MyCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_set://设置
                intent.setClass(getContext(), SetActivity.class);
                // Started for a result so that an OK passed up by SetActivity after a login or
                // manage change triggers the redraw in onActivityResult.
                startActivityForResult(intent, SET_REQUESTCODE);
                break;

            case R.id.civ_head://上传头像
                if (!User.isLogin()) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUESTCODE);
                    return;
                }
                ((BaseActivity) getActivity()).doCacheNeedsPermissionWithCheck((BaseActivity) getActivity(), new BaseActivity.DoNeedsPermissionCallback() {
                    @Override
                    public void doNeedsPermission() {
                        View upTypeView = U.getView(R.layout.layout_photo_up_type);
                        TextView mTvCameraUp = U.findViewById(upTypeView, R.id.tv_camera_up);
                        TextView mTvGalleryUp = U.findViewById(upTypeView, R.id.tv_gallery_up);
                        // The dialog's two options send their clicks to this fragment's onClick,
                        // which handles them by the ids tv_camera_up and tv_gallery_up.
                        mTvCameraUp.setOnClickListener(UserCenterFragment.this);
                        mTvGalleryUp.setOnClickListener(UserCenterFragment.this);
                        mMaterialDialog = new MaterialDialog(getContext());
                        mMaterialDialog.setView(upTypeView)
                                .setCanceledOnTouchOutside(true).show();

                    }

                    @Override
                    public void onNeverAskAgain() {

                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
                break;

            case R.id.tv_name://管理
                if (!User.isLogin()) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUESTCODE);
                    return;
                }
                intent.setClass(getContext(), ManageActivity.class);
                startActivityForResult(intent, MANAGE_REQUESTCODE);
                break;
            case R.id.tv_collect://收藏
                if (!User.isLogin()) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUESTCODE);
                    return;
                }
                intent.setClass(getContext(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_invitation://我的邀请
                if (!User.isLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                intent.setClass(getContext(), MyInvitationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feedback://意见反馈
                intent.setClass(getContext(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_camera_up://拍摄
                mMaterialDialog.dismiss();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to the uri given in EXTRA_OUTPUT. headUri is
                // kept so onActivityResult can use the same uri as the crop source.
                headUri = CropUtils.buildUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
                startActivityForResult(intent, CAMERA_REQUESTCODE);
                break;
            case R.id.tv_gallery_up://本地
                mMaterialDialog.dismiss();
                // Opens the picker in single-select mode with no camera tile; it returns its picks
                // as a list of paths under EXTRA_RESULT.
                intent.setClass(getContext(), MultiImageSelectorActivity.class);
                // 是否显示相机
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                // 设置模式: 单选
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, SINGLE_REQUESTCODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop writes to a fresh uri from CropUtils.buildUri and reads from the
                    // photo the camera wrote to headUri, for the result under CROP_REQUESTCODE.
                    Uri newUri = CropUtils.buildUri();
                    CropUtils.startCropFragment(getContext(),this, headUri, newUri, CROP_REQUESTCODE);
                }
                break;
            case SINGLE_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // Only the first path is used; a null or empty list starts no crop.
                    if (path != null && !path.isEmpty()) {
                        Uri oldUri = Uri.fromFile(new File(path.get(0)));
                        Uri newUri = CropUtils.buildUri();
                        CropUtils.startCropFragment(getContext(),this, oldUri, newUri, CROP_REQUESTCODE);
                    }
                }
                break;
            case CROP_REQUESTCODE://剪裁结束
                if (resultCode == Activity.RESULT_OK) {
                    // UCrop reads the output uri from the result intent; if it is null, nothing is
                    // uploaded.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        Map<String, String> map = New.map();
                        // The upload sends an empty parameter map with the cropped file, taken
                        // from the uri's path.
                        X.upLoad(NetConfig.UPHEAD, map, new File(resultUri.getPath()), new MyCallBack<String>(getContext()) {

                            @Override
                            public void onResponse(String result) {
                                // The response body is stored as the current user, and the avatar
                                // is drawn from its new image; every file under App.ImgPath is
                                // then deleted.
                                User user = User.setUserBean(result);
                                UserBean.DataBean data = user.getUserBean().getData();
                                X.setImg(mCivHead, data.getImg());
                                MyFileUtils.deleteAllFiles(new File(App.ImgPath));
                            }

                            @Override
                            public void onErrorResponse(String result) {
                                T.toast(result);
                            }
                        });
                    }
                } else {
                    // Any crop result other than OK, including a back press, shows "取消".
                    T.toast("取消");
                }
                break;
            // This case has no break, so an OK manage result also runs the settings case below and
            // redraws the same views a second time.
            case MANAGE_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!User.isLogin()) {
                        mCivHead.setImageResource(R.drawable.ic_head);
                        mTvName.setText("立即登录");
                        return;
                    }
                    UserBean.DataBean dataBean = User.getInstance().getUserBean().getData();
                    if (dataBean.getImg() != null) {
                        X.setImg(mCivHead, dataBean.getImg());
                    } else {
                        mCivHead.setImageResource(R.drawable.ic_head);
                    }
                    mTvName.setText(dataBean.getNickname());
                }
            case SET_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A logged-out user gets the default head and the "立即登录" prompt, and the
                    // return ends the method.
                    if (!User.isLogin()) {
                        mCivHead.setImageResource(R.drawable.ic_head);
                        mTvName.setText("立即登录");
                        return;
                    }
                    UserBean.DataBean dataBean = User.getInstance().getUserBean().getData();
                    if (dataBean.getImg() != null) {
                        X.setImg(mCivHead, dataBean.getImg());
                    } else {
                        mCivHead.setImageResource(R.drawable.ic_head);
                    }
                    mTvName.setText(dataBean.getNickname());
                }
                break;

        }
    }
}
