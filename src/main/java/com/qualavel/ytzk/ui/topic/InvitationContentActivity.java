/*
 * Shows a post, with a head view above a list of comment rows, plus a bottom bar for liking,
 * sharing and writing a comment. initView builds the XRecyclerView, with dividers hidden for
 * positions 0 and 1, the head view and an adapter over mDatas, then calls setRefreshing(true),
 * which triggers initData. initData fills ten rows after one second and, when the "comment" extra
 * was true, jumps once to the first comment. setListener sends the bottom-bar clicks to onClick.
 * The comment dialog keeps its draft in commentStr between openings, and onTextChanged keeps the
 * dialog's counter and submit button in step with the text.
 */
package com.qualavel.ytzk.ui.topic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.BaseActivity;
import com.qualavel.ytzk.util.K;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.view.FlexibleDividerDecoration;
import com.qualavel.ytzk.view.GoodView;
import com.qualavel.ytzk.view.HorizontalDividerItemDecoration;
import com.qualavel.ytzk.view.MaterialDialog;
import com.qualavel.ytzk.view.SharePopupWindow;
import com.qualavel.ytzk.view.commonadapter.CommonAdapter;
import com.qualavel.ytzk.view.commonadapter.ViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子内容界面
 */
public class InvitationContentActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private XRecyclerView mXrvContent;
    private RelativeLayout mRlComment;
    private RelativeLayout mRlGood;
    private LinearLayout mLlBottom;
    private ImageView mIvBack;
    private LinearLayout mLlEdt;
    private ImageView mIvShare;
    private ImageView mIvGood;
    private TextView mTvComment;
    private TextView mTvGood;
    private GoodView mGoodView;
    /**
     * Starts false and flips on every tap of the like button, so an even number of taps returns to
     * the unliked state.
     */
    private boolean isGood;
    /**
     * The dialog text saved on each dismiss and restored the next time the dialog opens.
     */
    private String commentStr;
    private EditText mEtDialog;
    private TextView mDialogTextSum;
    private TextView mTvSubmit;
    private MaterialDialog mMaterialDialog;
    /**
     * Used only for the counter text and its color; this class does not cut the input at this
     * length.
     */
    private final int MAX_LENGTH=140;
    private List<String> mDatas = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private CommonAdapter<String> mAdapter;
    private View headView;
    /**
     * Passed to SharePopupWindow as the post's current collected state; it starts false.
     */
    private boolean collected;
    /**
     * Taken from the starting intent and cleared after the first refresh, so the jump to the
     * comments happens at most once.
     */
    private boolean comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_content);
        comment=getIntent().getBooleanExtra("comment",false);
        initView();
        // This must run after initView, because it uses the views that initView looks up; earlier,
        // those fields would still be null.
        setListener();
    }

    private void setListener() {
        mRlGood.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mLlEdt.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    private void initView() {
        mGoodView = new GoodView(this);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mIvGood = (ImageView) findViewById(R.id.iv_good);
        mTvGood = (TextView) findViewById(R.id.tv_good);
        mRlGood = (RelativeLayout) findViewById(R.id.rl_good);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlEdt = (LinearLayout) findViewById(R.id.ll_edt);
        mIvShare = (ImageView) findViewById(R.id.iv_share);

        mXrvContent = (XRecyclerView) findViewById(R.id.xrv_content);
        mXrvContent.setLayoutManager(mLinearLayoutManager=new LinearLayoutManager(this));
        mXrvContent.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.light_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .margin(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin)
                        , getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_margin))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // No divider is drawn after positions 0 and 1, the rows above the first
                        // comment at position 2.
                        return position == 0||position==1;
                    }
                }).build());
        mXrvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        // convert binds nothing, so every row shows the layout as inflated, and the strings in
        // mDatas decide only how many rows there are.
        mAdapter = new CommonAdapter<String>(this, R.layout.item_invitation_comment, mDatas) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
            }
        };

        mXrvContent.setRefreshProgressStyle(17);
        mXrvContent.setLoadingMoreProgressStyle(4);
        headView = U.getView(R.layout.layout_invitation_content_head);
        // The head view is kept in a field because the comment-button jump measures its bottom.
        mXrvContent.addHeaderView(headView);
        mXrvContent.setAdapter(mAdapter);
        mXrvContent.setRefreshing(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, null, null, null, null, "456", "4", collected, new SharePopupWindow.CollectCallBack() {
                    @Override
                    public void setCollected(int mCollected) {

                    }
                });
                // The popup is anchored to the root view at the bottom edge, with no offset.
                sharePopupWindow.showAtLocation(mLlBottom.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_edt:
                //弹出评论框
                mMaterialDialog = new MaterialDialog(this);
                // Each tap builds a new dialog and view, so the listeners are attached to the new
                // EditText each time, and only the draft carries over.
                RelativeLayout rl_root = (RelativeLayout) U.getView(R.layout.dialog_news_comment);
                mEtDialog = (EditText) rl_root.findViewById(R.id.et_comment);
                mDialogTextSum = (TextView) rl_root.findViewById(R.id.tv_sum);
                mTvSubmit = (TextView) rl_root.findViewById(R.id.tv_submit);
                mTvSubmit.setOnClickListener(this);
                mEtDialog.addTextChangedListener(this);
                // The text watcher is registered just above, before setText, so restoring a draft
                // updates the counter and submit state at once. With an empty draft onTextChanged
                // does not run, and both keep their layout state.
                if (!TextUtils.isEmpty(commentStr)) {
                    mEtDialog.setText(commentStr);
                    mEtDialog.requestFocus();
                }
                mMaterialDialog.setView(rl_root)
                        .setCanceledOnTouchOutside(true)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // This runs however the dialog closes, by an outside touch or by
                                // submit, so the text typed so far always becomes the draft.
                                commentStr = mEtDialog.getText().toString();
                            }
                        }).show();
                K.openKeybord(mEtDialog, this);
                break;
            case R.id.rl_comment:
                int top;
                // This is the adapter position of the first visible child. The first comment is
                // position 2. In cases 0 and 1 the head view is on screen and the first comment
                // starts at its bottom, also when the head fills the list and no comment is shown.
                int pos = mXrvContent.getChildLayoutPosition(mXrvContent.getChildAt(0));
                // If position 2 is already first, the list scrolls by that row's top to line it up
                // with the list's top. If the first visible position is 3 or more, for example 5,
                // the list scrolls back until position 2 is visible.
                switch (pos){
                    case 0:
                        // With a head view bottom of 800 px, the list scrolls 800 px, which brings
                        // the first comment to the top.
                        top= headView.getBottom();
                        mXrvContent.smoothScrollBy(0,top);
                        break;
                    case 1:
                        top= headView.getBottom();
                        mXrvContent.smoothScrollBy(0,top);
                        break;
                    case 2:
                        top= mXrvContent.getChildAt(0).getTop();
                        mXrvContent.smoothScrollBy(0,top);
                        break;
                    default:
                        mXrvContent.smoothScrollToPosition(2);
                }

                break;
            case R.id.rl_good:
                // Unliked: set the themed icon and show "+1". Liked: restore the normal icon and
                // show "-1".
                if (!isGood) {
                    mIvGood.setImageResource(ThemeUtils.getGoodIconId());
                    mGoodView.setText("+1");
                    mGoodView.show(mRlGood);
                } else {
                    mIvGood.setImageResource(R.drawable.ic_good_nor);
                    mGoodView.setText("-1");
                    mGoodView.show(mRlGood);
                }
                isGood = !isGood;
                break;
            case R.id.tv_submit:
                // Submit shows a failure toast and closes the keyboard before dismissing the
                // dialog. The dismiss listener then stores the typed text in commentStr, so it
                // comes back when the dialog reopens.
                showFailToast("网络不给力啊!");
                K.closeKeybord(mEtDialog, this);
                mMaterialDialog.dismiss();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Thresholds: empty makes submit grey and not clickable. At 140 or more the counter turns
        // red, e.g. "140/140", and submit is enabled. Otherwise submit is enabled and the counter
        // is grey.
        String content = mEtDialog.getText().toString();
        mDialogTextSum.setText(content.length() + "/"+MAX_LENGTH);
        if (content.length() == 0) {
            mTvSubmit.setTextColor(getResources().getColor(R.color.item_text_3));
            // The submit view was made clickable by setOnClickListener, so this is what stops taps
            // while the field is empty.
            mTvSubmit.setClickable(false);
        } else if (content.length() >= MAX_LENGTH) {
            mDialogTextSum.setTextColor(getResources().getColor(R.color.red));
            mTvSubmit.setTextColor(getResources().getColor(R.color.theme_light));
            mTvSubmit.setClickable(true);
        } else {
            mTvSubmit.setTextColor(getResources().getColor(R.color.theme_light));
            mDialogTextSum.setTextColor(getResources().getColor(R.color.item_text_3));
            mTvSubmit.setClickable(true);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    private void loadMoreData() {
        // After one second ten rows, "Add:0" to "Add:9", are appended, so each load grows the list
        // by ten. loadMoreComplete then ends the footer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<10;i++){
                    mDatas.add("Add:" + i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.loadMoreComplete();
            }
        }, 1000 );
    }

    /**
     * Refills ten rows after 1 s. The comment jump runs only once because comment is cleared.
     */
    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatas.clear();
                for (int i=0;i<10;i++){
                    mDatas.add("refresh:" + i);
                }
                mAdapter.notifyDataSetChanged();
                mXrvContent.refreshComplete();
                if (comment){
                    // Puts adapter position 2, the first comment row, at the top once the list
                    // lays out the new rows.
                    mLinearLayoutManager.scrollToPositionWithOffset(2,0);
                    comment=false;
                }
            }
        }, 1000);
    }
}
