/*
 * A FrameLayout with only the code constructor, so it can be created in code but not inflated from
 * a layout file.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包住 GameCenterViewPager 一页的容器，页面是它的第一个子视图
 */
public class GameCenterOutlineContainer extends FrameLayout {
	public GameCenterOutlineContainer(Context context) {
		super(context);
	}
}
