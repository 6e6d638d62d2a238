/*
 * Loads images by URL through three tiers: a memory map of soft references, a disk cache file
 * named from the URL's MD5, and finally a download on a shared pool of three daemon threads. A
 * downloaded image is compressed to PNG in a per-thread temporary file and renamed into place. It
 * is then added to the memory map and handed to the listener through a Handler on the main looper.
 * The UI thread and the workers share the memory map, so every access synchronizes on it.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：先查内存，再查磁盘缓存（文件名为 url 的 MD5 的 Base64，22 个字符加 "=="），
 * 都没有时在后台线程下载、存盘，再在主线程交给 ImageLoadedListener。
 */
public class ImageThreadLoader {

	public interface ImageLoadedListener {
		void imageLoaded(Drawable imageBitmap);
	}

	/**
	 * Static, so every instance shares these three threads, and extra requests wait in the
	 * executor's queue; daemon threads do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageThreadLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private static ImageThreadLoader sInstance;

	private final Context mContext;
	/**
	 * Soft references let the garbage collector drop images under memory pressure; a cleared entry
	 * falls through to the disk file.
	 */
	private final HashMap<String, SoftReference<Drawable>> mCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageThreadLoader(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageThreadLoader getOnDiskInstance(Context context) {
		// A new instance, with an empty memory cache, replaces the old one whenever the
		// application context differs.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new ImageThreadLoader(context);
		}
		return sInstance;
	}

	/**
	 * 已有缓存时直接返回图片；否则返回 null，下载完成后在主线程回调 listener（下载失败不回调）。
	 */
	public Drawable loadImage(final String url, final ImageLoadedListener listener) {
		// For an empty url the listener is never called.
		if (url == null || url.length() == 0) {
			return null;
		}
		Drawable drawable = fromCache(url);
		if (drawable != null) {
			return drawable;
		}
		final File file = cacheFile(url);
		// A file that exists but fails to decode falls through to a fresh download, which
		// overwrites it.
		if (file.exists()) {
			drawable = decode(url, file);
			if (drawable != null) {
				return drawable;
			}
		}
		// Two calls for the same url made before the first download finishes each start their own
		// download, and the last rename wins.
		EXECUTOR.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = DownloadDrawable.createBitmapFromUrl(url, false);
				// A failed download leaves nothing behind, so the next request for this url tries
				// again.
				if (bitmap == null) {
					return;
				}
				try {
					// written aside, then moved: a list row asking meanwhile never reads half a file
					File part = new File(file.getPath() + "." + Thread.currentThread().getId());
					FileOutputStream out = new FileOutputStream(part);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					part.renameTo(file);
				} catch (Exception e) {
					// Whether or not the save succeeds, the bitmap is still cached in memory and
					// delivered below.
					file.delete();
				}
				final Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
				synchronized (mCache) {
					mCache.put(url, new SoftReference<Drawable>(d));
				}
				// Delivery is posted to the main looper, so listeners can touch views directly.
				mHandler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.imageLoaded(d);
						}
					}
				});
			}
		});
		return null;
	}

	private Drawable fromCache(String url) {
		synchronized (mCache) {
			SoftReference<Drawable> ref = mCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private Drawable decode(String url, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
		synchronized (mCache) {
			mCache.put(url, new SoftReference<Drawable>(d));
		}
		return d;
	}

	/** 缓存目录与 SplashActivity.getCachePath 相同：SD 卡有 5M 以上空间时放 SD 卡，否则放应用缓存目录 */
	private File cacheFile(String url) {
		// The default location is a subfolder of the app's internal cache directory.
		File dir = new File(mContext.getCacheDir(), ImageThreadLoader.class.getName());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sd = Environment.getExternalStorageDirectory();
			try {
				// This is integer division in megabytes: 5.9 MB free gives 5, which is not above
				// 5, so the SD card is used only from 6 MB free.
				if (new StatFs(sd.getPath()).getAvailableBytes() / (1024 * 1024) > 5) {
					dir = new File(sd, ImageThreadLoader.class.getName());
				}
			} catch (Exception e) {
			}
		}
		dir.mkdirs();
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// URL_SAFE keeps '/' and '+' out of the file name; the 16-byte digest becomes a
			// 24-character name.
			name = Base64.encodeToString(md5, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			// Used if MD5 or UTF-8 is unavailable; different URLs can share a hashCode and
			// therefore a file.
			name = String.valueOf(url.hashCode());
		}
		return new File(dir, name);
	}
}
