/*
 * Bottom popup with share targets plus collect and report actions, built entirely in the
 * constructor. One click listener serves every item: share items start a ShareAction for their
 * platform using the given title, text, URL and image, collect sends id, status and type, and
 * report opens ReportActivity with id and type. Every click, including the outside area and
 * cancel, which have no case, ends by dismissing the popup. While the popup exists the activity
 * window is dimmed, and the dismiss listener restores full opacity.
 */
package com.qualavel.ytzk.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.ReportActivity;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.T;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class SharePopupWindow extends PopupWindow {
    private View view;
    private View outView;
    private TextView mTvCollect;

    /**
     * Shows a toast for each share outcome: result, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {

            T.toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            T.toast("分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            T.toast("取消分享");
        }
    };

    /**
     * Receives the new collected flag, 1 or 0, after a successful collect request.
     */
    public interface CollectCallBack {
        void setCollected(int collected);
    }


    public SharePopupWindow(final BaseActivity activity, final String title, final String text,
                            final String url, final UMImage umImage,
                            final String id, final String type, final boolean collected,
                            final CollectCallBack collectCallBack) {

        view = U.getView(R.layout.layout_share_popup);

        // Fields captured by the constructor are final, so every click uses the values given at
        // construction.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_qq:
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withTitle(title)
                                .withText(text)
                                .withTargetUrl(url)
                                .withMedia(umImage)
                                .share();
                        break;
                    case R.id.tv_wxcircle:
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText(text)
                                .withTitle(title)
                                .withTargetUrl(url)
                                .withMedia(umImage)
                                .share();
                        break;
                    case R.id.tv_wechat:
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText(text)
                                .withTitle(title)
                                .withTargetUrl(url)
                                .withMedia(umImage)
                                .share();
                        break;
                    case R.id.tv_qzone:
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)
                                .withText(text)
                                .withTitle(title)
                                .withTargetUrl(url)
                                .withMedia(umImage)
                                .share();
                        break;
                    case R.id.tv_sina:
                        // Unlike the other platforms, the Sina share sets no title.
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withText(text)
                                .withTargetUrl(url)
                                .withMedia(umImage)
                                .share();
                        break;
                    case R.id.tv_collect:
                        Map<String, String> map = New.map();
                        map.put("id", id);
                        // Sends -1 to undo an existing collect and 1 to add one, so collected true
                        // gives status -1.
                        map.put("status", collected ? "-1" : "1");
                        map.put("type", type);
                        // The popup is dismissed at the end of onClick, before this response
                        // arrives, so results go through the activity and callback rather than
                        // this view.
                        X.post(NetConfig.COLLECT, map, new MyCallBack<String>(activity) {
                            @Override
                            public void onResponse(String result) {
                                BaseBean mBaseBean = New.parse(result,BaseBean.class);
                                activity.showSuccessToast(mBaseBean.getMsg());
                                // Reports the inverse of the constructor's flag, for example
                                // collected true yields setCollected(0).
                                if (collected) {
                                    collectCallBack.setCollected(0);
                                } else {
                                    collectCallBack.setCollected(1);
                                }
                            }

                            @Override
                            public void onErrorResponse(String result) {
                                activity.showFailToast(result);
                            }
                        });
                        break;
                    case R.id.tv_report:
                        Intent intent = new Intent(activity, ReportActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        activity.startActivity(intent);
                        break;
                }
                // Runs for every id, so cancel, outside area and unmatched views close the popup
                // too.
                dismiss();
            }
        };

        outView = view.findViewById(R.id.pop_out);
        outView.setOnClickListener(onClickListener);

        mTvCollect = (TextView) view.findViewById(R.id.tv_collect);
        // Selected state and label both follow the flag given at construction.
        mTvCollect.setSelected(collected);
        mTvCollect.setText(collected ? "取消收藏" : "收藏");
        mTvCollect.setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_qq).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_qzone).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_sina).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_wxcircle).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_wechat).setOnClickListener(onClickListener);

        this.setContentView(view);
        // Full width and content height, shown with the share board animation style.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);


        // Dim the activity while the popup is shown
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // The dim is applied when the popup is constructed, not when it is shown.
        attributes.alpha = 0.7f;
        activity.getWindow().setAttributes(attributes);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().setAttributes(attributes);
            }
        });

        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
