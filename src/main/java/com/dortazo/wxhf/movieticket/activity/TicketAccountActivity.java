/*
 * Shows the user's movie ticket orders in a paged list, with a header that holds an ad banner, an
 * empty-orders image and two collection links, plus a "load more" footer. onCreate fetches the ad
 * on a BaseTask and calls findView, which builds the list and starts loading the first page. When
 * the list is scrolled to its end, the scroll listener advances mPageNum and loads the next 10
 * orders, which are appended to the LinkedList the adapter shows. mLoading and totalNum decide
 * whether another load may start, and the footer is removed once every order is loaded or a load
 * comes back empty or fails. Tapping an order opens TicketOrderActivity with its order number and
 * line type.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusAdModel;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketAccountOrderManagementAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderListModel.OrderListItem;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.bus.service.RestService;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class TicketAccountActivity extends MovieBaseActivity implements
		OnClickListener {
	private Context mContext;
	private View mFootView;
	private View mHeadView;
	/**
	 * Zero-based page index; each page covers 10 orders.
	 */
	private int mPageNum = 0;
	private TicketAccountOrderManagementAdapter mAadapter;
	private ListView mOrderList;
	private LinkedList<MovieQueryOrderListModel.OrderListItem> list;
	private MovieQueryOrderListModel date;
	/**
	 * True while the last adapter row is on screen; set by onScroll and read by
	 * onScrollStateChanged.
	 */
	private boolean isRefreshFoot;
	/**
	 * True while a page request is in flight, so a second scroll event cannot start an overlapping
	 * load.
	 */
	private boolean mLoading;
	private ImageView movie_no_order;
	/**
	 * Total order count reported by the server; more pages are requested only while it exceeds
	 * list.size().
	 */
	private int totalNum = 0;
	private TextView mCinemas;
	private TextView mMovies;
	private ImageView mAd;
	private FinalBitmap mFinalBitmap;
	private BusAdModel resString;
	private ImageView mCloseAd;
	private RelativeLayout mAdvs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitLayout(R.layout.movie_account_main);
		setTitle("用户中心");
		findView();
		initView();
		mFinalBitmap = FinalBitmap.create(mContext);
		// getData stores the ad in the field resString instead of returning it, so the Runnables
		// passed to execute read it from that field.
		BaseTask task = new BaseTask(this) {

			@Override
			public String getData() throws Exception {
				resString = RestService.getAd("1", "1");
				return null;
			}

			@Override
			public void onStateError(String resString) {

			}
		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				// The banner is shown only when an ad came back with a non-empty image URL;
				// otherwise the banner is hidden.
				if (resString != null && !TextUtils.isEmpty(resString.getList().getImage())) {
					mFinalBitmap.display(mAd, resString.getList().getImage());
					mAd.setVisibility(View.VISIBLE);
				} else {
					mAd.setVisibility(View.GONE);
				}

			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	private void findView() {
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		mOrderList = (ListView) findViewById(R.id.ticketaccount_lv);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		mOrderList.addFooterView(mFootView);
		mHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.movie_account_main_head, null);
		movie_no_order = (ImageView) mHeadView.findViewById(R.id.movie_no_order);
		mAd = (ImageView) mHeadView.findViewById(R.id.bus_adv);
		mCloseAd = (ImageView) mHeadView.findViewById(R.id.motveh_adv_xx);
		mAdvs = (RelativeLayout) mHeadView.findViewById(R.id.motads);
		mCinemas = (TextView) mHeadView
				.findViewById(R.id.movie_collect_cinema_name);
		mMovies = (TextView) mHeadView
				.findViewById(R.id.movie_collect_movie_name);
		mOrderList.addHeaderView(mHeadView);
		list = new LinkedList<OrderListItem>();
		mAadapter = new TicketAccountOrderManagementAdapter(this, list);
		mOrderList.setAdapter(mAadapter);
		mOrderList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page loads only when the scroll is not a finger drag, the last row is visible,
				// more orders exist, no load is running and the network is up. For example, with
				// totalNum 25 and 20 orders loaded, mPageNum goes from 1 to 2 and orders 20 to 30
				// are requested.
				if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& isRefreshFoot && (totalNum > list.size())
						&& !mLoading && isNetworkAvailable()) {
					mPageNum++;
					getMovieActivityTask();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount, so this is true when the footer row is
				// reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		mOrderList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view; positions past the list are the footer
				if (position > 0 && position <= list.size()) {
					Intent mIntent = new Intent(TicketAccountActivity.this,
							TicketOrderActivity.class);
					mIntent.putExtra("ORDERNUM", list.get(position - 1)
							.getOrderNum() + "");
					mIntent.putExtra("LINETYPE", list.get(position - 1)
							.getLineType() + "");
					startActivity(mIntent);
				}
			}
		});
		getMovieActivityTask();
	}

	private void initView() {
		mCinemas.setOnClickListener(this);
		mMovies.setOnClickListener(this);
		mAd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ad type "2" opens the URL through a system chooser; any other type, or no ad at
				// all, goes to the in-app BaseAdWeb page, or shows a toast when there is no URL.
				if (resString != null && resString.getList().getType().equals("2")) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					String url = resString.getList().getUrl();
					it.setData(Uri.parse(url));
					it = Intent.createChooser(it, null);
					startActivity(it);
				} else {
					Intent intent = new Intent(TicketAccountActivity.this,
							BaseAdWeb.class);
					if ((resString != null) && resString.getList().getUrl()!=null) {
						intent.putExtra("URL", resString.getList().getUrl());
						startActivity(intent);
					} else {
						DialogHelper.showToast(TicketAccountActivity.this,
								"链接错误请稍后重试");
					}
				}
			}
		});
		mCloseAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the whole ad container for this screen instance only; nothing is stored.
				mAdvs.setVisibility(View.GONE);
			}
		});
	}
    /*判断手机号*/
	private boolean checkCellPhone(String cellPhoneNr) {
		String reg = "^[1][\\d]{10}";
		Pattern pattern = java.util.regex.Pattern.compile(reg);
		Matcher matcher = pattern.matcher(cellPhoneNr);
		return matcher.matches();
	}

	@Override
	protected void onResume() {
		com.mobclick.android.MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		com.mobclick.android.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_collect_cinema_name:
			// Without a user id or MOVIE_MUID the login screen opens instead of the collection
			// screen.
			if (TextUtils.isEmpty(String.valueOf(Constant.userId))||TextUtils.isEmpty(Constant.MOVIE_MUID))
				{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				}
			else{
			Intent intent = new Intent(this, TicketAccountCollectionActivity.class);
			intent.putExtra("COLLECTIONFLAGKEY", "MOVIECOLLECTION");
			startActivity(intent);
			}
			break;
		case R.id.movie_collect_movie_name:
			if (TextUtils.isEmpty(String.valueOf(Constant.userId))||TextUtils.isEmpty(Constant.MOVIE_MUID))
				{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				}
			else{
				Intent intent = new Intent(this, TicketAccountCollectionActivity.class);
		        intent.putExtra("COLLECTIONFLAGKEY", "CINEMACOLLECTION");
		        startActivity(intent);
			       }
			break;

		}
	}

	/**
	 * Holds the most recently started page request.
	 */
	private CommetTask task = null;

	private class CommetTask extends BaseTask {

		public CommetTask(Context context, String info) {
			super(info, context);
		}

		public CommetTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// The request range is built from the page index. Page 0 sends "0" and "10", and page
			// 2 sends "20" and "30". The result is left in the field date for the success
			// Runnable.
			date = MovieRestService.queryOrderList(mContext, mPageNum * 10 + "",
					(mPageNum + 1) * 10 + "");
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Clearing the flag lets a later scroll retry the load.
			mLoading = false;
			DialogHelper.showToast(mContext, resString);
		}
	}

	private void getMovieActivityTask() {
		// Without a network nothing starts, and mLoading keeps its value.
		if (isNetworkAvailable()) {
			task = new CommetTask(mContext);
			mLoading = true;
			task.execute(new Runnable() {
				@Override
				public void run() {
					mLoading = false;
					if (date != null && date.getList() != null
							&& date.getList().getOrderList() != null
							&& date.getList().getOrderList().size() > 0) {
						// The total arrives as a string; parseInt throws if it is not a decimal
						// integer.
						totalNum = Integer.parseInt(date.getList().getTotal());
						list.addAll(date.getList().getOrderList());
						mAadapter.notifyDataSetChanged();
						// For example, with a total of 25, the third page brings the list to 25,
						// so the footer is removed and no further load can start.
						if (totalNum <= list.size()) {
							mOrderList.removeFooterView(mFootView);
						}
					} else {
						// An empty first page means the user has no orders, so the empty image is
						// shown. An empty later page only drops the footer.
						if (mPageNum == 0) {
							movie_no_order.setVisibility(View.VISIBLE);
							mOrderList.removeFooterView(mFootView);
						} else {
							mOrderList.removeFooterView(mFootView);
						}
					}

				}
			}, new Runnable() {

				@Override
				public void run() {
					// On failure the footer is removed, so the list no longer shows the load-more
					// row.
					mLoading = false;
					mOrderList.removeFooterView(mFootView);
				}
			});
		}
	}

}
