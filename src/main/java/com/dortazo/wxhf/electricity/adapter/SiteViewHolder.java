/*
 * Groups the child views of one site row, which are an image, title, phone, address, distance and
 * call button, into a package-private holder.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SiteViewHolder {
	ImageView siteImageView;
	TextView sitetitleTextView;
	TextView sitetelTextView;
	TextView siteaddressTextView;
	TextView sitedistanceTextView;
	Button sitecallButton;
}
