/*
 * Binds the user's collected items to list rows and picks one of four layouts from each item's
 * info image type. getItemViewType returns that type, and the list recycles a row only into a slot
 * of the same type. getView inflates the matching layout and holder on first use, or reads the
 * holder back from the view tag, then fills in title, author, comment count, time and images. The
 * four holder fields are overwritten on each call and hold only the holder of the row being bound.
 * Each imgType must be 1 to 4, because no other value has a case.
 */
package com.qualavel.ytzk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.MyCollectBean;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    /**
     * The list is read on every call, so counts and rows follow its current contents.
     */
    List<MyCollectBean.DataBean> mData;
    /**
     * Each getView call sets the holder matching the row's type before using it, so these fields
     * carry no state from one row to the next.
     */
    ViewHolder1 viewHolder1;
    ViewHolder2 viewHolder2;
    ViewHolder3 viewHolder3;
    ViewHolder4 viewHolder4;

    public CollectAdapter(List<MyCollectBean.DataBean> list) {
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves to another item when the list order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list uses this value as an index into its recycler, so it must lie between 0 and
        // getViewTypeCount() minus 1. For example, an item of type 3 is given only rows that were
        // built as type 3.
        return mData.get(position).getInfo().getImgType();
    }

    @Override
    public int getViewTypeCount() {
        // view types are the image types 1..4, so slot 0 stays unused
        return 5;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A null convertView means no recycled row of this type is available, so the layout is
        // inflated and its new holder is stored in the view's tag.
        if(convertView == null){
            switch (viewType) {
                case 1:
                    convertView = U.getView(R.layout.item_new_delagate_1,parent);
                    viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case 2:
                    convertView = U.getView(R.layout.item_new_delagate_2,parent);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
                case 3:
                    convertView = U.getView(R.layout.item_new_delagate_3,parent);
                    viewHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                    break;
                case 4:
                    convertView = U.getView(R.layout.item_new_delagate_4,parent);
                    viewHolder4 = new ViewHolder4(convertView);
                    convertView.setTag(viewHolder4);
                    break;

            }
        } else {
            // A recycled view always comes from the same type, so casting its tag to that type's
            // holder class matches what the inflation branch stored.
            switch (viewType) {
                case 1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 3:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case 4:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
            }
        }

        // Types 1, 2 and 4 read the first image, so their image list needs at least one entry.
        // Type 3 reads indexes 0 to 2, so it needs at least three.
        switch (viewType) {
            case 1:
                viewHolder1.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder1.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                // The count is turned into text with a suffix, so 12 is shown as "12" followed by
                // that suffix.
                viewHolder1.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder1.mTvTime.setText(mData.get(position).getInfo().getStime());
                // Types 1 to 3 make the tag label visible on every bind. The type 4 holder has no
                // tag view.
                viewHolder1.mTvTag.setVisibility(View.VISIBLE);
                X.setImg(viewHolder1.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;
            case 2:
                viewHolder2.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder2.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder2.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder2.mTvTime.setText(mData.get(position).getInfo().getStime());
                viewHolder2.mTvTag.setVisibility(View.VISIBLE);
                X.setImg(viewHolder2.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;
            case 3:
                viewHolder3.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder3.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder3.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder3.mTvTime.setText(mData.get(position).getInfo().getStime());
                viewHolder3.mTvTag.setVisibility(View.VISIBLE);
                // The three images go into iv_img_1, iv_img_2 and iv_img_3 in list order.
                X.setImg(viewHolder3.mIvImg1, mData.get(position).getInfo().getImgList().get(0));
                X.setImg(viewHolder3.mIvImg2, mData.get(position).getInfo().getImgList().get(1));
                X.setImg(viewHolder3.mIvImg3, mData.get(position).getInfo().getImgList().get(2));
                break;
            case 4:
                viewHolder4.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder4.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder4.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder4.mTvTime.setText(mData.get(position).getInfo().getStime());
                X.setImg(viewHolder4.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;

        }


        return convertView;
    }

    /**
     * A holder looks up its child views once when the row is inflated, so later binds reuse these
     * references without searching the view tree again.
     */
    public static class ViewHolder1 {
        public View rootView;
        public TextView mTvTitle;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public ImageView mIvImg;
        public TextView mTvSum;
        public TextView mTvTag;

        public ViewHolder1(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mTvSum = (TextView) rootView.findViewById(R.id.tv_sum);
            this.mTvTag = (TextView) rootView.findViewById(R.id.tv_tag);
        }

    }

    public static class ViewHolder2 {
        public View rootView;
        public TextView mTvTitle;
        public ImageView mIvImg;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public LinearLayout mLlContent;
        public TextView mTvTag;

        public ViewHolder2(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.mTvTag = (TextView) rootView.findViewById(R.id.tv_tag);
        }

    }
    /**
     * This holder for the three-image layout keeps one view per image slot in addition to the text
     * fields shared with the other types.
     */
    public static class ViewHolder3 {
        public View rootView;
        public TextView mTvTitle;
        public ImageView mIvImg1;
        public ImageView mIvImg2;
        public ImageView mIvImg3;
        public LinearLayout mLlImgs;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public LinearLayout mLlContent;
        public TextView mTvTag;

        public ViewHolder3(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mIvImg1 = (ImageView) rootView.findViewById(R.id.iv_img_1);
            this.mIvImg2 = (ImageView) rootView.findViewById(R.id.iv_img_2);
            this.mIvImg3 = (ImageView) rootView.findViewById(R.id.iv_img_3);
            this.mLlImgs = (LinearLayout) rootView.findViewById(R.id.ll_imgs);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.mTvTag = (TextView) rootView.findViewById(R.id.tv_tag);
        }

    }

    /**
     * This holder has no tag field, which is why case 4 in getView leaves tag visibility alone.
     */
    public static class ViewHolder4 {
        public View rootView;
        public TextView mTvTitle;
        public ImageView mIvImg;
        public TextView mTvSum;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public LinearLayout mLlContent;

        public ViewHolder4(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mTvSum = (TextView) rootView.findViewById(R.id.tv_sum);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
        }

    }
}
