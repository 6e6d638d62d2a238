/*
 * Shows a swipeable gallery of images whose URL list and start index come from the intent. The
 * title tracks the current position, for example "3/10". The save button copies the selected image
 * on a background thread to a file named from the hash code of its URL. The copy status is posted
 * as a message to mHandler, which maps it to a toast.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieImageDetailAdapter;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.FileUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.MatrixGallery;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧照界面
 * 
 */
public class TicketMoviePhotoActivity extends MovieBaseActivity {

	public static final String Bundle_PICTURE_KEY = "MoviePhotoActivity.bundle_picture_key";
	public static final String BUDLE_PICTURE_INDEX = "MoviePhotoActivity.bundle_index_key";
	private Context mContext;
	private List<String> mUrls;
	private int mIndex;
	private MatrixGallery mMatrixGallery;
	/**
	 * Message code used by the save thread and checked in mHandler.
	 */
	private final int DOWNLOAD_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// The list must arrive as a serializable ArrayList under Bundle_PICTURE_KEY; a missing
		// extra leaves it null.
		mUrls = (ArrayList<String>) intent.getSerializableExtra(Bundle_PICTURE_KEY);
		// Defaults to the first image when no index is given.
		mIndex = intent.getIntExtra(BUDLE_PICTURE_INDEX, 0);
		initTitleBar();
		initBody();
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		setTitle("剧  照");
		setRightBtn("保 存");
		getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUrls.size() != 0) {
					DialogHelper.showToast(mContext, "正在下载……");
					new Thread() {
						@Override
						public void run() {
							// The status from the copy travels in arg1 and is read back in
							// handleMessage.
							Message msg = new Message();
							msg.what = DOWNLOAD_IMAGE;
							// The file name is the hash code of the selected URL plus ".png". At
							// position 2 it is mUrls.get(2).hashCode() followed by ".png".
							int status = FileUtil.copyFile(mUrls.get(mMatrixGallery.getSelectedItemPosition()).hashCode() + ".png");
							msg.arg1 = status;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 主体
	 */
	private void initBody() {
		setInitSecondLayout(R.layout.movie_picture);
		// A list that is missing or empty, or an index past its end, shows an error and closes the
		// screen instead of building the gallery.
		if (mUrls != null && mUrls.size() != 0 && mIndex < mUrls.size()) {
			mMatrixGallery = (MatrixGallery) findViewById(R.id.movie_gallery);
			TicketMovieImageDetailAdapter adapter = new TicketMovieImageDetailAdapter(this, mUrls);
			mMatrixGallery.setAdapter(adapter);
			mMatrixGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Positions are zero-based, so the first of five images titles as "1/5".
					setTitle((arg2 + 1) + "/" + mUrls.size());

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
			mMatrixGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}
			});
			// Opens the gallery on the image chosen by the caller.
			mMatrixGallery.setSelection(mIndex);
		} else {
			DialogHelper.showToast(this, "图片地址解析错误，请退出后重试");
			finish();
		}
	}

	/**
	 * Created as a field while the activity is built, so its messages are handled on the main
	 * thread where the toasts are shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// status codes returned by FileUtil.copyFile
				int status = msg.arg1;
				// Status 0 to 3 each get a toast; any other value shows nothing.
				switch (status) {
				case 0:
					StaticMethod.showToast(mContext, "下载失败");
					break;
				case 1:
					StaticMethod.showToast(mContext, "下载成功");
					break;
				case 2:
					StaticMethod.showToast(mContext, "文件已存在");
					break;
				case 3:
					StaticMethod.showToast(mContext, "请插入SD卡");
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
