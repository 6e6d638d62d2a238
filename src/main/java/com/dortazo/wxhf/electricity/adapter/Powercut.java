/*
 * Holds one power cut row's child views so PowerFailadapter looks them up once per inflated row.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Powercut {
	ImageView leftImageView;
	TextView pointtitleTextView;
	TextView timeTextView;
	TextView textTextView;
	ImageView rightImageView;
}
