/*
 * Extends Gallery without changing its behaviour; the two constructors allow creation in code and
 * from layout XML.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 影院在映影片的选择画廊
 */
public class MovieSelectedGallery extends Gallery {

	public MovieSelectedGallery(Context context) {
		super(context);
	}

	public MovieSelectedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
