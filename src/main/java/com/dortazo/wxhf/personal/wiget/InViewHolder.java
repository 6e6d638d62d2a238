/*
 * Groups four text views and one image view in public fields that other code in this package sets
 * and reads.
 */
package com.dortazo.wxhf.personal.wiget;

import android.widget.ImageView;
import android.widget.TextView;

class InViewHolder {
    public TextView tv_personal_item_name;
    public TextView tv_personal_item_money;
    public TextView tv_personal_item_time;
    public TextView tv_personal_item_status;
    public ImageView tv_personal_item_imageview_flag;
}
