/*
 * Extends Gallery without changing its behaviour; the two constructors allow creation in code and
 * from layout XML.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 影片海报轮播
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
