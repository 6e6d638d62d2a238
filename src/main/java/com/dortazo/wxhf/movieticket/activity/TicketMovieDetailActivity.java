/*
 * Shows one film's details page as a list view: the header holds the poster, credits, rating
 * stars, synopsis, stills and trailer entry, and the rows are user comments loaded in pages.
 * onCreate reads the film id, name and show type from the launching intent. It then builds the
 * footer, the list and the header in that order, and starts the detail request. When that request
 * succeeds it posts LOAD_HEADER to the handler, which fills the header through setHeaderDate.
 * Comments load ten at a time through getMovieDetailsCommentTask while the footer row is attached,
 * and results from the comment and ticket screens come back through onActivityResult.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieDetailPingLunAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCollectFilmBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieFilmDetailBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieFilmDetailBaseModel.FilmPicturesModel;
import com.dortazo.wxhf.movieticket.model.MovieFilmDetailBaseModel.FilmVideosModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByFilmIdBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByFilmIdBaseModel.QueryCommentByFilmId.Comment;
import com.dortazo.wxhf.movieticket.widget.MyTextView;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.dortazo.wxhf.util.ImageThreadLoader.ImageLoadedListener;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影详情界面
 */
@SuppressWarnings({ "unused", "deprecation" })
public class TicketMovieDetailActivity extends MovieBaseActivity {

	// 加载头部数据的消息
	public static final int LOAD_HEADER = 0;

	// 电影数据模型
	private MovieFilmDetailBaseModel mMovieDetailBase;

	// Intent extra keys read in initDate: the film id sent with every request, the name used as
	// the title and in the share text, and a show type where 1 hides the buy-ticket button.
	public static final String BUNDLE_FILMNO = "TicketMovieDetailActivity.BUNDLE_FILMNO";
	public static final String BUNDLE_FILMNAME = "TicketMovieDetailActivity.BUNDLE_FILMNAME";
	public static final String BUNDLE_SHOWTYPE = "TicketMovieDetailActivity.BUNDLE_SHOWTYPE";

	private ImageView mMoviepic, mGosee, mGopingfen, mMovieplay;
	private ImageView mBuyTicket;
	private TextView mDirector, mActor, mType, mArea, mDuration, mShowtime;
	private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
	private MyTextView mMovierade;

	private TextView mMovieInfo;
	// True while the synopsis is collapsed to three lines; the expand arrow's click handler flips
	// it.
	private boolean movieDetailOpenClose = true;

	private LinearLayout mGallery;
	private RelativeLayout mGoGallery;
	private TextView mPicNum, mPingLunNum, mGopingLun;

	private ArrayList<FilmPicturesModel> mMoviePicModelList;

	private ArrayList<FilmVideosModel> mMovieVideoModelList;

	private ListView mPinglunList;

	private TicketMovieDetailPingLunAdapter mAdapter;

	private AddCollectionTask mAddCollectionTask;

	private MovieCollectFilmBaseModel mMovieCollectFilmBaseModel;

	// 获取更多的评论
	private View mFootView;
	private Context mContext;
	// Latest comment response. Each MovieCommentTask.getData replaces it, and the success callback
	// in getMovieDetailsCommentTask reads it.
	private MovieQueryCommentByFilmIdBaseModel mMovieQueryComment;
	private List<Comment> mCommentLists;

	private ImageView movieDetailOpen;

	// 当前页数
	private int mPageNum = 0;

