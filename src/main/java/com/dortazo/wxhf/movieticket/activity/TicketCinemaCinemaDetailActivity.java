/*
 * Shows one cinema's details as a list: the header holds the name, address, phone, a five-star
 * rating and a photo strip, and the rows are that cinema's user comments. The cinema number comes
 * from the launching intent. onCreate builds the header and starts a detail request, and that
 * request's success callback posts LOAD_HEADER so the handler fills the header. Comments load ten
 * at a time whenever the list's last item comes into view while the footer is still attached, and
 * mPageNum is shared between the request and its callback. The title-bar button adds the cinema to
 * the user's collection, and header taps open a map, the dialer, a photo grid or the comment
 * screen.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketCinemaDetailPingLunAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCinemaDetailBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieCollectCinemaBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByCinemaNumBaseModel;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TicketCinemaCinemaDetailActivity extends MovieBaseActivity
		implements View.OnClickListener {
	/**
	 * Message code the header-detail callback posts so that the handler calls setHeaderDate.
	 */
	public static final int LOAD_HEADER = 0;
	/**
	 * Intent extra key whose value is read as the cinema number, not as a model object.
	 */
	public static final String BUNDLE_CINEMAMODELS = "TicketCinemaCinemaDetailActivity.BUNDLE_CINEMAMODELS";
	private TicketCinemaDetailPingLunAdapter mAdapter;
	private Context mContext;
	private AddCinemaCollectionTask mAddCinemaCollectionTask;
	private ListView mPinglunList;
	private String mCinemaNum;
	private TextView mCinemaName;
	private TextView mCinemaAddress;
	private TextView mCinemaPhone;
	private TextView mGopingLun;
	private TextView mCommentDescription;
	private ImageView mImageViewOne;
	private ImageView mImageViewTwo;
	private ImageView mImageViewThree;
	private ImageView mImageViewFour;
	private ImageView mImageViewFive;
	private List<ImageView> mImageViewStars;
	private LinearLayout mGallery;
	/**
	 * Backs the adapter; pages are appended here and the list is cleared only when a comment is
	 * posted and the user returns.
	 */
	private ArrayList<MovieQueryCommentByCinemaNumBaseModel.QueryCommentByCinemaNum.Comment> mCommentList;
	private MovieCinemaDetailBaseModel mCinemaDetailBaseModel;

	/**
	 * Photo URLs collected in setHeaderDate and passed to the photo grid screen; null until the
	 * header has loaded.
	 */
	private ArrayList<String> imagesurl;
	/**
	 * "Load more" footer; it is removed once every comment is loaded or a request fails, and that
	 * removal stops further paging in onScroll.
	 */
	private View mFootView;
	private MovieCollectCinemaBaseModel mMovieCollectCinemaBaseModel;
	/**
	 * Zero-based page index; page n asks for the range n*10 to (n+1)*10, e.g. page 1 sends "10"
	 * and "20".
	 */
	private int mPageNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Inflated before initConponent because initBody attaches it as the list footer.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout,
				null);
		initConponent();
	}

	private void initConponent() {
		// initDate must run first so mCinemaNum is set before the header request starts. findView
		// must run before initBody because it creates mPinglunList.
		initDate();
		initTitleBar();
		findView();
		initBody();
		getRightBtn().setVisibility(View.VISIBLE);
		getRightBtn().setBackgroundResource(R.drawable.movie_collection_off);
		getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new collection request starts only when no earlier one is still running, so
				// repeated taps do not send duplicates.
				if (AsyncTaskUtil
						.isAsyncTaskFinished(mAddCinemaCollectionTask)) {
					mAddCinemaCollectionTask = new AddCinemaCollectionTask(
							mContext);
					mAddCinemaCollectionTask.execute(new Runnable() {

						@Override
						public void run() {
							if (mMovieCollectCinemaBaseModel != null) {
								// A flag of "0" gets the "saved" toast and any other value gets
								// the "already saved" toast. Both turn the icon to its "on" state.
								String flag = mMovieCollectCinemaBaseModel.getList().getIsCollected();
								if ("0".equals(flag)) {
									DialogHelper.showToast(mContext,
											"收藏成功!");
									getRightBtn()
											.setBackgroundResource(
													R.drawable.movie_collection_on);
								} else {
									DialogHelper.showToast(mContext,
											"您已收藏!");
									getRightBtn()
											.setBackgroundResource(
													R.drawable.movie_collection_on);
								}
							} else {
								// The request finished but produced no model, so the same
								// network-error toast as the failure callback is shown.
								DialogHelper.showToast(mContext,
										"网络异常请重试!");
							}
						}
					}, new Runnable() {

						@Override
						public void run() {
							DialogHelper.showToast(mContext,
									"网络异常请重试!");
						}
					});
				}
			}
		});
	}

	private void initDate() {
		mCinemaNum = getIntent().getStringExtra(BUNDLE_CINEMAMODELS);
	}

	private void initTitleBar() {
		setTitle("电影院详情");
	}

	private void findView() {
		setInitSecondLayout(R.layout.movie_cinema_cinemacinemadetail);
		mPinglunList = (ListView) findViewById(R.id.movie_cinema_detailelist);
	}

	private void initBody() {
		// initHeader creates mCommentList, so it must run before the adapter below is built around
		// that list.
		initHeader();

		mPinglunList.addFooterView(mFootView);
		mAdapter = new TicketCinemaDetailPingLunAdapter(mContext, mCommentList);
		mPinglunList.setAdapter(mAdapter);
		mPinglunList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footer, so this equals the total only
				// when the footer row is in view. For example, first 3 + visible 5 equals a total
				// of 8.
				int lastItem = firstVisibleItem + visibleItemCount;

				if (lastItem == totalItemCount) {
					if (mFootView != null) {
						// A footer count of zero means all comments are loaded or a request
						// failed, so no more pages are asked for.
						if (mPinglunList.getFooterViewsCount() != 0) {
							if (AsyncTaskUtil.isAsyncTaskFinished(task)) { // 获取更多数据的异步任务处于非执行中(已完成或者未执行)
								getCinemaCommentTask();
                                Log.e("initCommentList","initCommentList");
							}
						}
					}
				}
			}
		});
	}

	private void initHeader() {
		// The header scrolls with the comments because it is a list header, not a fixed view.
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.movie_cinema_cinemacinemadetail_itemheader,
						null);
		mPinglunList.addHeaderView(headView);
		mImageViewStars = new ArrayList<ImageView>();
		mCommentDescription = (TextView) headView
				.findViewById(R.id.movie_cinemadetail_pinglunnum);
		mImageViewOne = (ImageView) headView.findViewById(R.id.movie_starone);
		// Stars are kept in order so that index i is the (i+1)th star when the rating fills them.
		mImageViewStars.add(mImageViewOne);
		mImageViewTwo = (ImageView) headView.findViewById(R.id.movie_startwo);
		mImageViewStars.add(mImageViewTwo);
		mImageViewThree = (ImageView) headView
				.findViewById(R.id.movie_starthree);
		mImageViewStars.add(mImageViewThree);
		mImageViewFour = (ImageView) headView.findViewById(R.id.movie_starfour);
		mImageViewStars.add(mImageViewFour);
		mImageViewFive = (ImageView) headView.findViewById(R.id.movie_starfive);
		mImageViewStars.add(mImageViewFive);

		mCinemaName = (TextView) headView
				.findViewById(R.id.movie_cinema_cinemadetail_name);
		mCinemaAddress = (TextView) headView
				.findViewById(R.id.movie_cinema_cinemadetail_address);
		mCinemaPhone = (TextView) headView
				.findViewById(R.id.movie_cinema_cinemadetail_phone);
		mGallery = (LinearLayout) headView
				.findViewById(R.id.movie_cinemadetail_llpics);
		mGopingLun = (TextView) headView
				.findViewById(R.id.movie_cinemadetail_gopinglun);
		mCommentList = new ArrayList<MovieQueryCommentByCinemaNumBaseModel.QueryCommentByCinemaNum.Comment>();
		// The detail request starts before the click listeners are set; taps that arrive earlier
		// are handled by the checks in onClick.
		getCinemaDetailsHeaderTask();
		mCinemaAddress.setOnClickListener(TicketCinemaCinemaDetailActivity.this);
		mCinemaPhone.setOnClickListener(TicketCinemaCinemaDetailActivity.this);
		mGallery.setOnClickListener(TicketCinemaCinemaDetailActivity.this);
		mGopingLun.setOnClickListener(TicketCinemaCinemaDetailActivity.this);
	}

	/**
	 * Runs on the handler only after the detail callback has confirmed the model and its list are
	 * non-null.
	 */
	private void setHeaderDate() {
		int moviegrade = 0;
		if (mCinemaDetailBaseModel.getList() != null) {
			String grade = mCinemaDetailBaseModel.getList()
					.getAverageDegree().replace(".", "");
			moviegrade = Integer.parseInt(grade) / 10;
			for (int i = 0; i < moviegrade / 2 && i < 5; i++) {
				mImageViewStars.get(i).setImageDrawable(
						getResources()
								.getDrawable(R.drawable.movie_flag_press));
			}
			// Every star is made visible, whether it is filled or not.
			for (int j = 0; j < 5; j++) {
				mImageViewStars.get(j).setVisibility(View.VISIBLE);
			}
			mCinemaName.setText(mCinemaDetailBaseModel.getList().getCinemaName());
			mCinemaAddress.setText(mCinemaDetailBaseModel.getList().getAddress());
			// Two spaces are put before the number, and onClick later reads the number back from
			// this text with them.
			mCinemaPhone.setText("  "+ mCinemaDetailBaseModel.getList().getPhoneNo());
		}
		imagesurl = new ArrayList<String>();
		if (mCinemaDetailBaseModel != null&&mCinemaDetailBaseModel.getList()!=null&& mCinemaDetailBaseModel.getList().getImages()!=null&&
				mCinemaDetailBaseModel.getList().getImages().size() > 0) {
			for (int i = 0; i < mCinemaDetailBaseModel.getList().getImages()
					.size(); i++) {
				imagesurl.add(mCinemaDetailBaseModel.getList().getImages()
						.get(i).getPhoto());
			}
		}

		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(mContext);
		// Each photo is 100dp wide with a weight of 1 and a 5px right margin; one params object is
		// used for every photo.
		LinearLayout.LayoutParams moviepicparams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 100), LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		moviepicparams.setMargins(0, 0, 5, 0);
		for (int i = 0; i < imagesurl.size(); i++) {
			ImageView mPic = new ImageView(mContext);
			mPic.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.movie_cinema_cinemadetaile_gallery_bg));
			mPic.setLayoutParams(moviepicparams);
			mPic.setScaleType(ImageView.ScaleType.FIT_XY);
			mPic.setPadding(4, 4, 4, 4);
			// A cached drawable is shown at once. Otherwise a placeholder is shown and the
			// listener replaces it when the image arrives.
			Drawable cachedImage = iamgeLoader.loadImage(imagesurl.get(i),
					new ImageLoadStartListener(imagesurl.get(i), mPic));
			if (cachedImage != null) {
				mPic.setImageDrawable(cachedImage);
			} else {
				mPic.setImageDrawable(getResources().getDrawable(
						R.drawable.news_list_pic));
			}
			mGallery.addView(mPic, moviepicparams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_cinema_cinemadetail_address:
			// Taps are ignored until the header model has loaded; the address text is clickable
			// before it arrives.
			if (mCinemaDetailBaseModel == null || mCinemaDetailBaseModel.getList() == null) {
				break;
			}
			String lat = mCinemaDetailBaseModel.getList().getLatitude();
			String lng = mCinemaDetailBaseModel.getList().getLongitude();
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {

				Intent intent = new Intent(mContext, TicketMapActivity.class);
				intent.putExtra("TicketMapActivity.BUNDLE_LAT", lat);
				intent.putExtra("TicketMapActivity.BUNDLE_LON", lng);
				mContext.startActivity(intent);

			} else {
				DialogHelper.showToast(mContext, "请不起，该影院没有坐标信息！");
			}
			break;
		case R.id.movie_cinema_cinemadetail_phone:
			// The number is taken from the displayed text, so it includes the leading spaces added
			// in setHeaderDate.
			String phonenum = mCinemaPhone.getText() + "";
			if (AppUtils.areNotEmpty(phonenum)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phonenum));
				startActivity(intent);
			} else {
				DialogHelper.showToast(mContext, "对不起，该影院没有联系方式！");
			}
			break;
		case R.id.movie_cinemadetail_llpics:
			// Type 2 and the URL list tell the grid screen what it is showing; imagesurl is null
			// if the header has not loaded.
			Intent intent = new Intent(mContext,
					TicketMoviePicsGridViewActivity.class);
			intent.putExtra(
					"TicketMoviePicsGridViewActivity.BUNDLE_MOVIEVURLS_TYPE", 2);
			intent.putExtra("TicketMoviePicsGridViewActivity.BUNDLE_MOVIEMODEL",
					imagesurl);
			mContext.startActivity(intent);
			break;
		case R.id.movie_cinemadetail_gopinglun:
			Intent movie_cinema_detail_gopinglun = new Intent(mContext,
					TicketMovieCommentActivity.class);
			movie_cinema_detail_gopinglun.putExtra(
					"TicketMovieCommentActivity.BUNDLE_FLAG", mCinemaNum);
			// Request code 10; onActivityResult switches on the result code, not this request
			// code.
			startActivityForResult(movie_cinema_detail_gopinglun, 10);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10:// 评论回来的时候刷新列表
			// Everything is reset: the list is emptied, the footer is re-attached if paging had
			// removed it, and loading starts again from page 0.
			mCommentList.clear();
			mAdapter.notifyDataSetChanged();
			if (mPinglunList.getFooterViewsCount() == 0) {
				mPinglunList.addFooterView(mFootView);
			}
			mPageNum = 0;
			getCinemaCommentTask();
			break;
		case 521:
			// Result 521 passes the returned order number and line type on to this screen's
			// caller, then closes this screen.
			Bundle bundle=data.getExtras();
			String orderNum = bundle.getString("ORDERNUM");
			String lineType=bundle.getString("LINETYPE");
			Intent intent=new Intent();
			intent.putExtra("ORDERNUM", orderNum);
			intent.putExtra("LINETYPE", lineType);
			setResult(521,intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread during construction, so setHeaderDate runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HEADER:
				setHeaderDate();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getCinemaDetailsHeaderTask() {
		new BaseTask("正在加载中，请稍等...", mContext) {
			@Override
			public String getData() throws Exception {
				// The model is stored in the field so that the success Runnable below can check
				// it.
				mCinemaDetailBaseModel = MovieRestService
						.getCinemaDetails(mCinemaNum);
				// A non-null string marks the request as failed; null means success.
				if (mCinemaDetailBaseModel == null||mCinemaDetailBaseModel.getList()==null) {
					return "请求服务器失败，请稍后重试";
				}
				return null;
			}

			@Override
			public void onStateError(String resString) {

			}
		}

		.execute(new Runnable() {
			@Override
			public void run() {
				// The model is checked again before the header update is posted, and nothing is
				// posted without data.
				if (mCinemaDetailBaseModel != null&&mCinemaDetailBaseModel.getList()!=null) {
					Message msg = new Message();
					msg.what = LOAD_HEADER;
					handler.sendMessage(msg);
				}
			}
		}, null);
	}

	private CommetTask task =null;
	private void getCinemaCommentTask() {
		// With no network, no task is created and mPageNum is unchanged, so a later scroll retries
		// the same page.
		if(!isNetworkAvailable()){
			return;
		}
		task = new CommetTask(mContext);
		task.execute(new Runnable() {
			@Override
			public void run() {
				if (mMovieQueryCommentByCinemaNumBaseModel != null && mMovieQueryCommentByCinemaNumBaseModel.getList() !=  null && mMovieQueryCommentByCinemaNumBaseModel.getList().getComment() !=  null) {
					mCommentList.addAll(mMovieQueryCommentByCinemaNumBaseModel
							.getList().getComment());
					// When the loaded count matches the server's total, the footer is removed and
					// that ends paging. For example, 10 + 10 + 3 = 23 with a total of "23".
					if (mCommentList.size() == Integer
							.parseInt(mMovieQueryCommentByCinemaNumBaseModel
									.getList().getTotal())) {
						mPinglunList.removeFooterView(mFootView);
					}
					mCommentDescription.setText("当前用户评论:"
							+ Integer
									.parseInt(mMovieQueryCommentByCinemaNumBaseModel
											.getList().getTotal()) + "条");
				} else {
					// When the response has no comments, only the footer is hidden; it stays
					// attached, so the footer-count check in onScroll still passes.
					mFootView.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				// The page advances even when the response was empty.
				mPageNum++;
			}
		}, new Runnable() {

			@Override
			public void run() {
				// On failure the footer is removed, and that stops paging until a new comment
				// triggers a refresh.
				mPinglunList.removeFooterView(mFootView);
				
			}
		});
	}

	private MovieQueryCommentByCinemaNumBaseModel mMovieQueryCommentByCinemaNumBaseModel = null;

	private class CommetTask extends BaseTask {

		public CommetTask(Context context) {
			super(context);
		}

		public CommetTask(Context context, String message) {
			super(message, context);
		}

		@Override
		public String getData() throws Exception {
			// mPageNum is read here and increased only in the success callback, so the
			// isAsyncTaskFinished check in onScroll keeps a page from being asked for twice.
			mMovieQueryCommentByCinemaNumBaseModel = MovieRestService
					.MovieQueryCommentByCinemaNum(
							mCinemaNum, mPageNum * 10 + "",
							((mPageNum + 1) * 10) + "");
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Same effect as the failure Runnable: paging stops.
			mPinglunList.removeFooterView(mFootView);
		}
	}

	class AddCinemaCollectionTask extends BaseTask {

		public AddCinemaCollectionTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Stores the response for the click callback, which checks its collected flag.
			mMovieCollectCinemaBaseModel = MovieRestService.MovieCollectCinema(
					mContext, mCinemaNum, "2");
			return null;
		}

		@Override
		public void onStateError(String resString) {
			DialogHelper.showToast(mContext, "网络异常请重试!");
		}
	}

	@Override
	protected void onPause() {
		// Reports the pause to MobclickAgent before the superclass handles it.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * The image loader calls this when a photo finishes loading; it sets the drawable on the
	 * ImageView given at construction.
	 */
	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
		}
	}
}
