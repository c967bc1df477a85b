/*
 * Lets the user pick a report reason for the item named by the "id" and "type" extras and submit
 * it. initView builds the list and its adapter first, so both exist when the reason list arrives
 * from the msgList request. The ListView's checked position is the only record of the selection.
 * mTipoffList and mTipoffStringList are filled in the same order, so index i in the list maps to
 * mTipoffList.get(i).getKey() when committing.
 */
package com.qualavel.ytzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.BaseBean;
import com.qualavel.ytzk.model.TipoffListBean;
import com.qualavel.ytzk.net.MyCallBack;
import com.qualavel.ytzk.util.NetConfig;
import com.qualavel.ytzk.util.New;
import com.qualavel.ytzk.util.ThemeUtils;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {

    private ListView mLvContent;
    /**
     * Full reason entries returned by the server. It is replaced on response, and onCommit reads
     * only the key of the checked entry.
     */
    private List<TipoffListBean.DataBean> mTipoffList = new ArrayList<>();
    /**
     * Display labels for the adapter, appended in the same order as mTipoffList so the two stay
     * index-aligned.
     */
    private List<String> mTipoffStringList = new ArrayList<>();
    /**
     * Identifies the reported item and is sent unchanged as the "id" field. type is forwarded the
     * same way.
     */
    private String id;
    private String type;
    private BaseAdapter baseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        initView();
        // initData runs after initView because the response callback uses baseAdapter and
        // mLvContent.
        initData();
    }

    private void initData() {
        // The msgList request sends no parameters beyond those New.map supplies.
        Map<String, String> map = New.map();
        X.post(NetConfig.TIPOFF + "/msgList", map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                TipoffListBean tipoffListBean = New.parse(result, TipoffListBean.class);
                // The list is replaced while the label list is appended to. Correct pairing
                // depends on the label list being empty before this response, which holds because
                // initData runs once, from onCreate.
                mTipoffList = tipoffListBean.getData();
                for (TipoffListBean.DataBean tipoff : mTipoffList) {
                    mTipoffStringList.add(tipoff.getValue());
                }
                baseAdapter.notifyDataSetChanged();
                // Preselects the first reason; getView puts the icon on the checked row.
                mLvContent.setItemChecked(0, true);
            }

            @Override
            public void onErrorResponse(String result) {
                showFailToast(result);
            }
        });
    }

    private void initView() {
        setTitle("举报原因");
        setLeft(R.drawable.ic_back);
        setTitleTextColor(getResources().getColor(R.color.item_text_1));
        find(R.id.v_actionbar).setBackgroundResource(R.color.white);
        View mTvCommit = find(R.id.tv_commit);
        mLvContent = (ListView) find(R.id.lv_content);
        // The commit button's background comes from ThemeUtils, so it follows the current theme.
        mTvCommit.setBackgroundResource(ThemeUtils.getReportCommitIconId());
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommit();
            }
        });
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mTipoffStringList.size();
            }

            @Override
            public Object getItem(int i) {
                return mTipoffStringList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A fresh row is inflated every call, so only the checked row gets the icon.
                CheckedTextView mCheckedTextView = (CheckedTextView) U.getView(R.layout.item_tipoff_list, viewGroup);
                mCheckedTextView.setText(mTipoffStringList.get(i));
                // getCheckedItemPosition returns INVALID_POSITION unless the ListView is in
                // single-choice mode, in which case no row would get the icon.
                if (i == mLvContent.getCheckedItemPosition()) {
                    mCheckedTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getReportSltIconId(), 0, 0, 0);
                }
                return mCheckedTextView;
            }
        };
        mLvContent.setAdapter(baseAdapter);
        // The ListView tracks the checked position; tapping redraws the rows so the selection
        // icon moves to it.
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                baseAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    /**
     * 提交
     */
    public void onCommit() {
        // Guards the case where nothing is checked, for example before the reason list has loaded.
        if (mLvContent.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            showFailToast("请选择举报理由");
        } else {
            Map<String, String> map = New.map();
            map.put("id", id);
            map.put("type", type);
            // The key is sent as a string. If the third row is checked, this sends the key of
            // mTipoffList.get(2).
            map.put("tipoffType", mTipoffList.get(mLvContent.getCheckedItemPosition()).getKey() + "");
            X.post(NetConfig.TIPOFF, map, new MyCallBack<String>(this) {
                @Override
                public void onResponse(String result) {
                    BaseBean mBaseBean = New.parse(result, BaseBean.class);
                    // The server's success message is shown, and the screen then closes. A failure
                    // keeps the screen open with the message shown.
                    showSuccessToast(mBaseBean.getMsg());
                    finish();
                }

                @Override
                public void onErrorResponse(String result) {
                    showFailToast(result);
                }
            });
        }
    }
}
