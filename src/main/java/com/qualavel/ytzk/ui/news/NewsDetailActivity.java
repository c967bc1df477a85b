/*
 * Shows one news article by loading its page for the given id into a web view, and drives the
 * bottom bar for likes, comments and sharing around it. A separate info request fills the like and
 * comment counts and the liked icon, and the progress dialog stays up until both that request and
 * the page load have finished. Likes and comments post to the server, then update local state and
 * the counts; a new comment is also added to the page through a JavaScript call. A JavaScript
 * bridge lets the page open links through an outside view intent.
 */
package com.qualavel.ytzk.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.model.NewsDetailBean;
import com.qualavel.ytzk.model.ResultBean;
import com.qualavel.ytzk.model.User;
import com.qualavel.ytzk.model.UserBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.ui.login.LoginActivity;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.L;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.qualavel.ytzk.view.AdvancedWebView;
import com.qualavel.ytzk.view.GoodView;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.SharePopupWindow;

import java.util.Map;

/**
 * The suppressed lint checks cover the JavaScript bridge that initView registers on the web view.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView mIvBack, mIvShare, mIvGood;
    private LinearLayout mLlEdt, mLlBottom;
    private RelativeLayout mRlGood, mRlComment;
    private TextView mTvGood, mTvSubmit, mTvComment;
    // Comment length at which the counter turns red; it is also shown as the counter's
    // denominator, e.g. "12/140".
    public static final int MAX_LENGTH = 140;
    private AdvancedWebView mWebContent;
    // id comes from the launching intent and keys the page URL and every request; commentStr, when
    // non-empty, is put back into the comment field each time the dialog opens.
    private String id, commentStr;
    // Base host; the article page is this plus "h5/news?id=...&src=android".
    private String uri = NetConfig.API_HOST;
    // Stays null until the info request answers, so the like and share taps check it first.
    private NewsDetailBean mNewsDetailBean;
    // isComplete is set by the info response and isPageFinished by the page load; hideDialog needs
    // both.
    private boolean isComplete, isPageFinished, collected;
    private GoodView mGoodView;
    private EditText mEtDialog;
    private TextView mDialogTextSum;
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newsdetail);
        id = getIntent().getStringExtra("id");
        initView();
    }


    private void initView() {
        mWebContent = (AdvancedWebView) find(R.id.web_content);
        mWebContent.setGeolocationEnabled(true);
        // Registered under the name "AndroidWebView" so page script can call showInfoFromJs.
        mWebContent.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebContent.loadUrl(uri + "h5/news?id=" + id + "&src=android");
        L.e(uri + "h5/news?id=" + id + "&src=android");
        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Page-load half of the pair checked by hideDialog; whichever of the two finishes
                // last hides the progress dialog.
                isPageFinished = true;
                hideDialog();
            }
        });
        mGoodView = new GoodView(this);
        mTvComment = (TextView) findViewById(R.id.tv_comment_bottom);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mIvGood = (ImageView) findViewById(R.id.iv_good_bottom);
        mTvGood = (TextView) findViewById(R.id.tv_good_bottom);
        mRlGood = (RelativeLayout) findViewById(R.id.rl_good_bottom);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_root_bottom);
        mIvBack = (ImageView) findViewById(R.id.iv_back_bottom);
        mLlEdt = (LinearLayout) findViewById(R.id.ll_edt_bottom);
        mIvShare = (ImageView) findViewById(R.id.iv_share_bottom);

        mRlGood.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mLlEdt.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        // The info request runs alongside the page load; the progress dialog shown next is hidden
        // only once both have reported back.
        postInfo();
        showProgressDialog();
    }

    private void hideDialog() {
        // Example: if the page finishes first, isComplete is still false and the dialog stays; the
        // later info response sets it and then hides the dialog.
        if (isComplete && isPageFinished) {
            hideProgressDialog();
        }
    }

    private void postInfo() {
        Map<String, String> map = New.map();
        map.put("id", id);
        X.post(NetConfig.NEW_INFO, map, new MyCallBack<String>(this) {

            @Override
            public void onResponse(String result) {
                // Fills the bottom bar from the article info and keeps the bean for the like and
                // share handlers.
                mNewsDetailBean = New.parse(result, NewsDetailBean.class);
                updateLikeCount(mNewsDetailBean.getData().getLikeCount());
                updateCommentCount(mNewsDetailBean.getData().getRemarkCount());
                mIvGood.setImageResource(mNewsDetailBean.getData().getIsLike() ? ThemeUtils.getGoodIconId() : R.drawable.ic_good_nor);
                isComplete = true;
                hideDialog();
            }
        });
    }

    // Posts the comment with type "1"; on success it updates the count and appends the comment to
    // the page, and on failure it only closes the dialog and shows the error.
    private void postRemark(String content) {
        Map<String, String> map = New.map();
        map.put("type", "1");
        map.put("id", id);
        map.put("content", content);
        X.post(NetConfig.REMARK, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                ResultBean mResultBean = New.parse(result, ResultBean.class);
                updateCommentCount(mResultBean.getData().getInfo().getRemarkCount());
                UserBean userBean = User.getInstance().getUserBean();
                // Builds one quoted argument from avatar, nickname and comment text joined by
                // "#|#", e.g. 'a.png#|#nick#|#hi'; each part is escaped so a quote in the text
                // cannot end the literal early.
                String js = "'" + escapeJs(userBean.getData().getImg()) + "#|#" + escapeJs(userBean.getData().getNickname()) + "#|#" + escapeJs(mEtDialog.getText().toString()) + "'";
                mWebContent.loadUrl("javascript:addRemark(" + js + ")");
                L.e("javascript:addRemark(" + js + ")");
                showSuccessToast(mResultBean.getMsg());
                mMaterialDialog.dismiss();
                // Cleared last, after its text has been read into the script above.
                mEtDialog.setText("");
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                mMaterialDialog.dismiss();
                showFailToast(result);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; e.g. it's becomes it\'s. A null value becomes the text "null"
        // through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void postLike() {//点赞
        Map<String, String> map = New.map();
        map.put("id", id);
        // "-1" withdraws an existing like and "1" adds one, chosen from the current local state.
        map.put("status", mNewsDetailBean.getData().getIsLike() ? "-1" : "1");
        map.put("type", "1");
        X.post(NetConfig.LIKE, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                // Re-enables the button that onClick disabled, so a new tap can follow.
                mRlGood.setClickable(true);
                BaseBean mBaseBean = New.parse(result, BaseBean.class);
                NewsDetailBean.DataBean mDataBean = mNewsDetailBean.getData();
                // Flips the local state to match the request just sent and floats a -1 or +1 over
                // the button; e.g. liked with 5 likes becomes unliked with 4.
                if (mDataBean.getIsLike()) {
                    mDataBean.setIsLike(0);
                    mIvGood.setImageResource(R.drawable.ic_good_nor);
                    mGoodView.setTextInfo("-1", getResources().getColor(ThemeUtils.getThemeColorId()), 20);
                    mDataBean.setLikeCount(mDataBean.getLikeCount() - 1);
                } else {
                    mDataBean.setIsLike(1);
                    mIvGood.setImageResource(ThemeUtils.getGoodIconId());
                    mGoodView.setTextInfo("+1", getResources().getColor(ThemeUtils.getThemeColorId()), 20);
                    mDataBean.setLikeCount(mDataBean.getLikeCount() + 1);
                }
                mNewsDetailBean.setData(mDataBean);
                mGoodView.show(mRlGood);
                updateLikeCount(mDataBean.getLikeCount());
                showSuccessToast(mBaseBean.getMsg());
            }

            @Override
            public void onErrorResponse(String result) {
                // Re-enabled on failure too, with the local like state left unchanged.
                mRlGood.setClickable(true);
                showFailToast(result);
            }
        });
    }

    private void updateLikeCount(int likeCount) {
        // Zero or less shows no number: 0 gives an empty label, 3 gives "3".
        mTvGood.setText(likeCount > 0 ? likeCount + "" : "");
    }

    private void updateCommentCount(int commentCount) {
        mTvComment.setText(commentCount > 0 ? commentCount + "" : "");
    }


    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the web view before leaving the screen.
        if (mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebContent.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                showProgressDialog();
                // Sends the field's current text, then closes the keyboard; the dialog stays open
                // until a response dismisses it.
                postRemark(mEtDialog.getText().toString());
                K.closeKeybord(mEtDialog, this);
                break;
            case R.id.iv_back_bottom:
                onBackPressed();
                break;
            case R.id.ll_edt_bottom:
                // Commenting needs a signed-in user; otherwise the login screen opens instead.
                if (User.isLogin()) {
                    showEdtDialog();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_comment_bottom:
                // Opens the full comment list for this article with content type "1".
                Intent intent = new Intent(this, NewsCommentActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("contentId", id);
                startActivity(intent);
                break;
            case R.id.rl_good_bottom:
                if (mNewsDetailBean != null) {
                    if (User.isLogin()) {
                        postLike();
                        // Stays unclickable until either postLike callback re-enables it, so taps
                        // in between are ignored.
                        mRlGood.setClickable(false);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.iv_share_bottom:
                // Nothing to share until the info request has filled the bean.
                if (mNewsDetailBean == null) {
                    break;
                }
                // The popup gets the article id, type "1" and the current collect flag; its
                // callback writes the new flag back, so the next popup opens with it.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, null, null, null, null, id, "1", mNewsDetailBean.getData().getIsCollect(), new SharePopupWindow.CollectCallBack() {
                    @Override
                    public void setCollected(int mCollected) {
                        mNewsDetailBean.getData().setIsCollect(mCollected);
                    }
                });
                sharePopupWindow.showAtLocation(
                        mLlBottom.getRootView(),
                        Gravity.BOTTOM, 0, 0);
                break;
        }
    }


    private void showEdtDialog() {
        // Builds a fresh dialog and fresh views on each call; the submit button and the text
        // watcher both route back to this activity.
        mMaterialDialog = new MaterialDialog(this);
        RelativeLayout rl_root = (RelativeLayout) U.getView(R.layout.dialog_news_comment);
        mEtDialog = (EditText) rl_root.findViewById(R.id.et_comment);
        mDialogTextSum = (TextView) rl_root.findViewById(R.id.tv_sum);
        mTvSubmit = (TextView) rl_root.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        mEtDialog.addTextChangedListener(this);
        if (!TextUtils.isEmpty(commentStr)) {
            mEtDialog.setText(commentStr);
            mEtDialog.requestFocus();
        }
        mMaterialDialog.setView(rl_root).setCanceledOnTouchOutside(true).show();
        K.openKeybord(mEtDialog, this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = mEtDialog.getText().toString();
        // Shows a live count such as "12/140"; the state below is chosen from the same length.
        mDialogTextSum.setText(content.length() + "/" + MAX_LENGTH);
        // Empty text disables submit. From 140 characters the counter turns red and the submit
        // state is left as it was. Below that the counter has its normal colour and submit is
        // enabled.
        if (content.length() == 0) {
            mTvSubmit.setEnabled(false);
        } else {
            if (content.length() >= MAX_LENGTH) {
                mDialogTextSum.setTextColor(getResources().getColor(R.color.red));
            } else {
                mDialogTextSum.setTextColor(getResources().getColor(R.color.item_text_3));
                mTvSubmit.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    // Its JavascriptInterface methods are callable from page script under the name set in
    // initView.
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            // A non-empty string is parsed as a URI and opened with a browsable view intent;
            // component and selector are cleared, so the system picks the handler from the data
            // and category alone. An empty or null string is only logged.
            if (!TextUtils.isEmpty(name)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(name));
                startActivity(intent);
            } else {
                L.e("name" + name);
            }
        }
    }

}
