/*
 * Renders a text code as a barcode image on a background task, showing an optional default image
 * while it is built. setBarcode stores the code and an output size whose height is a third of the
 * width, then starts BarcodeImageTask, which calls BarcodeCreater off the UI thread and shows the
 * bitmap when it finishes. The task reads the outer size fields when it runs, not when it is
 * created.
 */
package com.dortazo.wxhf.busticket.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dortazo.wxhf.busticket.utils.BarcodeCreater;

/**
 * 图像处理控件，用于显示对应的二维码或条码图像
 */
public class BarcodeImageView extends ImageView
{
	/** 二维码输出宽度 */
	private int barcodeWidth;
	/** 二维码输出高度 */
	private int barcodeHeight;
	/** 二维码编码 */
	private String m_barcode;
	/** 默认显示图像 */
	private Integer defaultImage;

	public BarcodeImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BarcodeImageView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	public BarcodeImageView(Context context)
	{
		super(context);
	}

	public void setDefaultImage(Integer imageId)
	{
		defaultImage = imageId;
	}

	public void setBarcode(String barcode, int width)
	{
		// Null or empty input clears m_barcode, so setting the same code again
		// afterwards regenerates it.
		if (barcode == null || barcode.equals(""))
		{
			m_barcode = null;
			if (defaultImage != null)
				setImageResource(defaultImage);
			return;
		}
		// Only a code that differs from the current one starts a task; repeating the current code
		// does nothing, and the width passed with it is ignored.
		if (m_barcode == null || !barcode.equals(m_barcode))
		{
			m_barcode = barcode;
			barcodeWidth = width;
			// Integer division truncates: width 600 gives height 200, and width 2 gives 0.
			barcodeHeight = barcodeWidth / 3;
			new BarcodeImageTask().execute(barcode);
		}
	}

	/**
	 * AsyncTask生成条形码
	 */
	private class BarcodeImageTask extends AsyncTask<String, Integer, String>
	{
		/** 异步任务日志TAG */
		private static final String TAG = "BarcodeImageTask";
		/** 条形码图像 */
		private Bitmap bmp;

		@Override
		protected void onPreExecute()
		{
			bmp = null;
			if (defaultImage != null)
				setImageResource(defaultImage);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// If creation threw, bmp stays null, so the default image set in onPreExecute, if any,
			// stays on screen.
			if (bmp != null)
				setImageBitmap(bmp);
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			String barCode = null;
			try
			{
				barCode = arg0[0];
				bmp = BarcodeCreater.createBarcode(getContext(), barCode,
						barcodeWidth, barcodeHeight, true, false);
			}
			catch (Exception e)
			{
				Log.e("tickets", TAG + "---->doInBackground:"
						+ e.getMessage());
			}
			return barCode;
		}

	}

}