	// Total comment count parsed from the latest comment response; once the loaded list reaches
	// this size, the footer is removed.
	private int mTotal;
	private String Id = null;
	private String FilmName = null;
	private int mShowType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_movie_moviedetail);
		mContext = this;
		initConponent();
	}

	// The comment request in flight, if any; getMovieDetailsCommentTask will not start another
	// until this one has finished.
	private MovieCommentTask task = null;

	// Order matters: initDate sets Id before any request, initFooter creates the mFootView that
	// initBody attaches, and initBody creates the mPinglunList that initHeader adds its header to.
	private void initConponent() {
		initDate();
		initFooter();
		initBody();
		initHeader();
	}
	
	private void initDate() {
		Id = getIntent().getStringExtra(BUNDLE_FILMNO);
		FilmName = getIntent().getStringExtra(BUNDLE_FILMNAME);
		mShowType = getIntent().getIntExtra(BUNDLE_SHOWTYPE, 0);
		setTitle(FilmName);
	}

	private void initFooter() {
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
	}

	private void initBody() {
		mPinglunList = (ListView) findViewById(R.id.movie_movie_detailelist);
		mPinglunList.addFooterView(mFootView);
		mCommentLists = new ArrayList<Comment>();
		mAdapter = new TicketMovieDetailPingLunAdapter(this, mCommentLists);

		mPinglunList.setAdapter(mAdapter);
		mPinglunList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastItem counts the header and footer rows too, so it equals totalItemCount only
				// when the last row of the list is on screen.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					// A removed footer means paging has ended, either because every comment is
					// loaded or because a fetch failed. onScroll fires repeatedly at the bottom,
					// and the running-task guard in getMovieDetailsCommentTask drops the repeats.
					if (mFootView != null && mPinglunList.getFooterViewsCount() != 0) {
						// Asks for the range mPageNum*10 to (mPageNum+1)*10: page 0 gives "0" and
						// "10", and page 2 gives "20" and "30".
						getMovieDetailsCommentTask(Id, mPageNum * 10 + "", (mPageNum + 1) * 10 + "");
						return;
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initHeader() {
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.movie_movie_moviedetail_itemheader, null);
		mPinglunList.addHeaderView(headView);

		mMoviepic = (ImageView) headView.findViewById(R.id.movie_moviedetail_moviepic);
		mMovieplay = (ImageView) headView.findViewById(R.id.movie_moviedetail_movieplay);

		mDirector = (TextView) headView.findViewById(R.id.movie_moviedetail_director);
		mActor = (TextView) headView.findViewById(R.id.movie_moviedetail_actor);
		mType = (TextView) headView.findViewById(R.id.movie_moviedetail_type);
		mArea = (TextView) headView.findViewById(R.id.movie_moviedetail_area);
		mDuration = (TextView) headView.findViewById(R.id.movie_moviedetail_duration);
		mShowtime = (TextView) headView.findViewById(R.id.movie_moviedetail_showtime);

		mStar1 = (ImageView) headView.findViewById(R.id.movie_moviedetail_start1);
		mStar2 = (ImageView) headView.findViewById(R.id.movie_moviedetail_start2);
		mStar3 = (ImageView) headView.findViewById(R.id.movie_moviedetail_start3);
		mStar4 = (ImageView) headView.findViewById(R.id.movie_moviedetail_start4);
		mStar5 = (ImageView) headView.findViewById(R.id.movie_moviedetail_start5);

		mMovierade = (MyTextView) findViewById(R.id.movie_moviedetail_grade);

		mGosee = (ImageView) headView.findViewById(R.id.movie_moviedetail_gosee);
		mGopingfen = (ImageView) headView.findViewById(R.id.movie_moviedetail_gopingfen);
		mBuyTicket = (ImageView) headView.findViewById(R.id.movie_buyticket);

		mMovieInfo = (TextView) headView.findViewById(R.id.movie_moviedetail_movieinfo);

		mGallery = (LinearLayout) headView.findViewById(R.id.movie_moviedetail_llpics);

		mGoGallery = (RelativeLayout) headView.findViewById(R.id.movie_moviedetail_rlpics);

		mPicNum = (TextView) headView.findViewById(R.id.movie_moviedetail_picnum);
		mPingLunNum = (TextView) headView.findViewById(R.id.movie_moviedetail_pinglunnum);
		mGopingLun = (TextView) headView.findViewById(R.id.movie_moviedetail_gopinglun);

		// 打开更多
		movieDetailOpen = (ImageView) headView.findViewById(R.id.movie_moviedetail_open);
		movieDetailOpen.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// When collapsed, allow up to 50 lines and show the collapse arrow; otherwise go
				// back to 3 lines and the expand arrow.
				if (movieDetailOpenClose) {
					mMovieInfo.setMaxLines(50);
					movieDetailOpenClose = false;
					movieDetailOpen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_movie_getmore_up));
				} else {
					mMovieInfo.setMaxLines(3);
					movieDetailOpenClose = true;
					movieDetailOpen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_movie_getmore_detail));
				}
			}
		});
		// The lists start empty, so until setHeaderDate fills them the click handlers below see
		// zero items and show their no-trailer or no-stills toast.
		mMoviePicModelList = new ArrayList<FilmPicturesModel>();
		mMovieVideoModelList = new ArrayList<FilmVideosModel>();
		getMovieDetailsHeaderTask();
		// 预告
		mMovieplay.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Type 0 sends the video list to TicketMoviePicsGridViewActivity; the stills
				// handlers below send type 1 with the picture list.
				if (mMovieVideoModelList != null && mMovieVideoModelList.size() != 0) {
					Intent it = new Intent(mContext, TicketMoviePicsGridViewActivity.class);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEVURLS_TYPE", 0);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEMODEL", mMovieVideoModelList);
					mContext.startActivity(it);
				} else {
					DialogHelper.showToast(mContext, "该影片没有预告片！");
				}
			}
		});

		mGallery.setOnClickListener(new OnClickListener() {
			/**
			 * 剧照
			 */
			public void onClick(View v) {
				if (mMoviePicModelList.size() != 0) {
					Intent it = new Intent(mContext, TicketMoviePicsGridViewActivity.class);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEVURLS_TYPE", 1);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEMODEL", mMoviePicModelList);
					mContext.startActivity(it);
				} else {
					DialogHelper.showToast(mContext, "该影片没有剧照！");
				}
			}
		});

		// Same action as the stills strip, for the surrounding row, which setHeaderDate hides when
		// there are no stills.
		mGoGallery.setOnClickListener(new OnClickListener() {
			/**
			 * 剧照
			 */
			public void onClick(View v) {
				if (mMoviePicModelList.size() != 0) {
					Intent it = new Intent(mContext, TicketMoviePicsGridViewActivity.class);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEVURLS_TYPE", 1);
					it.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEMODEL", mMoviePicModelList);
					mContext.startActivity(it);
				} else {
					DialogHelper.showToast(mContext, "该影片没有剧照！");
				}
			}
		});

		// 收藏
		mGosee.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Ignore taps while an earlier collect request is still running.
				if (!AsyncTaskUtil.isAsyncTaskFinished(mAddCollectionTask)) {
					return;
				}
				mAddCollectionTask = new AddCollectionTask(mContext);
				mAddCollectionTask.execute(new Runnable() {
					@Override
					public void run() {
						if (mMovieCollectFilmBaseModel != null) {
							// An isCollected flag of "0" is reported as a new collection; any
							// other value is reported as already collected.
							String flag = mMovieCollectFilmBaseModel.getList().getIsCollected();
							if ("0".equals(flag)) {
								DialogHelper.showToast(mContext, "收藏成功!");
							} else {
								DialogHelper.showToast(mContext, "您已收藏!");
							}
						} else {
							DialogHelper.showToast(mContext, "网络异常请重试!");
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						DialogHelper.showToast(mContext, "网络异常请重试!");
					}
				});
			}
		});

		// 分享
		mGopingfen.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Sharing waits until the detail request has filled mMovieDetailBase, because the
				// share image is the film's thumbnail.
				if (mMovieDetailBase != null && mMovieDetailBase.getList() != null) {
					UMShareUtil.getInstance().share("", TicketMovieDetailActivity.this,
							"http://wap.movieshare.example/ticket/movie.html", "我在无线合肥客户端电影看到《" + FilmName
									+ "》,咱俩一起去看吧~手机选座，取票机取票，不用排队方便又快捷还有积分哟！", mMovieDetailBase.getList().getThumbImg());
				}
			}
		});

		/**
		 * 评论
		 */
		mGopingLun.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, TicketMovieCommentActivity.class);
				it.putExtra("TicketMovieCommentActivity.BUNDLE_MOVIEMODELID", Id);
				// Request code 10. When the comment screen returns result code 10,
				// onActivityResult reloads the comments.
				startActivityForResult(it, 10);
			}
		});

		// 购票
		mBuyTicket.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, TicketCinemaActivity.class);
				it.putExtra("TicketAccountUserManagementActivity.BUNDLE_MOVIEMODELS", Id);
				// A result code of 521 coming back from here carries order data, which
				// onActivityResult passes on to this screen's caller.
				startActivityForResult(it, 520);
			}
		});

		// INVISIBLE rather than GONE keeps the button's space in the header layout.
		if (mShowType == 1) {
			// 不显示
			mBuyTicket.setVisibility(View.INVISIBLE);
		} else {
			// 显示
			mBuyTicket.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode, so any returning screen that sets 521 or 10
		// triggers these branches.
		switch (resultCode) {
		case 521:
			// Copies ORDERNUM and LINETYPE into a new result with the same code 521, then closes
			// this screen, so the order result travels one more level back.
			Bundle bundle = data.getExtras();
			String orderNum = bundle.getString("ORDERNUM");
			String lineType = bundle.getString("LINETYPE");
			Intent intent = new Intent();
			intent.putExtra("ORDERNUM", orderNum);
			intent.putExtra("LINETYPE", lineType);
			setResult(521, intent);
			finish();
			break;
		case 10:

			// Start again from page 0 and re-attach the footer if paging had ended, so a new
			// comment appears and later pages can load.
			mCommentLists.clear();
			mPageNum = 0;

			if (mPinglunList.getFooterViewsCount() == 0) {
				mPinglunList.addFooterView(mFootView);
			}
			getMovieDetailsCommentTask(Id, mPageNum * 10 + "", "10");
			break;
		}

	}

	// Fills the header from mMovieDetailBase. It runs from the handler only after the detail
	// request has checked that the model and its list are non-null.
	private void setHeaderDate() {
		String url = null;
		int moviegrade = 0;
		if (mMovieDetailBase != null) {
			url = mMovieDetailBase.getList().getThumbImg();
			// The rating uses only the first character of averageDegree, as an integer; for
			// example "7.5" gives 7.
			moviegrade = Integer.valueOf(mMovieDetailBase.getList().getAverageDegree().substring(0, 1));
			mMovierade.setText(mMovieDetailBase.getList().getAverageDegree() + "");
			mDirector.setText("导 演：" + mMovieDetailBase.getList().getDirectors());
			mActor.setText("主 演：" + mMovieDetailBase.getList().getMainActors());
			mType.setText("类 型：" + mMovieDetailBase.getList().getFilmType());
			mArea.setText("地 区：" + mMovieDetailBase.getList().getOriginArea());
			mDuration.setText("时 长：" + mMovieDetailBase.getList().getDuration() + "分钟");
			mShowtime.setText("上 映：" + mMovieDetailBase.getList().getFirstShowDate());
			// An empty synopsis shows a placeholder, and the expand arrow is hidden because there
			// is nothing more to reveal.
			if (mMovieDetailBase.getList().getFilmDesc().toString().length() == 0) {
				mMovieInfo.setText("暂无该影片的介绍.");
				movieDetailOpen.setVisibility(View.INVISIBLE);
			} else {
				mMovieInfo.setText(mMovieDetailBase.getList().getFilmDesc());
			}

			// The lists are cleared and refilled rather than replaced, so the click handlers keep
			// reading the same list objects.
			if (mMoviePicModelList == null) {
				mMoviePicModelList = new ArrayList<FilmPicturesModel>();
			} else {
				mMoviePicModelList.clear();
			}

			if (mMovieVideoModelList == null) {
				mMovieVideoModelList = new ArrayList<FilmVideosModel>();
			} else {
				mMovieVideoModelList.clear();
			}

			mMoviePicModelList.addAll(mMovieDetailBase.getList().getFilmPictures());

			mMovieVideoModelList.addAll(mMovieDetailBase.getList().getFilmVideos());

			// The play overlay appears only when the film has at least one video.
			if (mMovieVideoModelList.size() > 0) {
				mMovieplay.setVisibility(View.VISIBLE);
			} else {
				mMovieplay.setVisibility(View.GONE);
			}
		}

		// The picture count label is set only when stills exist; otherwise the whole stills row is
		// hidden.
		if (mMoviePicModelList != null && mMoviePicModelList.size() > 0) {
			mPicNum.setText(mMoviePicModelList.size() + "");
		} else {
			mGoGallery.setVisibility(View.GONE);
		}

		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);

		// loadImage returns a cached drawable at once, or null. On null the placeholder is shown,
		// and the listener sets the real image when it arrives.
		Drawable cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(mMoviepic));
		mMoviepic.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (cachedImage != null) {
			mMoviepic.setImageDrawable(cachedImage);
		} else {
			mMoviepic.setImageDrawable(getResources().getDrawable(R.drawable.video_news_details_img_bg));
		}

		// Each still thumbnail is 120dip wide, fills the strip's height, has weight 1 and a 3px
		// right gap; all thumbnails share this one params object.
		LinearLayout.LayoutParams moviepicparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 120), LinearLayout.LayoutParams.FILL_PARENT, 1);

		moviepicparams.setMargins(0, 0, 3, 0);
		for (int i = 0; i < mMoviePicModelList.size(); i++) {
			ImageView mPic = new ImageView(mContext);
			mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Drawable cachedImage1 = iamgeLoader.loadImage(mMoviePicModelList.get(i).getStillThumb(), new ImageLoadStartListener(mPic));
			if (cachedImage1 != null) {
				mPic.setImageDrawable(cachedImage1);
			} else {
				mPic.setImageDrawable(getResources().getDrawable(R.drawable.news_list_pic));
			}

			mGallery.addView(mPic, moviepicparams);
		}

		ArrayList<ImageView> moviestarts = new ArrayList<ImageView>();
		moviestarts.add(mStar1);
		moviestarts.add(mStar2);
		moviestarts.add(mStar3);
		moviestarts.add(mStar4);
		moviestarts.add(mStar5);
		// Stars keep their layout drawable except the first moviegrade / 2, which get the filled
		// star; a grade of 7 lights 3, and the top single digit, 9, lights 4.
		for (int i = 0; i < moviegrade / 2; i++) {
			moviestarts.get(i).setImageDrawable(getResources().getDrawable(R.drawable.movie_start1));
		}
	}

	// Bound to one ImageView: when the loader finishes an image, it puts the drawable on that
	// view.
	private class ImageLoadStartListener implements ImageLoadedListener {
		private ImageView imageView;

		public ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
		}

	}

	/**
	 * 收藏异步
	 */
	class AddCollectionTask extends BaseTask {

		public AddCollectionTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// The response goes to the shared field, where the collect click handler's success
			// Runnable reads it.
			mMovieCollectFilmBaseModel = MovieRestService.MovieCollectFilm(mContext, Id, "2");
			return null;
		}

		/**
		 * smoething error
		 */
		@Override
		public void onStateError(String resString) {
			DialogHelper.showToast(mContext, "网络异常请重试!");
		}
	}

	private void getMovieDetailsHeaderTask() {
		new BaseTask("正在加载中，请稍等...", this) {

			@Override
			public String getData() throws Exception {
				mMovieDetailBase = MovieRestService.getMovieDetails(Id, "1");
				// Returns an error message when the response or its list is missing; this task's
				// onStateError does nothing.
				return (mMovieDetailBase == null || mMovieDetailBase.getList() == null) ? "请求服务器失败，请稍后重试" : null;

			}

			@Override
			public void onStateError(String resString) {
			}

		}.execute(new Runnable() {
			@Override
			public void run() {
				// The header is filled by posting LOAD_HEADER, so setHeaderDate runs in
				// handleMessage on the handler's thread.
				if (mMovieDetailBase != null && mMovieDetailBase.getList() != null) {
					Message msg = new Message();
					msg.what = LOAD_HEADER;
					handler.sendMessage(msg);
				}
			}
		}, null);
	}

	// Built with the no-argument constructor while the activity is being constructed, so it
	// handles messages on that thread's looper.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HEADER:
				setHeaderDate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getMovieDetailsCommentTask(String movieId, String Start, String End) {
		// 评论
		if (!AsyncTaskUtil.isAsyncTaskFinished(task) || isNetworkAvailable() == false)
			return;
		// Page 0 means a fresh load: drop the existing rows and jump back to the top.
		if (mPageNum == 0) {
			mCommentLists.clear();
			mPinglunList.setSelection(0);
		}
		task = new MovieCommentTask(mContext, movieId, Start, End);
		task.execute(new Runnable() {
			@Override
			public void run() {
				// Appends the new page, refreshes the adapter, and sets the count label from the
				// response total.
				mCommentLists.addAll(mMovieQueryComment.getList().getComment());
				mAdapter.notifyDataSetChanged();
				mPingLunNum.setText("当前用户评论：" + mMovieQueryComment.getList().getTotal() + "条");

				// When the loaded count matches mTotal, removing the footer stops the scroll
				// listener from asking for more. With 23 comments, the ranges 0–10, 10–20 and
				// 20–30 bring the list to 23, and the third request removes the footer.
				if (mMovieQueryComment != null && mMovieQueryComment.getList() != null && mTotal == mCommentLists.size()) {
					mPinglunList.removeFooterView(mFootView);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				// 失败操作
				mPinglunList.removeFooterView(mFootView);
				// On failure, paging stops and the label reports zero comments.
				mPingLunNum.setText("当前用户评论：0 条");
			}
		});
		// The page counter moves on as soon as the request starts, not when it succeeds, so the
		// next scroll to the bottom asks for the following range.
		mPageNum++;
	}

	// Runs the comment query in BaseTask's getData. The results go to the shared fields
	// mMovieQueryComment and mTotal, not the return value.
	private class MovieCommentTask extends BaseTask {
		private String movieId, Start, End;

		public MovieCommentTask(Context context) {
			super(context);
		}

		public MovieCommentTask(Context context, String movieId, String Start, String End) {
			super(context);
			this.movieId = movieId;
			this.Start = Start;
			this.End = End;
		}

		@Override
		public String getData() throws Exception {
			if (mMovieQueryComment == null) {
				mMovieQueryComment = new MovieQueryCommentByFilmIdBaseModel();
			}
			mMovieQueryComment = MovieRestService.MovieQueryCommentByFilmId(movieId, Start, End);
			// mTotal comes from parsing the response's total string; getData is declared to throw,
			// so any failure here is passed to BaseTask.
			mTotal = Integer.parseInt(mMovieQueryComment.getList().getTotal());
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// An error removes the footer so paging stops, then shows the error text as a toast.
			mPinglunList.removeFooterView(mFootView);
			DialogHelper.showToast(mContext, resString);
		}
	}

	@Override
	protected void onResume() {
		// The analytics agent is told of each resume and pause, pairing its session tracking with
		// this screen's lifecycle.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
