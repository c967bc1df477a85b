/*
 * Tries out the image picker, crop and dialog helpers. The photo button picks one image, which is
 * cropped and placed on the round image view. Tapping that view instead picks several images and
 * hands their paths to PhotoActivity. The dialog button shows a titled dialog whose two buttons
 * both just dismiss it. The three request codes route each result in onActivityResult.
 */
package com.qualavel.ytzk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.CropUtils;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.CircleImageView;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.image_selector.MyMultiImageSelectorActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class TestCropActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnPhoto, mBtnDialog;
    private MaterialDialog mMaterialDialog;
    private CircleImageView mIvPhoto;
    /**
     * Kept distinct because onActivityResult tells the three flows apart only by these values.
     */
    private final int SINGLE_REQUESTCODE = 0x1111;
    private final int CROP_REQUESTCODE = 0x2222;
    private final int MULTI_REQUESTCODE = 0x3333;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_testcrop);
        initView();
    }

    private void initView() {
        mIvPhoto = (CircleImageView) findViewById(R.id.iv_photo);
        mBtnPhoto = (Button) findViewById(R.id.btn_photo);
        mBtnDialog = (Button) find(R.id.btn_dialog);
        // All three views share this activity as listener and are told apart by id in onClick.
        mBtnPhoto.setOnClickListener(TestCropActivity.this);
        mBtnDialog.setOnClickListener(TestCropActivity.this);
        mIvPhoto.setOnClickListener(TestCropActivity.this);

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.iv_photo:
                intent = new Intent(TestCropActivity.this, MyMultiImageSelectorActivity.class);
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // Multi mode with the camera tile shown; the chosen paths return under
                // MULTI_REQUESTCODE.
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MyMultiImageSelectorActivity.MODE_MULTI);
                startActivityForResult(intent, MULTI_REQUESTCODE);
                break;
            case R.id.btn_photo:
                intent = new Intent(TestCropActivity.this, MyMultiImageSelectorActivity.class);
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MyMultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MyMultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, SINGLE_REQUESTCODE);
                break;
            case R.id.btn_dialog:
                // A new dialog is built on each tap; both of its buttons only dismiss it, so the
                // choice has no further effect.
                mMaterialDialog=new MaterialDialog(TestCropActivity.this);
                mMaterialDialog.setTitle("选择图片上传方式")
                        .setMessage("请选择图片或者是相机")
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri olduri;
        Uri newuri;
        Intent intent;
        switch (requestCode) {
            case SINGLE_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> path = data.getStringArrayListExtra(MyMultiImageSelectorActivity.EXTRA_RESULT);
                    if (path != null && !path.isEmpty()) {
                        // Only the first path is cropped; startCropActivity is given this
                        // activity, which receives the CROP_REQUESTCODE result.
                        olduri = Uri.fromFile(new File(path.get(0)));
                        newuri = CropUtils.buildUri();
                        CropUtils.startCropActivity(TestCropActivity.this, olduri, newuri, CROP_REQUESTCODE);
                    }
                }

                break;
            case CROP_REQUESTCODE:
                // A cancelled crop returns RESULT_CANCELED, which is 0, so the else branch builds
                // "resultCode>0". An OK result without an output uri shows "null" instead.
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        X.setImg(mIvPhoto, resultUri.getPath());
                    } else {
                        showToast("null");
                    }

                }else {
                   showToast("resultCode>"+resultCode);
                }

                break;
            case MULTI_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> path = data.getStringArrayListExtra(MyMultiImageSelectorActivity.EXTRA_RESULT);
                    if (path != null && !path.isEmpty()) {
                        // The whole path list goes on in a Bundle under the key "path"; a missing
                        // or empty list opens nothing.
                        intent = new Intent(TestCropActivity.this, PhotoActivity.class);
                        Bundle bd = new Bundle();
                        bd.putStringArrayList("path", path);
                        intent.putExtras(bd);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

}
