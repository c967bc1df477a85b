/*
 * Feeds a photo grid from the activity's mDatas path list: one cell per path, plus a trailing
 * add-image tile unless the list holds exactly nine. The list belongs to the activity. removeView
 * and swapView change it in place and call notifyDataSetChanged, so the grid rebuilds. A drag uses
 * hideView to hide the dragged cell, swapView to move its path while the hidden slot follows it,
 * and showHideView to bring it back.
 */
package com.qualavel.ytzk.view.drag_grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.ui.topic.PublishInvitationActivity;
import com.qualavel.ytzk.util.U;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GridViewAdapter extends BaseAdapter {
    public PublishInvitationActivity activity;
    /**
     * Index of the cell drawn as GONE. -1 matches no position.
     */
    private int hidePosition = -1;

    public GridViewAdapter(PublishInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, and the fourth is the add tile.
        if (activity.mDatas.size() != 9) {
            return activity.mDatas.size() + 1;
        } else {
            return 9;
        }
    }

    @Override
    public String getItem(int position) {
        return activity.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = U.getView(R.layout.item_photo_check, parent);
        ImageView mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        final ImageView mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(position);
            }
        });
        if (position == hidePosition) {
            view.setVisibility(View.GONE);
        }
        // Position mDatas.size() is the add tile. It gets the button image and no delete icon.
        if (position != activity.mDatas.size()) {
            Picasso.with(activity).load(new File(activity.mDatas.get(position))).fit().centerInside().into(mIvPhoto);
        } else {
            mIvPhoto.setImageResource(R.drawable.btn_add_img);
            mIvDelete.setVisibility(View.GONE);
        }
        // The cell's id is set to its grid position.
        view.setId(position);
        return view;
    }

    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    public void showHideView() {
        hidePosition = -1;
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        activity.mDatas.remove(pos);
        notifyDataSetChanged();
    }


    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item依次前移
        if (draggedPos < destPos) {
            // Inserting first shifts the later items, so the dragged item is removed by its old
            // index. For example, dragging 0 to 2 in [A,B,C,D] gives [A,B,C,A,D] and then
            // [B,C,A,D].
            activity.mDatas.add(destPos + 1, getItem(draggedPos));
            activity.mDatas.remove(draggedPos);
        }
        // 从后向前拖动，其他item依次后移
        else if (draggedPos > destPos) {
            // Here the insert shifts the dragged item up by one, so removal uses draggedPos + 1.
            // For example, dragging 3 to 1 gives [A,D,B,C,D] and then [A,D,B,C].
            activity.mDatas.add(destPos, getItem(draggedPos));
            activity.mDatas.remove(draggedPos + 1);
        }
        // The moved cell stays hidden at its new slot until showHideView.
        hidePosition = destPos;
        notifyDataSetChanged();
    }

}
