/*
 * Lists movies under two tabs, showing either a rotating gallery or a plain list. The tabs are hot
 * films (mShowMark 0) and today's showings (mShowMark 1). The right button's tag records the
 * active view: "0" for gallery, "1" for list. MovieTask fetches a tab's data in the background
 * only when that tab's list is empty. Its success callback appends to the lists that the adapters
 * were built on and then notifies them. A view switch starts a rotate animation and flips
 * visibility once the animation passes halfway. Tapping a film opens the detail screen with
 * request code 520; a result code of 521 from there leads to the order screen.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieAdapter;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieShowingFilmsAdapter;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieSwitchListAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieBaseListModel;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.movieticket.model.MovieShowingFilms;
import com.dortazo.wxhf.movieticket.util.GalleryFlow;
import com.dortazo.wxhf.movieticket.util.RotateAnimation;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 影片列表页面，支持轮播与列表两种视图切换
 */
public class TicketMovieActivity extends MovieBaseActivity implements
	RotateAnimation.InterpolatedTimeListener {

    /** 轮播整体照片. */
    private GalleryFlow mGalleryFlow;

    /**
     * Shown in gallery mode and hidden in list mode by setHint.
     */
    private RelativeLayout mGalleryFrame;

    /** 影片轮播位置指示. */
    private SeekBar movie_move_seekbar;

    /**
     * 电影列表适配器.
     */
    private TicketMovieSwitchListAdapter mListAdapter;

    /**
     * The list-mode view, whose visibility is the opposite of mGalleryFrame.
     */
    private ListView mListview;

    private Context mContext;

    /** 当日放映适配器. */
    private TicketMovieShowingFilmsAdapter mWillShowAdapter = null;

    /** 热映影片适配器. */
    private TicketMovieAdapter mShowNowAdapter = null;

    /** 切换状态. */
    private int mShowMark = 0;

    /**
     * 热映影片.
     */
    private ArrayList<MovieHotFilms> mMovieHotFilmsList;

    /** 当日放映. */
    private ArrayList<MovieShowingFilms> mMovieShowingFilmsList;

    /** 热映数据集合. */
    private MovieBaseListModel<MovieHotFilms> mHotFilms = null;

    /** 当日放映数据集合. */
    private MovieBaseListModel<MovieShowingFilms> mShowingFilms = null;

    /** 轮播背景. */
    private LinearLayout movie_main_ll;

    /** 数据加载任务. */
    private MovieTask task = null;

    /**
     * Set when a view switch starts and cleared when setHint runs, so the visibility change
     * happens once per animation.
     */
    private boolean enableRefresh = false;

    /**
     * Set once in onCreate and passed to both gallery adapters.
     */
    private boolean ISWIFIOR3G = true;// 上网类型

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The branch uses the result code, not the request code. For 521 the extras must be non-null,
	// and ORDERNUM and LINETYPE are forwarded to TicketOrderActivity.
	switch (resultCode) {
	case 521:

	    Bundle bu = data.getExtras();
	    String ORDERNUM = bu.getString("ORDERNUM");
	    String LINETYPE = bu.getString("LINETYPE");
	    Intent str = new Intent(TicketMovieActivity.this,
		    TicketOrderActivity.class);
	    str.putExtra("ORDERNUM", ORDERNUM);
	    str.putExtra("LINETYPE", LINETYPE);
	    startActivity(str);

	    break;
	default:
	    break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mContext = this;
	// 判断网络是否可用
	if (HttpConnUtil.isWifiAvailable(this) || HttpConnUtil.is3G(mContext)) {
	    ISWIFIOR3G = true;
	} else {
	    ISWIFIOR3G = false;
	}
	initConponent();
    }

    /**
     * description: 主页面初始化
     */
    private void initConponent() {
	initTitleBar();
	initBody();
    }

    /**
     * description: 标题初始化
     */
    private void initTitleBar() {
	// 设置头部分点击事件
	setTopSwitch();
	setRightBtnBackgroud(R.drawable.movie_moviemain_rightbut_xml);
    }

    /**
     * description: 内容部分初始化
     */
    private void initBody() {
	setInitLayout(R.layout.movie_movie_main);

	mGalleryFrame = (RelativeLayout) findViewById(R.id.movie_fr_gallery);
	movie_move_seekbar = (SeekBar) findViewById(R.id.movie_page_position);
	mGalleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
	mListview = (ListView) findViewById(R.id.movie_movie_switchlist);
	movie_main_ll = (LinearLayout) findViewById(R.id.movie_movie_main_ll);
	mMovieHotFilmsList = new ArrayList<MovieHotFilms>();
	mMovieShowingFilmsList = new ArrayList<MovieShowingFilms>();
	// The tag starts at "0", the gallery. getgalleryFlow runs before the first load so that
	// mShowNowAdapter exists when the success callback notifies it.
	getRightBtn().setTag("0");

	// 首次影片显示图片
	getgalleryFlow();
	// 首次加载热映影片信息
	getHotMovieList();

	// 热映按钮
	getOnShow().setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// 标识位为热映
		mShowMark = 0;
		setOnShow();
		// Data is fetched only if this tab's list is empty; the active view then gets a new
		// adapter over the same list.
		getHotMovieList();
		if ("0".equals(getRightBtn().getTag())) {
		    getgalleryFlow();
		} else {
		    getListView();
		}
	    }
	});

	// 上映按钮
	getWillShow().setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Same steps as the hot tab, but for today's showings.
		mShowMark = 1;
		setWillShow();
		getHotMovieList();
		if ("0".equals(getRightBtn().getTag())) {
		    getgalleryFlow();
		} else {
		    getListView();
		}
	    }
	});

	// 点击切换列表视图按钮
	getRightBtn().setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		switchListView();
	    }
	});

	mGalleryFlow
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent,
			    View view, int position, long id) {
			System.out.println("mGalleryFlow position-->"
				+ position);
			// Forwards the selected gallery position to mHandler (what = 1), which moves the
			// seekbar indicator to match.
			Message message = new Message();
			message.what = 1;
			message.arg1 = position;
			mHandler.sendMessage(message);

		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});
    }

    private void switchListView() {
	enableRefresh = true;

	RotateAnimation mRotateAnimation = null;
	// The pivot is the layout's centre, e.g. a width of 720 gives centerX 360.
	float centerX = movie_main_ll.getWidth() / 2.0f;
	float centerY = movie_main_ll.getHeight() / 2.0f;
	// The tag and adapter change at once, but the visible view changes later, in interpolatedTime.
	if ("0".equals(getRightBtn().getTag())) {
	    // 当前为Gallary状态，切换到列表
	    // 设置按钮为轮播图标
	    setRightBtnBackgroud(R.drawable.movie_moviemain_rightbutgallary_xml);
	    getRightBtn().setTag("1");
	    getListView();
	    mRotateAnimation = new RotateAnimation(centerX, centerY, true);
	} else if ("1".equals(getRightBtn().getTag())) {
	    // 当前为列表状态，切换到Gallary
	    // 设置按钮为列表图标
	    setRightBtnBackgroud(R.drawable.movie_moviemain_rightbut_xml);
	    getRightBtn().setTag("0");
	    getgalleryFlow();
	    mRotateAnimation = new RotateAnimation(centerX, centerY, true);

	}

	// Stays null only when the tag is neither "0" nor "1"; then no animation runs and
	// enableRefresh stays set.
	if (null != mRotateAnimation) {
	    mRotateAnimation.setInterpolatedTimeListener(this);
	    // Keeps the end-of-animation transform on the layout instead of snapping back.
	    mRotateAnimation.setFillAfter(true);
	    movie_main_ll.startAnimation(mRotateAnimation);
	}
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
	// This is called for each animation frame. The first frame past 0.5 swaps the visible view;
	// clearing the flag stops later frames from repeating it.
	if (enableRefresh && interpolatedTime > 0.5f) {
	    // 动画过半时切换视图显示
	    setHint();
	    enableRefresh = false;
	}
    }

    public void setHint() {
	if ("1".equals(getRightBtn().getTag())) {
	    // 列表状态
	    mGalleryFrame.setVisibility(View.GONE);
	    mListview.setVisibility(View.VISIBLE);
	} else if ("0".equals(getRightBtn().getTag())) {
	    // Gallary状态
	    mGalleryFrame.setVisibility(View.VISIBLE);
	    mListview.setVisibility(View.GONE);
	}
    }

    /**
     * 初始化列表视图
     */
    private void getListView() {

	// The adapter gets only the active tab's list and null for the other. For any other mShowMark
	// the previous adapter stays.
	if (mShowMark == 0) {
	    mListAdapter = new TicketMovieSwitchListAdapter(mContext,
		    mMovieHotFilmsList, null);
	} else if (mShowMark == 1) {
	    mListAdapter = new TicketMovieSwitchListAdapter(mContext, null,
		    mMovieShowingFilmsList);
	}
	// A transparent selector, so pressed rows show no highlight.
	mListview.setSelector(new ColorDrawable(0));
	mListview.setAdapter(mListAdapter);
	mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		Intent it = new Intent(mContext, TicketMovieDetailActivity.class);
		// mShowMark is read when the click happens, and position indexes the list of that tab.
		if (mShowMark == 0) {
		    it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO",
			    mMovieHotFilmsList.get(position).getFilmId());
		    it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME",
			    mMovieHotFilmsList.get(position).getFilmName());
		} else {
		    it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO",
			    mMovieShowingFilmsList.get(position).getFilmId());
		    it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME",
			    mMovieShowingFilmsList.get(position).getFilmName());
		}
		it.putExtra("TicketMovieDetailActivity.BUNDLE_SHOWTYPE", mShowMark);
		// Request code 520; onActivityResult reacts only to the result code 521.
		startActivityForResult(it, 520);
	    }
	});
    }

    /**
     * 初始化轮播视图
     */
    private void getgalleryFlow() {
	// Turns off the faded edges of the gallery.
	mGalleryFlow.setFadingEdgeLength(0);
	// 设置图片的间隔
	mGalleryFlow.setSpacing(20);

	// A new adapter is built over the shared list, so later addAll plus notify shows the loaded
	// films.
	if (mShowMark == 0) {
	    mShowNowAdapter = new TicketMovieAdapter(mContext,
		    mMovieHotFilmsList, ISWIFIOR3G);
	    mGalleryFlow.setAdapter(mShowNowAdapter);
	} else if (mShowMark == 1) {
	    mWillShowAdapter = new TicketMovieShowingFilmsAdapter(mContext,
		    mMovieShowingFilmsList, ISWIFIOR3G);
	    mGalleryFlow.setAdapter(mWillShowAdapter);
	}

	mGalleryFlow
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
			Intent it = new Intent(mContext,
				TicketMovieDetailActivity.class);
			if (mShowMark == 0) {// 热映影片

			    it.putExtra(
				    "TicketMovieDetailActivity.BUNDLE_FILMNO",
				    mMovieHotFilmsList.get(position).getFilmId());
			    it.putExtra(
				    "TicketMovieDetailActivity.BUNDLE_FILMNAME",
				    mMovieHotFilmsList.get(position)
					    .getFilmName());

			} else {
			    it.putExtra(
				    "TicketMovieDetailActivity.BUNDLE_FILMNO",
				    mMovieShowingFilmsList.get(position)
					    .getFilmId());
			    it.putExtra(
				    "TicketMovieDetailActivity.BUNDLE_FILMNAME",
				    mMovieShowingFilmsList.get(position)
					    .getFilmName());
			}

			it.putExtra("TicketMovieDetailActivity.BUNDLE_SHOWTYPE",
				mShowMark);
			startActivityForResult(it, 520);
		    }
		});
	// Each rebuild starts at the first film, which also fires onItemSelected and resets the
	// seekbar.
	mGalleryFlow.setSelection(0);

    }

    /**
     * 加载当前标签下的影片数据
     */
    private void getHotMovieList() {
	/**
	 * 如果任务执行完成则执行
	 */
	if (AsyncTaskUtil.isAsyncTaskFinished(task)) {
	    // A load starts only when no task is running, so a tab click during a load fetches nothing
	    // for that tab.
	    if (mShowMark == 0) {
		// 初始化热映影片数据
		if (mMovieHotFilmsList == null) {
		    mMovieHotFilmsList = new ArrayList<MovieHotFilms>();
		}
		// 已经加载过了
		if (mMovieHotFilmsList.size() != 0) {
		    // Max is size − 1, so progress values match gallery positions, e.g. 8 films give a
		    // range of 0 to 7.
		    movie_move_seekbar.setMax(mMovieHotFilmsList.size() - 1);
		    return;
		}
		task = new MovieTask(mContext, "正在加载影票列表信息,请稍等");
	    } else if (mShowMark == 1) {
		// 初始化当日放映影片数据
		if (mMovieShowingFilmsList == null) {
		    mMovieShowingFilmsList = new ArrayList<MovieShowingFilms>();
		}
		// 已经加载过了
		if (mMovieShowingFilmsList.size() != 0) {
		    movie_move_seekbar.setMax(mMovieShowingFilmsList.size() - 1);
		    return;
		}
		task = new MovieTask(mContext, "正在加载影票列表信息,请稍等");
	    }
	    // The first runnable consumes the result that getData stored in mHotFilms or
	    // mShowingFilms; the second shows the empty-data background.
	    task.execute(new Runnable[] { new Runnable() {

		@Override
		public void run() {

		    // mShowMark is read when the callback runs, not when the task was started.
		    if (mShowMark == 0) {
			if (null == mHotFilms || null == mHotFilms.getList()) {
			    setNoDateBackground();
			} else {
			    // The list is empty at this point, because a load starts only for an empty list.
			    mMovieHotFilmsList.addAll(mHotFilms.getList());
			    mShowNowAdapter.notifyDataSetChanged();
			}
			movie_move_seekbar.setMax(mMovieHotFilmsList.size() - 1);

		    } else if (mShowMark == 1) {
			if (null == mShowingFilms
				|| null == mShowingFilms.getList()) {
			    setNoDateBackground();
			} else {
			    mMovieShowingFilmsList.addAll(mShowingFilms
				    .getList());
			    // Creates the adapter here when the showings tab has not yet been shown in gallery
			    // mode.
			    if (mWillShowAdapter == null) {
				mWillShowAdapter = new TicketMovieShowingFilmsAdapter(
					mContext, mMovieShowingFilmsList,
					ISWIFIOR3G);
			    }
			    mWillShowAdapter.notifyDataSetChanged();
			}
			movie_move_seekbar
				.setMax(mMovieShowingFilmsList.size() - 1);
		    }

		    // The list adapter is notified only while list mode is active.
		    if ("1".equals(getRightBtn().getTag())) {
			mListAdapter.notifyDataSetChanged();
		    }
		}
	    }, new Runnable() {

		@Override
		public void run() {
		    // 数据加载失败
		    setNoDateBackground();
		}
	    } });
	}
    }

    /**
     * 影片数据请求任务
     */
    private class MovieTask extends BaseTask {

	public MovieTask(Context context) {
	    super(context);
	}

	/**
	 * Passes the progress message to BaseTask along with the context.
	 */
	public MovieTask(Context context, String message) {
	    super(message, context);
	}

	@Override
	public String getData() throws Exception {
	    if (mShowMark == 0) {
		mHotFilms = MovieRestService.getHotFilms("320500", "");
		if (null == mHotFilms || null == mHotFilms.getList()) {
		    DialogHelper.showToast(TicketMovieActivity.this,
			    "当前处于无网络状态哦");
		    setFailImageVisable();
		    return "请求服务器失败，请稍后重试";
		} else {
		    setFailImageGone();
		}
	    } else if (mShowMark == 1) {
		mShowingFilms = MovieRestService.getShowingFilms();
		if (null == mShowingFilms || null == mShowingFilms.getList()) {
		    DialogHelper.showToast(TicketMovieActivity.this,
			    "当前处于无网络状态哦");
		    setFailImageVisable();
		    return "请求服务器失败，请稍后重试";
		} else {
		    setFailImageGone();
		}
	    }
	    return null;
	}

	/**
	 * Any error reported for the task shows the empty-data background.
	 */
	@Override
	public void onStateError(String errorMsg) {
	    // 数据异常请求失败
	    setNoDateBackground();
	}
    }

    /**
     * Created as a field initialiser, so messages run on the thread that built the activity; what
     * = 1 sets the seekbar progress to arg1.
     */
    private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case 1:
		movie_move_seekbar.setProgress(msg.arg1);
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    protected void onResume() {
	// Reports the resume to the analytics agent before the base class handles it.
	MobclickAgent.onResume(this);
	super.onResume();
    }

    @Override
    protected void onPause() {
	// Reports the pause to the analytics agent before the base class handles it.
	MobclickAgent.onPause(this);
	super.onPause();
    }

    @Override
    public void reLoadDate() {
	getHotMovieList();
    }
}
