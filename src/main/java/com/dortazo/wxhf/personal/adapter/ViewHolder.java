/*
 * Holds three public TextView references; inside each adapter, their nested ViewHolder shadows
 * this class.
 */
package com.dortazo.wxhf.personal.adapter;

import android.widget.TextView;

class ViewHolder {
	public TextView tv_timeDate;
	public TextView tv_outComeMoney;
	public TextView tv_incomeMoney;
}
