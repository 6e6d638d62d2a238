/*
 * Shows the game center home list: on create it starts the download service and posts a request
 * for the first page, parses the JSON reply into a GameCenterHomeDataEntity, and binds it to the
 * pull-to-refresh list. When the reply carries pictures, a header with a swipeable picture pager,
 * one indicator dot per picture and a title line is built and handed with the games to the list
 * adapter; when the picture list is empty, the first game group fills a plain adapter instead. The
 * isCancle flag is shared between the request callbacks and a broadcast receiver, registered
 * between onResume and onPause, that can cancel the request so its result is not bound.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_home_lsitView_adapter;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_home_lsitView_noViewPager_adapter;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_home_lsitView_top_adapter;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadService04;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeDataEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopGamesEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopListEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopPicEntity;
import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxhf.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.gamecenter.utils.GameCenterViewPager;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.gamecenter.widgets.GameCenterLoadingDialog;
import com.dortazo.wxhf.gamecenter.widgets.GameCenter_self_listView;
import com.dortazo.wxhf.gamecenter.widgets.PullToRefreshListView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCenter_home_Activity extends AbstractActivity 
{
	private GameCenter_self_listView mListView = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private GameCenterHomeDataEntity gamHomeDataEntity = null;
	private List<GameCenterHomeTopPicEntity> topPicList = null;
	private GameCenterViewPager mViewPager = null;
	private LinearLayout mIndicator = null;
	private ImageView[] mIndicators;
	private ImageView[] mImageViews;
	private AsyncHttpClient client = null;
	/**
	 * True from request start until a successful parse; a cancel broadcast sets it true again, and
	 * onFinish binds data only while it is false.
	 */
	boolean isCancle = false;
	private DataReceiver dataReceiver = null;
	private GameCenterLoadingDialog loadingDialog = null;
	private TextView topTextView = null;
	private View topView = null;
	private int page = 1;
	/**
	 * Set to page times page_size each time a request finishes without being cancelled.
	 */
	private int ALL_COUNT = 0;
	private static final int page_size= 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_home_layout);
		setTitleAndRightBtn("游戏中心", R.drawable.game_center_home_left_btn, 0);
		loadingDialog = new GameCenterLoadingDialog(this, "正在加载数据");
		// findViewById must run before initDatas, because onFinish calls onRefreshComplete on the
		// list view found there.
		findViewById();
		startDownloadService();
		initDatas(); 
	}
	
	private void startDownloadService()
	{
		//启动下载服务
		Intent intent = new Intent();
		intent.setClass(this, DownloadService04.class);
		startService(intent);
	}
	
	@Override
	protected void initDatas() 
	{
		// A new client is built on every load, including each pull-to-refresh, so cancleNet acts
		// on the most recent request; both timeouts are 10000.
		client = new AsyncHttpClient(10000,10000);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("plat", 0);
		params.put("cid", 6);
		params.put("page", page);
		params.put("page_size", page_size);
		params.put("device_token", AppUtils.getOnlyTag(this));
		client.post(GameCenter_home_Activity.this, "http://gamecenter.portal.example/home/list", null, params, "html/text", new LoadCacheResponseLoginouthandler(GameCenter_home_Activity.this, new LoadDatahandler(){
			@Override
			public void onStart() 
			{
				super.onStart();
				isCancle = true;
				loadingDialog.show();
			}
			@Override
			public void onSuccess(String data) 
			{
				super.onSuccess(data);
				try
				{
					// A parse error is printed and swallowed, and isCancle is still cleared below.
					gamHomeDataEntity = JSONUtils.fromJson(data, new TypeToken<GameCenterHomeDataEntity>(){});
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				isCancle = false;//成功以后处理过数据需要置为false
			}
			@Override
			public void onFailure( String error, String message) 
			{
				super.onFailure( error, message);
				isCancle = false;
				loadingDialog.dismiss();
				AppUtils.showShortToast(GameCenter_home_Activity.this, message);
			}
			@Override
			public void onFinish() 
			{
				super.onFinish();
				loadingDialog.dismiss();
				pullToRefreshListView.onRefreshComplete();
				// A request cancelled before success leaves isCancle true, so nothing is shown;
				// otherwise a status other than 1 shows the server message, and status 1 with null
				// data shows a no-more-data toast.
				if(!isCancle)
				{
					// With page 1 and page_size 10 this gives 10.
					ALL_COUNT = page*page_size;
					if(gamHomeDataEntity!=null)
					{
						if(gamHomeDataEntity.getStatus()!=1)//不是 status = 1 的时候，全部按照消息提示去处理
						{
							AppUtils.showShortToast(GameCenter_home_Activity.this, gamHomeDataEntity.getMsg()+"");
						}else
						{
							if(gamHomeDataEntity.getData()!=null)
							{
								bindDatas(gamHomeDataEntity);
							}else
							{
								AppUtils.showShortToast(GameCenter_home_Activity.this, "没有更多的数据 ...");
							}
						}
					}
				}
				// Cleared in every case so the next load starts with the flag false.
				isCancle = false;
			}
		}));
	}
	
	/**
	 * Chooses the adapter by the picture list: non-empty pictures with non-null games get the
	 * carousel header adapter; an empty picture list binds the first game group's entries without
	 * a pager; a null picture list sets no adapter, leaving any earlier one in place.
	 */
	private void bindDatas(GameCenterHomeDataEntity DataEntity)
	{
		topPicList = DataEntity.getData().getPic();
		List<GameCenterHomeTopGamesEntity> games = gamHomeDataEntity.getData().getGames();
		if(topPicList!=null)
		{
			if(topPicList.size()>0)
			{
				if(games!=null)
				{
					// addHeader reads the first picture, which the size check above guarantees
					// exists.
					GameCenter_home_lsitView_adapter adapter = new GameCenter_home_lsitView_adapter(this, addHeader(), games);
					mListView.setAdapter(adapter);
				}
			}else
			{
				if(games!=null && games.size()>0)
				{
					// Only the first group is used here; an empty games list binds nothing.
					List<GameCenterHomeTopListEntity> list = games.get(0).getList();
					if(list!=null && list.size()>0)
					{
						GameCenter_home_lsitView_noViewPager_adapter adapter = new GameCenter_home_lsitView_noViewPager_adapter(this, list);
						mListView.setAdapter(adapter);
					}
				}
			}
		}else
		{
			if(games!=null)
			{
				games.size();
			}
		}
	}
	 
	private void cancleNet()
	{
		// Passes isCancle, which is true when this is reached from the receiver.
		client.cancelRequests(this, isCancle);
	}
	
	@Override
	protected void findViewById() 
	{
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.game_center_home_list_view);
		mListView = pullToRefreshListView.getRefreshableView();
		// 下拉松手后重新取首页数据
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initDatas();
			}
		});
	}
	
	@Override
	protected void initView() {}

	/**
	 * Inflates a new header on each call and rebuilds the indicator and image arrays sized to
	 * topPicList; it reads the first picture's title, so the list must hold at least one item.
	 */
	private View addHeader()
	{
		topView = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.game_center_home_list_head_layout, null);
		mViewPager = (GameCenterViewPager) topView.findViewById(R.id.game_center_home_index_product_images_container);
		mIndicator = (LinearLayout) topView.findViewById(R.id.game_center_home_index_product_images_indicator);
		topTextView = (TextView) topView.findViewById(R.id.game_center_home_top_recommend_title); 
		mIndicators = new ImageView[topPicList.size()]; 
		if(topPicList.size()<=1)
		{ 
			mIndicator.setVisibility(View.GONE); 
		}
		for (int i = 0; i < mIndicators.length; i++) 
		{
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = null;
			// Width 0 with weight 1.0 makes the dots share the row equally; each dot after the
			// first gets a 5-pixel left margin.
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			if (i != 0) {
				params.leftMargin = 5;
			}
			imageView.setLayoutParams(params);//给imageView设置参数
			mIndicators[i] = imageView;
			// The first dot starts as current to match setCurrentItem(0) below.
			if (i == 0) { 
				mIndicators[i].setBackgroundResource(R.drawable.game_center_activities_cur); 
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.game_center_activities_bg);
			}
			mIndicator.addView(imageView);
		}
		mImageViews = new ImageView[topPicList.size()];
		for (int i = 0; i < mImageViews.length; i++) {//再创建图片显示对象
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;
		}
		mViewPager.setTransitionEffect(GameCenterViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		topTextView.setText(topPicList.get(0).getTitle());

		GameCenter_home_lsitView_top_adapter topAdapter = new GameCenter_home_lsitView_top_adapter(this, topPicList, mViewPager, mImageViews); 
		mViewPager.setAdapter(topAdapter);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Returning true consumes the touch, so with zero or one picture the pager cannot
				// be swiped; with two or more, false lets the pager handle it.
				if(topPicList.size()==0||topPicList.size()==1)
				{
					return true;
				}else
				{
					return false;
				}
			}
		});
		return topView;
	}
	 
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int selectItemsIndex) 
		{
			// Keeps dots and title in step with the pager: selecting page 2 marks dot 2 current,
			// resets all others, and shows picture 2's title.
			setImageBackground(selectItemsIndex);
			setTextViewText(selectItemsIndex);
		}
	}

	private void setImageBackground(int selectItemsIndex)
	{ 
		for (int i = 0; i < mIndicators.length; i++) 
		{ 
			if (i == selectItemsIndex)
			{
				mIndicators[i].setBackgroundResource(R.drawable.game_center_activities_cur);
			} else 
			{ 
				mIndicators[i].setBackgroundResource(R.drawable.game_center_activities_bg);
			}
		}
	}
	 
	private void setTextViewText(int selectItemsIndex)
	{
		topTextView.setText(topPicList.get(selectItemsIndex).getTitle());
	}
	
	
	@Override
	protected void onResume() 
	{
		// A new receiver is registered on each resume and that same instance is unregistered in
		// onPause; the calls must stay paired, since unregistering a receiver that is not
		// registered throws.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CANCLECONN");
		registerReceiver(dataReceiver, filter);
		super.onResume();
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		unregisterReceiver(dataReceiver);
	}
	
	private class DataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only a CANCLECONN broadcast whose CLICK extra equals the cancel label acts; isCancle
			// is set before cancelling so onFinish skips binding.
			if(intent.getAction().equals("CANCLECONN") && intent.getStringExtra("CLICK").equals("取消"))
			{
				isCancle = true;
				cancleNet();
			}
		}
	}
	
	/**
	 * True for even numbers: 4 gives true, 5 gives false.
	 */
	private boolean isJO(int num)
	{
		int a = num%2;
		return a==0?true:false;
	}
	
	private int count(int tag,List<GameCenterHomeTopGamesEntity> games)
	{
		// Uses the first game group's list size n: with tag 1, n = 4 gives 5 and n = 5 gives 5/2 =
		// 2 by integer division, plus 2, so 4; with any other tag, n = 4 gives 4 and n = 5 gives
		// 3.
		return tag==1?isJO(games.get(0).getList().size())?games.get(0).getList().size()+1:(Math.round(games.get(0).getList().size()/2)+2):isJO(games.get(0).getList().size())?games.get(0).getList().size():Math.round(games.get(0).getList().size()/2)+1;
	}
	
	@Override
	protected void rightBtnAction() {}
}
