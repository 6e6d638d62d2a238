// Stand-in for the device camera (the host has none): it holds the picture in front of the lens,
// put there by whoever plays the user, and hands it to the scanner as the preview frame.
package com.dortazo.wxhf.zxing.camera;

import android.graphics.Bitmap;

public final class CameraManager {
	private static Bitmap scene;

	private CameraManager() {
	}

	/** Puts a picture in front of the lens (null: nothing). */
	public static void show(Bitmap picture) {
		scene = picture;
	}

	/** The preview frame: the picture in front of the lens, or null. */
	public static Bitmap frame() {
		return scene;
	}
}
