/*
 * Feeds a ListView with one row per string from the list it is given, and reuses recycled rows by
 * only replacing their text. The list is held as passed in, not copied, so later changes to it
 * show once the adapter is told the data changed.
 */
package com.qualavel.ytzk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.U;

import java.util.List;

/**
 * The user's posts: one post row per string, the string as the post's text.
 */
public class MyInvitationAdapter extends BaseAdapter {

    private List<String> mDatas;

    public MyInvitationAdapter(Context context, List<String> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the ListView offers no recycled row; a recycled row already has
            // this layout and just gets new text below.
            convertView = U.getView(R.layout.item_invitation_list, parent);
        }
        ((TextView) convertView.findViewById(R.id.tv_invitation_content)).setText(mDatas.get(position));
        return convertView;
    }
}
