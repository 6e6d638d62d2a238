/*
 * Caches the row views of the user's own disclosure list for DiscloseMydiscloseAdapter.
 */
package com.dortazo.wxhf.disclosure.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView contentTextView;
	TextView timeTextView;
	ImageView statusButton;
	TextView statusText;
	LinearLayout mMoreLayout;
	
}
