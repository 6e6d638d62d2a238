/*
 * Shows the images handed over in the "ImageNewsDetailModelList" extra as a grid, titled with the
 * "NewsTitle" extra. Tapping a cell ends the screen and returns that cell's position to the caller
 * as "Index" with RESULT_OK. Setup order matters: the extras are read first, because findView
 * builds the adapter from the list, and initView then wires up the grid and adapter that findView
 * created.
 */
package com.dortazo.wxhf.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.ImageNewsDetailAllAdapter;
import com.dortazo.wxhf.news.model.ImageNewsDetailModel;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片新闻正文查看所有图片
 */
public class NewsImageNewsDetailAllImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "NewsImageNewsDetailAllImageActivity";

	private GridView mGridView;
	
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	
	private ImageNewsDetailAllAdapter mImageNewsDetailAdapter;
	
	private String mNewsTitleString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_image_news_detail_all_image_activity);
		
		Intent intent = getIntent();
		// The extra is cast to ArrayList, so the caller must put a serializable ArrayList under
		// this key.
		mImageNewsDetailModelList = (ArrayList<ImageNewsDetailModel>)intent.getSerializableExtra("ImageNewsDetailModelList");
		mNewsTitleString = intent.getStringExtra("NewsTitle");
		
		// findView must run before initView, because initView uses the grid view and adapter that
		// findView sets.
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}
	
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

	/**
	 * find View
	 */
	private void findView() {
		mGridView=(GridView)findViewById(R.id.news_image_news_detail_all_image_grid_view);
		mImageNewsDetailAdapter=new ImageNewsDetailAllAdapter(this, mImageNewsDetailModelList);
	
	}

	/**
	 * init View
	 */
	private void initView() {
		
		this.setTitle(mNewsTitleString);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mImageNewsDetailAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
		
		// Only clicks from the image grid return a result; any other parent falls through and does
		// nothing.
		switch (parent.getId()) {
		case R.id.news_image_news_detail_all_image_grid_view:{
			Intent intent=new Intent();
			// The position is the zero-based cell index, so tapping the third image returns Index
			// 2 to the caller's result handler.
			intent.putExtra("Index", position);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
}
