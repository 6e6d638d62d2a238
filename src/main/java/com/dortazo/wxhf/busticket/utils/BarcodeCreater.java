/*
 * Draws a CODE 128 barcode with ZXing into a new ARGB bitmap. When displayCode is set, a strip
 * below the bars holds the encoded text. Encoding errors come back as exceptions to the caller.
 */
package com.dortazo.wxhf.busticket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortazo.wxhf.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码（CODE 128）图像
 */
public class BarcodeCreater {
	/**
	 * @param displayCode 在条码下方写出编码文字
	 * @param opaque      白色底（保存到相册时），否则透明底
	 */
	public static Bitmap createBarcode(Context context, String contents, int width, int height,
			boolean displayCode, boolean opaque) throws Exception {
		// The matrix can come back wider than the width asked for when the content needs more
		// modules, so w and h below come from the matrix.
		BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index. Bars are black, and the gaps are white or transparent depending
				// on opaque.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : (opaque ? Color.WHITE : Color.TRANSPARENT);
			}
		}
		// With no text the strip height is 0, so the bitmap is exactly the barcode's size.
		int textHeight = displayCode ? context.getResources().getDimensionPixelSize(R.dimen.bus_tickets_barcode_text_height) : 0;
		Bitmap bmp = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (opaque) {
			// Needed for the text strip, which setPixels below does not cover. The barcode area is
			// overwritten anyway.
			canvas.drawColor(Color.WHITE);
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		if (displayCode) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.bus_tickets_barcode_text_size));
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred horizontally. The baseline is set one descent above the bottom, so letters
			// with descenders stay inside the bitmap.
			canvas.drawText(contents, w / 2f, h + textHeight - paint.descent(), paint);
		}
		return bmp;
	}
}
