/*
 * Shows video news search results for a key passed in the Intent extra "key". onCreate builds an
 * empty list and adapter, then starts a background task that queries the server with the encoded
 * title and app version under a modal progress dialog. When the task finishes, parseResponse fills
 * per-channel result lists and counts keyed by channel id, with key 0 holding all results.
 * addChannels then builds one button per channel from a channel list cached in shared preferences.
 * Pressing a button copies that channel's results into the list the adapter reads, and tapping a
 * row opens the details screen with the chosen model.
 */
package com.dortazo.wxhf.news.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class VideoNewsSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = "VideoNewsSearchResultActivity";
	/** 频道列表 */
	private final ArrayList<Button> mChannelList = new ArrayList<Button>();
	/** 每个频道的搜索结果数量表 */
	private HashMap<Integer , Integer> mNumPerChannel;
	/** 每个频道的搜索结果列表 */
	private HashMap<Integer , ArrayList<VideoNewsModel>> mModelByChannel;
	/** 用于显示搜索结果 */
	private VideoNewsAdapter mAdapter;
	/** 搜索的结果的内容 */
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;
	/**	服务器回应的错误信息 */
	private String mErrorMessage;
	/** 进度条 */
	private ProgressDialog mProgress;
	
	/*****声明控件****/
	private LinearLayout channelLayout;
	private ListView mList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.video_news_search_result_activity);
		init();
	}
	
	@Override
	protected void onResume() {
		// onCreate has already created mAdapter through initResult, so it is non-null when
		// onResume runs.
		mAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//初始化
	private void init(){
		findViews();
		initTopbar();
		initResult();
	}
	
	//添加控件
	private void findViews(){
		channelLayout = (LinearLayout)findViewById(R.id.video_news_search_result_channel);
		// Each channel button is added with weight 1, measured against this sum of 4.
		channelLayout.setWeightSum(4f);
	}
	
	private void initTopbar(){
		setTitle("搜索结果");
	}
	
	/**初始化适配器**/
	private void initResult() {
		mNumPerChannel = new HashMap<Integer , Integer>();
		mModelByChannel = new HashMap<Integer , ArrayList<VideoNewsModel>>();
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		// The adapter holds this same list object, so clear or addAll on mVideoNewsModelArrayList
		// followed by notifyDataSetChanged is what changes the rows shown.
		mAdapter = new VideoNewsAdapter(this, mVideoNewsModelArrayList);
		mList = (ListView)findViewById(R.id.video_news_search_result_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		String key = getIntent().getStringExtra("key");
		// The task starts only after the list and adapter exist, because its result handler fills
		// them.
		new GetSearchResultTask().execute(key);
	}

	/**获取搜索结果**/
	class GetSearchResultTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgress = new ProgressDialog(VideoNewsSearchResultActivity.this);
			mProgress.setMessage("正在搜索");
			// Because the dialog is not cancelable, it stays up until onPostExecute dismisses it.
			mProgress.setCancelable(false);
			mProgress.show();
		}
		
		/**
		 * Runs on a worker thread, and the raw response text is handed to onPostExecute on the UI
		 * thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			//拼接URL_get
			String urlString = Constant.URL + "?method=GetVedionewsByTitle&" +
									"title=" + URLEncoder.encode(params[0]) + 
									"&appVersion=" + Constant.appVersion;
		
			// URLEncoder.encode already turns spaces in the title into "+", so this replacement
			// only affects spaces in the other parts of the URL.
			urlString = urlString.replace(" ", "%20");
			Log.i(TAG, "URL: " + urlString);
			
			//从网络上下载新闻列表
			String result = HttpConnUtil.getHttpContent(urlString);
			Log.i(TAG, "Response: " + result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgress.dismiss();		
			NetworkFeedback netState = NetworkFeedback.SUCCESS;
			
			// Parsing happens here on the UI thread, because it changes the adapter's list and
			// calls notifyDataSetChanged.
			netState = parseResponse(result);
			int totalNum = mNumPerChannel.containsKey(0)?mNumPerChannel.get(0):0;
			// Buttons are built after parsing because each label reads its count from
			// mNumPerChannel; if channel 3 got two items, its button reads "name(2)".
			addChannels();
			// NETWORK_FAILED and NO_DATA show the enum's own text, DATA_ERROR shows the server's
			// errorMessage, and SUCCESS shows nothing.
			switch (netState) {
			case NETWORK_FAILED:
			case NO_DATA:
			    StaticMethod.showToast(VideoNewsSearchResultActivity.this , netState.getValue());
				break;
			case DATA_ERROR:
				StaticMethod.showToast(VideoNewsSearchResultActivity.this , mErrorMessage);
				break;
			default:
				break;
			}
		}
	}
	
	/** 服务器回应数据处理函数 */
	public NetworkFeedback parseResponse(String result) {
		// The state starts at SUCCESS and is downgraded: empty text gives NETWORK_FAILED, a
		// nonzero errorCode gives DATA_ERROR, and an empty "list" gives NO_DATA. A JSONException
		// is only logged, and no state change comes before any throwing call, so a malformed body
		// returns SUCCESS.
		NetworkFeedback netState = NetworkFeedback.SUCCESS;
		
		//清空列表
		mVideoNewsModelArrayList.clear();
		
		if (result.equals("")) {//网络问题
			netState = NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				int errorCode = json.getInt("errorCode");
				// The response must carry "errorMessage" even when errorCode is 0, or getString
				// throws and parsing stops.
				mErrorMessage = json.getString("errorMessage");
				JSONArray jsonArray = errorCode == 0 ?
										json.getJSONArray("list") : null;
				if (errorCode != 0) {
					netState = NetworkFeedback.DATA_ERROR;
					Log.w(TAG, mErrorMessage);
				} else {
					if (jsonArray.length() != 0) {
						mModelByChannel.clear();
						
						/*存放所有list*/
						final ArrayList<VideoNewsModel> arrayListAll = new ArrayList<VideoNewsModel>();
						// Key 0 holds the list of all results and matches the id of the "全部"
						// button.
						mModelByChannel.put(0, arrayListAll);
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject areaObj = (JSONObject)jsonArray.opt(i);
							
							/*json解析准备存放视频新闻的各项参数*/
							final VideoNewsModel mArea = new VideoNewsModel();
							mArea.setId(areaObj.getString("newsId"));
							mArea.setTitle(areaObj.getString("title"));
							mArea.setContent(areaObj.getString("summary"));
							mArea.setDuration(areaObj.getString("modifiedDate"));
							mArea.setLink(areaObj.getString("link"));
							
							//图片地址
							String imgSrc = areaObj.getString("src");
							mArea.setImgSrc(imgSrc);
							
							//频道列表判断这个是哪个频道的
							final Integer channelId = areaObj.getInt("channelId");
							if(mNumPerChannel.containsKey(channelId)){
								Integer num = mNumPerChannel.get(channelId) + 1;
								mNumPerChannel.put(channelId , num);
							} else {
								mNumPerChannel.put(channelId , 1);
							}
							
							// Per-channel lists keep the items in the order they arrive in the
							// array.
							if(mModelByChannel.containsKey(channelId)){
								final ArrayList<VideoNewsModel> arrayList = mModelByChannel.get(channelId);
								arrayList.add(mArea);
							} else {
								final ArrayList<VideoNewsModel> arrayList = new ArrayList<VideoNewsModel>();
								arrayList.add(mArea);
								mModelByChannel.put(channelId, arrayList);
							}
							
							arrayListAll.add(mArea);
						}
						
						if(arrayListAll.size() == 0){
							netState = NetworkFeedback.NO_DATA;
						}
						// The "all" count is the number of array entries; five items spread over
						// channels 2 and 3 give key 0 the value 5.
						mNumPerChannel.put(0, len);
						
						// The displayed list is filled only after the loop completes, so an
						// exception partway through leaves it empty.
						mVideoNewsModelArrayList.addAll(arrayListAll);
						mAdapter.notifyDataSetChanged();
					} else { //没有数据的情况下
						netState = NetworkFeedback.NO_DATA;
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
			}
		}
		return netState;
	}

	/**** 增加频道菜单 ***/
	public void addChannels()
	{
		SharedPreferences settings = StaticMethod.getSharedPreferences(this);
		// With no cached channel list the empty default makes new JSONObject throw, so only the
		// "全部" button is added.
		String response = settings.getString("video_channel_list", "");
		
		parseChannelList(response);
	}
	
	/** 频道数据处理函数 */
	private void parseChannelList(String result)
	{
		try {
			// The "全部" button is added before parsing and starts highlighted, so it appears even
			// when the cached text is missing or malformed.
			addChannelButton(0,"全部",true);
			JSONObject json = new JSONObject(result);
			// Expects an object whose "data" array holds entries with "channel_id" and
			// "channel_name". A bad entry stops the loop, and the buttons added before it are
			// kept.
			JSONArray jsonArray = (JSONArray)json.get("data");
			int len = jsonArray.length();
			for(int i =0;i<len;i++)
			{
				JSONObject channelObj = jsonArray.getJSONObject(i);
				int channelId = channelObj.getInt("channel_id");
				String title = channelObj.getString("channel_name");
				
				addChannelButton(channelId, title,false);
 			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**** 频道栏 动态按钮 ****/
	private void addChannelButton(final Integer channelId ,final String tag,boolean  state)
	{
		final Button button = new Button(this);
		// The off-state color is captured here so the click listener can restore every button to
		// it.
		final int textColor = getResources().getColor(R.color.blue);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1));
		
		//button控件的属性
		button.setGravity(Gravity.CENTER);
		if (state)
		{
			button.setBackgroundResource(R.drawable.news_channel_on);
			button.setTextColor(Color.WHITE);
		}
		else
		{
			button.setBackgroundResource(R.drawable.news_channel_off);
			button.setTextColor(textColor);
		}
		
		Integer num;
		// A channel with no search results shows "(0)".
		if(mNumPerChannel.containsKey(channelId))
			num = mNumPerChannel.get(channelId);
		else
			num = 0;
		
		button.setText(tag + "(" + num + ")");
		button.setTextSize(16);
		
		//为button添加监听器事件,根据点击的不同频道按钮，来切换列表数据
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the shown list, resets every button to the off look, and highlights this
				// one. It then copies in this channel's stored items, so a channel without results
				// leaves the list empty.
				mVideoNewsModelArrayList.clear();
				for (int i = 0, len = mChannelList.size(); i < len; i++) {
					mChannelList.get(i).setBackgroundResource(R.drawable.news_channel_off);
					mChannelList.get(i).setTextColor(textColor);
				}
				button.setTextColor(Color.WHITE);
				button.setBackgroundResource(R.drawable.news_channel_on);
				
				// When no results were parsed, both maps are empty and nothing is copied.
				if(!mNumPerChannel.isEmpty())
				{
					if(mNumPerChannel.containsKey(channelId))
					{
						mVideoNewsModelArrayList.addAll(mModelByChannel.get(channelId));	
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		
		button.setOnClickListener(listener);
		
		//然后将button控件加载到linearlayout
		channelLayout.addView(button);
		// Registering the button lets every later click reset it along with the others.
		mChannelList.add(button);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes the same list the adapter shows, so the tapped row maps to the item
		// under the currently selected channel.
		final VideoNewsModel model  = mVideoNewsModelArrayList.get(position);
		Intent intent = new Intent(this , VideoNewsDetailsActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
}
