/*
 * Shows the user's collected cinemas or collected films in one list, and opens a cinema's showings
 * or a film's detail page when a row is tapped. The COLLECTIONFLAGKEY intent extra decides which
 * of the two kinds is shown. onCreate reads that flag, builds the matching list and adapter, wires
 * a right-hand button that toggles the adapter's edit mode, and then starts one CollectionsTask.
 * The task's getData fetches ten items into pendingCinemas or pendingMovies, or sets isNullList
 * when nothing comes back. The first callback passed to execute moves pending rows into the
 * adapter's list and chooses between showing the list and the empty-state image.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketAccountCollectionAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.mobclick.android.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 
* <p>Title: TicketAccountCollectionActivity</p>
* <p>服务名称: 购票收藏页面</p> 
* <p>功能描述:
*    1. 供购票收藏列表展示
*    2. 根据收藏类型进行点击响应
* </p>
 */
public class TicketAccountCollectionActivity extends MovieBaseActivity {

	/**
	 * 收藏flag key
	 * */
	public static final String COLLECTIONFLAGKEY = "COLLECTIONFLAGKEY";
	
	/**
	 * 收藏flag key值 影院
	 * */
	public static final String CINEMACOLLECTION = "CINEMACOLLECTION";
	
	/**
	 * 收藏flag key值 电影
	 * */
	public static final String MOVIECOLLECTION = "MOVIECOLLECTION";
	
	/**
	 * 收藏列表的key值
	 */
	public static final String BUNDLE_COLLECTIONMODELS = "TicketAccountCollectionActivity.BUNDLE_COLLECTIONMODELS";

	/** 影院实体类 */
	private MovieQueryCinemaCollectionBaseModel mMovieQueryCinemaCollectionBaseModel;
	/** 电影实体类 */
	private MovieQueryFilmCollectionBaseModel mMovieQueryFilmCollectionBaseModel;
	/** 影院实体类列表 */
	private List<MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema> cinemaCollections;
	/** 电影实体类列表 */
	private List<MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection> movieCollections;
	/** 待添加的影院收藏 */
	private List<MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema> pendingCinemas;
	/** 待添加的电影收藏 */
	private List<MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection> pendingMovies;

	/**标志位 */
	private String FLAG = "";
	/**是否处于编辑状态*/
	private	boolean isDelete = false;
	/**加载页数*/
	private int mPageNum = -1;
	/**是否没有数据*/
	private boolean isNullList = false;

	//UI对象
	private Context mContext;
	/**
	 * Adapter over whichever list findView creates; the edit button flips its edit flag.
	 */
	private TicketAccountCollectionAdapter mAadapter;
	private ListView mListview;
	private ImageView movie_no_collection;

	//异步线程
	private CollectionsTask task = null;

	/**
	 * mContext is set before initConponent because the click listeners and CollectionsTask all
	 * read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initConponent();
	}

	/**
	 * Order matters: inteDate must set FLAG before findView decides which list and adapter to
	 * build, and initBody starts the first load only after the views exist.
	 */
	private void initConponent() {
		inteDate();
		findView();
		initBody();
	}

	/**
	 * If the extra is absent FLAG is null, and because every check is
	 * CINEMACOLLECTION.equals(FLAG), a null or unknown flag falls into the film branch everywhere.
	 */
	private void inteDate() {
		//获取页面传参
		FLAG  = getIntent().getStringExtra(COLLECTIONFLAGKEY);
	}

