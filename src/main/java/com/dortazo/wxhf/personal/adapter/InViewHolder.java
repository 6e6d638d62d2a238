/*
 * Caches the icon and four text views of one bill row so getRowView looks them up once per
 * inflated view and reuses them through the view tag.
 */
package com.dortazo.wxhf.personal.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class InViewHolder {
	 public ImageView tv_personal_item_imageview_flag;  
     public TextView tv_personal_item_name;  
     public TextView tv_personal_item_time;  
     public TextView tv_personal_item_money;
     public TextView tv_personal_item_status;
}
