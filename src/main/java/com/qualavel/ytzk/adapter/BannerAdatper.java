/*
 * Feeds banner items to an IndicatorViewPager. Each page shows one ImgListBean's image and title,
 * and each indicator tab is a plain dot view. Tapping a page opens NewsDetailActivity for that
 * item's content id. The list passed in is kept as given, and its size sets the page count.
 */
package com.qualavel.ytzk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.model.InfoBean;
import com.qualavel.ytzk.ui.news.NewsDetailActivity;
import com.qualavel.ytzk.util.U;
import com.qualavel.ytzk.util.X;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class BannerAdatper extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private List<InfoBean.DataBean.ImgListBean> mBeanList;
    private Context mContext;

    public BannerAdatper(Context context, List<InfoBean.DataBean.ImgListBean> imgList) {
        mContext = context;
        mBeanList = imgList;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A dot carries no per-position data, so a recycled view is returned unchanged.
        if (convertView == null) {
            convertView = U.getView(R.layout.view_banner_dot,container);
        }
        return convertView;
    }

    @Override
    public View getViewForPage(final int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = U.getView(R.layout.view_banner_view,container);
        }

        final ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
        // The image URL and title are read from the bean at this position on every bind, so
        // recycled pages show the new item.
        X.setImg(ivImg, mBeanList.get(position).getUrl());

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(mBeanList.get(position).getTitle());

        // A new listener replaces the one left by a recycled page. Because position is final, the
        // click reads the item that this bind showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // The content id is sent as a string under "id".
                intent.putExtra("id",mBeanList.get(position).getContentId() + "");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }
}
