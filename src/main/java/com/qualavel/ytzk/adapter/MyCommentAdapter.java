/*
 * Backs a ListView of the user's own comments, choosing for each row one of four layouts from the
 * image type of the article the comment belongs to. getItemViewType reads that type. getView
 * either builds a row and stores its holder in the view tag, or takes the holder back from a
 * recycled row. It then fills the title, author, remark count, time and images, plus the comment
 * text and time for types 1 to 3. The four holder fields are shared by every call and only mean
 * something for the row bound in the current getView call.
 */
package com.qualavel.ytzk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.MyRemarkBean;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    /**
     * Scratch slots reused across getView calls; each call overwrites the slot for its own view
     * type before binding, so a slot's value is not tied to any particular row once the call
     * returns.
     */
    ViewHolder1 viewHolder1;
    ViewHolder2 viewHolder2;
    ViewHolder3 viewHolder3;
    ViewHolder4 viewHolder4;
    /**
     * The list passed to the constructor is kept as is rather than copied, so getCount and every
     * binding read its current contents; it must not be null or getCount throws.
     */
    List<MyRemarkBean.DataBean> mData;

    public MyCommentAdapter(List<MyRemarkBean.DataBean> data) {
        this.mData = data;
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
        // Ids follow the position, so the same item gets a different id once earlier items are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The article's image type selects the layout, and only 1, 2, 3 and 4 have branches in
        // getView; every item must carry non-null info, and the value must stay below
        // getViewTypeCount for the ListView to recycle rows by type.
        return mData.get(position).getInfo().getImgType();
    }

    // view types are 1..4, so the count has to cover index 4
    @Override
    public int getViewTypeCount() {
        // ListView keeps one pile of recycled rows per index below this count, so a type of 5 or
        // more would fall outside those piles.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A null convertView means no recycled row is available, so one is created for the type
        // and its holder saved as the tag; for any type other than 1 to 4 no branch runs and
        // convertView stays null.
        if (convertView == null) {
            switch (viewType) {
                case 1:
                    convertView = U.getView(R.layout.item_new_delagate_comment_1, parent);
                    viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case 2:
                    convertView = U.getView(R.layout.item_new_delagate_comment_2, parent);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
                case 3:
                    convertView = U.getView(R.layout.item_new_delagate_comment_3, parent);
                    viewHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                    break;
                case 4:
                    convertView = U.getView(R.layout.item_new_delagate_4, parent);
                    viewHolder4 = new ViewHolder4(convertView);
                    convertView.setTag(viewHolder4);
                    break;
                default:
                    break;
            }
        } else {
            // ListView only hands back a row recycled from the same view type, so the tag here is
            // the holder class created for this type and the cast holds.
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
                default:
                    break;
            }

        }
        // Binding runs for new and recycled rows alike, so every view the layout shows is
        // rewritten and nothing from the row's previous item is left behind.
        switch (viewType) {
            case 1:
                viewHolder1.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder1.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                // The remark count is followed by a fixed text suffix, so a count of 12 shows as
                // "12" with that suffix appended.
                viewHolder1.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder1.mTvTime.setText(mData.get(position).getInfo().getStime());
                viewHolder1.mTvCommentContent.setText(mData.get(position).getContent());
                viewHolder1.mTvCommentTime.setText(mData.get(position).getCtime());
                // Only the first entry of the image list is used, so the list must hold at least
                // one image or get(0) throws.
                X.setImg(viewHolder1.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;
            case 2:
                viewHolder2.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder2.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder2.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder2.mTvTime.setText(mData.get(position).getInfo().getStime());
                viewHolder2.mTvCommentContent.setText(mData.get(position).getContent());
                viewHolder2.mTvCommentTime.setText(mData.get(position).getCtime());
                X.setImg(viewHolder2.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;
            case 3:
                viewHolder3.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder3.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder3.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder3.mTvTime.setText(mData.get(position).getInfo().getStime());
                viewHolder3.mTvCommentContent.setText(mData.get(position).getContent());
                viewHolder3.mTvCommentTime.setText(mData.get(position).getCtime());
                // The three-image layout reads indexes 0, 1 and 2, so a type 3 item needs at least
                // three images; with only two, get(2) throws IndexOutOfBoundsException.
                X.setImg(viewHolder3.mIvImg1, mData.get(position).getInfo().getImgList().get(0));
                X.setImg(viewHolder3.mIvImg2, mData.get(position).getInfo().getImgList().get(1));
                X.setImg(viewHolder3.mIvImg3, mData.get(position).getInfo().getImgList().get(2));
                break;
            case 4:
                // The type 4 layout has no views for the comment's own text and time.
                viewHolder4.mTvTitle.setText(mData.get(position).getInfo().getTitle());
                viewHolder4.mTvAuthor.setText(mData.get(position).getInfo().getAuther());
                viewHolder4.mTvComment.setText(mData.get(position).getInfo().getRemarkCount() + "评论");
                viewHolder4.mTvTime.setText(mData.get(position).getInfo().getStime());
                X.setImg(viewHolder4.mIvImg, mData.get(position).getInfo().getImgList().get(0));
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the child views of a type 1 row, looked up once when the row is created so later
     * bindings skip findViewById; each cast assumes the id exists in the layout with that widget
     * type.
     */
    public static class ViewHolder1 {
        public TextView mTvTitle;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public ImageView mIvImg;
        public TextView mTvSum;
        public TextView mTvCommentContent;
        public TextView mTvCommentTime;
        public View rootView;

        public ViewHolder1(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mTvSum = (TextView) rootView.findViewById(R.id.tv_sum);
            this.mTvCommentContent = (TextView) rootView.findViewById(R.id.tv_comment_content);
            this.mTvCommentTime = (TextView) rootView.findViewById(R.id.tv_comment_time);
        }
    }

    /**
     * Holder for type 2 rows, with the same text and image views as type 1 plus a LinearLayout
     * looked up by ll_content.
     */
    public static class ViewHolder2 {
        public TextView mTvTitle;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public ImageView mIvImg;
        public LinearLayout mLlContent;
        public TextView mTvCommentContent;
        public TextView mTvCommentTime;
        public View rootView;

        public ViewHolder2(View rootView) {
            this.rootView = rootView;
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mTvAuthor = (TextView) rootView.findViewById(R.id.tv_author);
            this.mTvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.mTvCommentContent = (TextView) rootView.findViewById(R.id.tv_comment_content);
            this.mTvCommentTime = (TextView) rootView.findViewById(R.id.tv_comment_time);
        }
    }

    /**
     * Holder for type 3 rows, with three image views filled from the first three images and the
     * LinearLayout that contains them.
     */
    public static class ViewHolder3 {
        public TextView mTvTitle;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public ImageView mIvImg1;
        public ImageView mIvImg2;
        public ImageView mIvImg3;
        public LinearLayout mLlImgs;
        public LinearLayout mLlContent;
        public TextView mTvCommentContent;
        public TextView mTvCommentTime;
        public View rootView;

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
            this.mTvCommentContent = (TextView) rootView.findViewById(R.id.tv_comment_content);
            this.mTvCommentTime = (TextView) rootView.findViewById(R.id.tv_comment_time);
        }
    }

    /**
     * Holder for type 4 rows; it has no comment content or comment time view, so binding for this
     * type sets only the article fields and one image.
     */
    public static class ViewHolder4 {
        public TextView mTvTitle;
        public ImageView mIvImg;
        public TextView mTvSum;
        public TextView mTvAuthor;
        public TextView mTvComment;
        public TextView mTvTime;
        public LinearLayout mLlContent;
        public View rootView;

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
