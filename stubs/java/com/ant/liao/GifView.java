// Stand-in for the GifView library (served by no registry): a plain image view that shows the first
// frame of the GIF (or any image) it is given.
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(byte[] data) {
		if (data != null) {
			setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}
}
