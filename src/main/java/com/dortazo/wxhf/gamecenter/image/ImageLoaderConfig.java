/*
 * Sets up the Universal Image Loader in two steps that share the static builder. initImageLoader
 * sets a size-unlimited disk cache in the given directory. initDisplayOptions then adds fade-in
 * defaults and initialises the ImageLoader singleton. The calls must come in that order, because
 * builder is null until initImageLoader runs.
 */
package com.dortazo.wxhf.gamecenter.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

/**
 * 游戏中心的图片加载设置：先定磁盘缓存目录，再定显示方式，定好后 ImageLoader 才可用
 */
public class ImageLoaderConfig {
	private static ImageLoaderConfiguration.Builder builder;

	public static void initImageLoader(Context context, String cacheDir) {
		builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.diskCache(new UnlimitedDiskCache(new File(cacheDir)));
	}

	/** 图片以 fadeMillis 毫秒淡入；cache 为真时存入内存和磁盘缓存 */
	public static void initDisplayOptions(int fadeMillis, boolean cache) {
		// For example, fadeMillis 300 with cache false fades each image in over 300 ms and stores
		// it in neither the memory nor the disk cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(fadeMillis))
				.cacheInMemory(cache).cacheOnDisk(cache).build();
		ImageLoader.getInstance().init(builder.defaultDisplayImageOptions(options).build());
	}
}
