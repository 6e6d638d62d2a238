/*
 * A Gallery over a list of prebuilt ImageViews. setImages wraps them in an adapter that returns
 * those same view objects, and a fling advances exactly one item through key navigation. Each
 * selection updates the optional GroupLocation and sets the title from the parallel titles list.
 * The setters can run in any order, but only selections made after them use their values.
 */
package com.dortazo.wxhf.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐图片画廊：一次滑动只翻一张；选中时更新页码圆点和标题。
 */
public class SlowGallery extends Gallery implements AdapterView.OnItemSelectedListener {

	private List<ImageView> mImages = new ArrayList<ImageView>();
	private List<String> mTitles;
	private GroupLocation mLocation;
	private TextView mTitleView;

	public SlowGallery(Context context) {
		this(context, null);
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}

	public void setLocation(GroupLocation location) {
		mLocation = location;
	}

	public void setTitleView(TextView titleView) {
		mTitleView = titleView;
	}

	public void setTitleList(List<String> titles) {
		mTitles = titles;
	}

	public void setImages(List<ImageView> images) {
		mImages = images;
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return mImages.size();
			}

			public Object getItem(int position) {
				return mImages.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored and each position always returns its own ImageView, so
				// the list must hold distinct views. Layout params are reset each time so the view
				// fills the gallery.
				ImageView view = mImages.get(position);
				view.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				return view;
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			// With no down event, the fling is not handled and the page does not change.
			return false;
		}
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mLocation != null) {
			mLocation.showIndex(position);
		}
		// The titles may be missing or shorter than the image list; positions past the end leave
		// the title as it was.
		if (mTitleView != null && mTitles != null && position < mTitles.size()) {
			mTitleView.setText(mTitles.get(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
