/*
 * Shows a network image in an ImageView through the shared, disk-backed ImageThreadLoader.
 * display() asks the loader first and sets a cached image immediately. Otherwise the loader calls
 * back later on the main thread, and the callback draws only if the view's tag is still this url
 * or unset. The optional progress bar is visible while the download is pending and is hidden once
 * the image arrives.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 把网络图片显示到 ImageView 上（经 ImageThreadLoader 加载）。调用方先把 url 设为 ImageView 的 tag，
 * 图片到达时 tag 已换成别的 url（行被复用）就不再显示。
 */
public class ImageLoader {

	private final ImageThreadLoader mLoader;

	public ImageLoader(Context context) {
		mLoader = ImageThreadLoader.getOnDiskInstance(context);
	}

	public void displayImage(String url, ImageView imageView) {
		display(url, imageView, null);
	}

	/** 加载期间显示 progressBar，结束后隐藏 */
	public void displayImageWithPb(String url, ImageView imageView, ProgressBar progressBar) {
		display(url, imageView, progressBar);
	}

	/** 图片到达前先显示 defaultResId */
	public void displayImageWithDaflaut(Context context, String url, ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		display(url, imageView, null);
	}

	private void display(final String url, final ImageView imageView, final ProgressBar progressBar) {
		Drawable drawable = mLoader.loadImage(url, new ImageThreadLoader.ImageLoadedListener() {
			public void imageLoaded(Drawable imageBitmap) {
				Object tag = imageView.getTag();
				// A null tag also passes, so views that never set a tag always take the image.
				if (tag == null || tag.equals(url)) {
					imageView.setImageDrawable(imageBitmap);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
		});
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
		if (progressBar != null) {
			// The bar stays visible only while an asynchronous download is pending.
			progressBar.setVisibility(drawable != null ? View.GONE : View.VISIBLE);
		}
	}
}
