/*
 * Runs a polling QR scanner on the main thread. While scanning is set, a Runnable posted on the
 * Handler takes the current camera frame and tries to decode it. On no match it reposts itself
 * after FRAME_INTERVAL; on a match it swaps the viewfinder for a result list. onPause stops the
 * loop, onResume restarts it only while the viewfinder is showing, and the footer's rescan button
 * swaps the views back.
 */
package com.dortazo.wxhf.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：每隔一会儿从相机取一帧解码，解出后列出结果（类型与各行内容），可再扫一次。
 */
public class CaptureActivity extends BaseActivity {
	/**
	 * Delay in milliseconds between decode attempts, so at most five frames a second are tried
	 * (1000 / 200).
	 */
	private static final long FRAME_INTERVAL = 200;
	private final Handler handler = new Handler();
	private View scanView;
	private ListView resultList;
	/**
	 * A run that finds this false returns without reposting, and that is what ends the polling
	 * chain.
	 */
	private boolean scanning;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!scanning) {
				return;
			}
			Result result = decode(CameraManager.frame());
			if (result == null) {
				handler.postDelayed(this, FRAME_INTERVAL);
			} else {
				showResult(result);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.barcodescan);
		setInitLayout(R.layout.ui_qc_result);
		setTitle("二维码");
		scanView = findViewById(R.id.viewfinder_view);
		resultList = (ListView) findViewById(R.id.roundList);
		View foot = LayoutInflater.from(this).inflate(R.layout.ui_qc_result_list_foot, null);
		foot.findViewById(R.id.qc_rescan_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultList.setVisibility(View.GONE);
				scanView.setVisibility(View.VISIBLE);
				startScan();
			}
		});
		resultList.addFooterView(foot);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a result the viewfinder is gone, so coming back to the screen keeps showing the
		// result list instead of scanning again.
		if (scanView.getVisibility() == View.VISIBLE) {
			startScan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanning = false;
		// Both steps are needed: removing the queued run stops the next decode, and clearing the
		// flag makes any run that still executes return early.
		handler.removeCallbacks(scan);
	}

	private void startScan() {
		scanning = true;
		// The earlier callback is removed first, so a rescan tapped while a run is queued does not
		// start a second, parallel polling chain.
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	/** 帧中没有可识别的码时为 null */
	static Result decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// One ARGB int per pixel, so a 640x480 frame needs 307,200 ints, about 1.2 MB, on every
		// attempt.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer reduces luminance to black and white, and MultiFormatReader tries
			// every format it supports. A frame with no readable code throws NotFoundException,
			// which becomes null here.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width,
					height, pixels))));
		} catch (NotFoundException e) {
			return null;
		}
	}

	private void showResult(Result result) {
		// A successful run did not repost, so clearing the flag keeps the loop stopped until
		// rescan calls startScan.
		scanning = false;
		ParsedResult parsed = ResultParser.parseResult(result);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("类型", parsed.getType().toString()));
		// Blank lines are dropped and the rest are trimmed, so a display text of "A\n\nB" gives
		// the type row plus two content rows.
		for (String line : parsed.getDisplayResult().split("\n")) {
			if (line.trim().length() > 0) {
				rows.add(row("内容", line.trim()));
			}
		}
		resultList.setAdapter(new QcRoundListViewAdapter(rows, this, Arrays.asList(result.getBarcodeFormat().toString())) {
			public int numberOfRowsInSection() {
				return 1;
			}

			public int numberOfSectionsInRow(int row) {
				return mData.size();
			}
		});
		scanView.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
	}

	private static Map<String, Object> row(String title, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(QcRoundListViewAdapter.ROUND_TEXT2, title);
		map.put(QcRoundListViewAdapter.ROUND_TEXT_1, value);
		return map;
	}
}
