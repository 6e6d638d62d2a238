/*
 * Supplies the pages of a picture carousel, where each page is a prepared ImageView from
 * mImageViews filled with the matching entry's big picture when the page is created. Each created
 * view is registered with the GameCenterViewPager under its position, and destroyItem uses that
 * position to look the view up and remove it. Tapping a page opens the game detail screen when the
 * entry's type is "0"; any other type opens a web page at the entry's URL.
 */
package com.dortazo.wxhf.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dortazo.wxhf.gamecenter.activity.GameCenter_detail_Activity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopPicEntity;
import com.dortazo.wxhf.gamecenter.utils.GameCenterOutlineContainer;
import com.dortazo.wxhf.gamecenter.utils.GameCenterViewPager;
import com.dortazo.wxhf.mainPage.ShowAdvWebAcitivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCenter_home_lsitView_top_adapter extends PagerAdapter {

    private List<GameCenterHomeTopPicEntity> topPicList = null;
    private GameCenterViewPager mViewPager = null;
    private Context context = null;

    private ImageView[] mImageViews;

    public GameCenter_home_lsitView_top_adapter(Context context, List<GameCenterHomeTopPicEntity> topPicList,
            GameCenterViewPager mViewPager, ImageView[] mImageViews) {
        this.topPicList = topPicList;
        this.mViewPager = mViewPager;
        this.mImageViews = mImageViews;
        this.context = context;
    }

    /**
     * The page count follows the image-view array, so topPicList needs at least that many entries.
     */
    @Override
    public int getCount() {
        return mImageViews.length;
    }

    /**
     * A page may be wrapped in a GameCenterOutlineContainer. In that case its first child, the
     * ImageView returned as the key, is compared instead of the wrapper itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        boolean b;
        if (view instanceof GameCenterOutlineContainer) {
            b = ((GameCenterOutlineContainer) view).getChildAt(0) == obj;
        } else {
            b = view == obj;
        }
        return b;
    }

    /**
     * Removes whatever view the pager holds for this position through setObjectForPosition, not
     * the object argument.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViewPager.findViewFromObject(position));

    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ImageLoader.getInstance().displayImage(topPicList.get(position).getBig_pic(), mImageViews[position]);
        View view = mImageViews[position];
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getType must be non-null here; this string comparison decides which activity
                // opens.
                if (topPicList.get(position).getType().equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("GAMEID", topPicList.get(position).getGame_id());
                    intent.putExtra("GAMENAME", topPicList.get(position).getTitle());
                    intent.putExtra("PACKNAME", topPicList.get(position).getPackage_name());
                    intent.setClass(context, GameCenter_detail_Activity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("URL", topPicList.get(position).getUrl());
                    intent.setClass(context, ShowAdvWebAcitivity.class);
                    context.startActivity(intent);
                }

            }
        });
        ((ViewPager) container).addView(view, 0);

        // Registers the view under this position so destroyItem can later find it by position.
        mViewPager.setObjectForPosition(mImageViews[position], position);
        return mImageViews[position];

    }

}
