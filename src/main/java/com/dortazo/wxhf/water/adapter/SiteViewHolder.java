package com.dortazo.wxhf.water.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 重写ViewHolder类，便于缓存View
 */
class SiteViewHolder
{
	/*站点图标*/
	ImageView siteImageView;
	/*站点的标题*/
	TextView sitetitleTextView;
	/*站点的地址*/
	TextView siteaddressTextView;
	/*站点的电话*/
	TextView sitetelTextView;
	/*站点的距离*/
	TextView sitedistanceTextView;
	/*电话按钮*/
	Button sitecallButton;
	
}