	private void findView() {

		//设置标题
		setTitle("收藏管理");
		//设置右侧按钮
		setRightBtn("编 辑");
		//设置页面主体部分
		setInitSecondLayout(R.layout.movie_account_collection);
		//初始化控件
		movie_no_collection = (ImageView)findViewById(R.id.movie_no_collection);
		mListview = (ListView)findViewById(R.id.account_collection_lv_main);

		// Only one of cinemaCollections or movieCollections is created; the other stays null, so
		// any code reached under the other branch of FLAG must not touch it.
		if(CINEMACOLLECTION.equals(FLAG)){
			//初始化影院收藏列表数据
			cinemaCollections = new LinkedList<MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema>();
			mAadapter = new TicketAccountCollectionAdapter(this,cinemaCollections);
			
		}else{
			//初始化电影收藏列表数据
			movieCollections = new LinkedList<MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection>();
			mAadapter = new TicketAccountCollectionAdapter(this,movieCollections);
		}
		
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		mListview.setSelector(new ColorDrawable(0));
		mListview.setAdapter(mAadapter);
		
		//添加点击事件
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list of the active kind, which is the same list the adapter
				// draws.
				if(CINEMACOLLECTION.equals(FLAG)){
					Intent it = new Intent(mContext, TicketCinemaMovieSelectedActivity.class);
					it.putExtra("TicketCinemaMovieSelectedActivity.BUNDLE_CINEMAMODELS",cinemaCollections.get(position).getCinemaNum());
					it.putExtra("TicketCinemaMovieSelectedActivity.BUNDLE_MOVIENO",cinemaCollections.get(position).getCinemaNum());
					// Both branches use request code 520.
					startActivityForResult(it,520);
				}else{
					Intent it = new Intent(mContext, TicketMovieDetailActivity.class);
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO",movieCollections.get(position).getFilmId());
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME",movieCollections.get(position).getCFilmName());
					it.putExtra("TicketMovieDetailActivity.BUNDLE_SHOWTYPE","1");
					startActivityForResult(it,520);
				}
			}
		});
	}


	/**
	 * The edit button only switches display state: isDelete, the button label and the adapter's
	 * edit flag move together, and notifyDataSetChanged redraws rows in the new mode.
	 */
	private void initBody() {
		getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isDelete){
					isDelete = true;
					setRightBtn("完 成");
					mAadapter.setEdit(true);
					mAadapter.notifyDataSetChanged();
				}else{
					isDelete = false;
					setRightBtn("编 辑");
					mAadapter.setEdit(false);
					mAadapter.notifyDataSetChanged();
				}
			}
		});

		getMovieActivityTask();
	}

	/**
	 * 
	* <p>Title: getMovieActivityTask</p>
	* <p>Description: 获取网络请求数据</p>
	 */
	private void getMovieActivityTask() {
		// With no network it returns before the page counter moves, so no page is skipped.
		if(!isNetworkAvailable())return;

		// mPageNum starts at -1, so the first call requests page 0; page n asks for items n*10 to
		// (n+1)*10, e.g. page 1 sends "10" and "20".
		mPageNum++;
		// At most one task runs at a time; if the previous one has not finished, no new request is
		// made.
		if(!AsyncTaskUtil.isAsyncTaskFinished(task)) return;

		task = new CollectionsTask(mContext,"数据加载中，请稍后");
		task.execute(new Runnable() {
			@Override
			public void run() {
				//获取网络成功主方法
				if(pendingCinemas != null){
					cinemaCollections.addAll(pendingCinemas);
					// Pending lists are cleared after being appended so a later load cannot add
					// the same rows twice.
					pendingCinemas = null;
				}
				if(pendingMovies != null){
					movieCollections.addAll(pendingMovies);
					pendingMovies = null;
				}
				// isNullList is set only when a response is empty or missing and is never cleared
				// here, so one empty page keeps the empty image showing.
				if(isNullList){
					mListview.setVisibility(View.GONE);
					movie_no_collection.setVisibility(View.VISIBLE);
				}else{
					movie_no_collection.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
				mAadapter.notifyDataSetChanged();
				
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The second callback always shows the empty-state image in place of the list.
				mListview.setVisibility(View.GONE);
				movie_no_collection.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 
	 * @ClassName: CollectionsTask
	 * @Description: 请求网络
	 *
	 */
	private class CollectionsTask extends BaseTask{

		/**
		 * Passes only the context to BaseTask.
		 */
		public CollectionsTask(Context context) {
			super(context);
		}

		/**
		 * BaseTask takes the message first and the context second, the reverse of this
		 * constructor.
		 */
		public CollectionsTask(Context context,String message) {
			super(message, context);
		}

		@Override
		public String getData() throws Exception {

			if(CINEMACOLLECTION.equals(FLAG)){
				// The arguments are "2", then the start and end of the page as strings; with
				// mPageNum 0 they are "0" and "10".
				mMovieQueryCinemaCollectionBaseModel = MovieRestService.MovieQueryCinemaCollection(mContext,"2",(mPageNum*10) + "",(mPageNum + 1)*10 + "");
				//数据请求成功后方法
				if(mMovieQueryCinemaCollectionBaseModel != null && mMovieQueryCinemaCollectionBaseModel.getList() != null &&
						mMovieQueryCinemaCollectionBaseModel.getList().getCollection() != null && mMovieQueryCinemaCollectionBaseModel.getList().getCollection().size() > 0){
					// Rows are collected here and appended on the UI thread to the same list the
					// adapter was built with in findView, before notifyDataSetChanged.
					pendingCinemas = new LinkedList<MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema>(mMovieQueryCinemaCollectionBaseModel.getList().getCollection());
				}else{
					// A null model, null list, null collection or zero rows all count as an empty
					// result.
					isNullList = true;
				}
				
			}else{
				mMovieQueryFilmCollectionBaseModel = MovieRestService.MovieQueryFilmCollection(mContext,"2",(mPageNum*10) + "",(mPageNum + 1)*10 + "");
				//数据请求成功后方法
				if(mMovieQueryFilmCollectionBaseModel !=null && mMovieQueryFilmCollectionBaseModel.getList() != null &&
						mMovieQueryFilmCollectionBaseModel.getList().getCollection() != null && mMovieQueryFilmCollectionBaseModel.getList().getCollection().size() > 0){
					pendingMovies = new LinkedList<MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection>(mMovieQueryFilmCollectionBaseModel.getList().getCollection());
				}else{
					isNullList = true;
				}
			}
			// The result travels through the pending fields and isNullList rather than through the
			// return value.
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Errors reported by BaseTask are shown to the user as a toast with the given text.
			DialogHelper.showToast(mContext, resString);
		}
	}


	/*
	 *添加统计信息
	 */
	@Override
	protected void onResume() {
		// The resume and pause calls to MobclickAgent bracket each visible session of this screen
		// for its statistics.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}


}
