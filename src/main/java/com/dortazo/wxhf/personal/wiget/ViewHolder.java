/*
 * Plain holder grouping three TextView fields, with no behaviour of its own.
 */
package com.dortazo.wxhf.personal.wiget;

import android.widget.TextView;

class ViewHolder {
	public TextView tv_timeDate;
	public TextView tv_outComeMoney;
	public TextView tv_incomeMoney;
}
