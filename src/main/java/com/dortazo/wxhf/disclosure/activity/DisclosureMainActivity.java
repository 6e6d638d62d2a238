/*
 * Drives the disclosure list in two modes chosen by mCateid: a category's list, or the user's own
 * list when it is null. Start-up loads the categories, adds one radio button each, and checks the
 * first, which fires the check listener into load(1). load fetches a page into the shared mLists.
 * Page 1 swaps in the adapter for the current mode, and later pages append. isEnd and mModels gate
 * scroll-triggered paging, and a RESULT_OK from either child screen reloads page 1.
 */
package com.dortazo.wxhf.disclosure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.activity.adapter.DiscloseMydiscloseAdapter;
import com.dortazo.wxhf.disclosure.activity.adapter.DisclosureMainAdapter;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.disclosure.http.RestService;
import com.dortazo.wxhf.disclosure.model.DisclosureMainTopModel;
import com.dortazo.wxhf.disclosure.model.DisclosureModel;
import com.dortazo.wxhf.disclosure.model.DisclosureModels;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/*
 * 爆料社区主界面：顶部栏目，按栏目分页的爆料列表（点开看评论）；
 * “爆料”发布新爆料，“我的”列出自己的爆料（点开编辑）
 */
public class DisclosureMainActivity extends BaseActivity {
	/**
	 * Extra key under which the tapped item goes to the comment or upload screen.
	 */
	public static final String BUNDLE_DISCLOSURE_MODEL = "DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL";
	private RadioGroup mTypes;
	private PullToRefreshListView mRefreshList;
	private ListView mListView;
	private ArrayList<DisclosureMainTopModel> mTops;
	/**
	 * The same list instance is kept for the activity's life, so whichever adapter is installed
	 * sees each page appended.
	 */
	private ArrayList<DisclosureModel> mLists = new ArrayList<DisclosureModel>();
	/**
	 * Null while a load is in flight or after one fails, which stops the scroll listener from
	 * asking for more.
	 */
	private DisclosureModels mModels;
	// 当前栏目；为 null 时列出我的爆料
	private String mCateid;
	/**
	 * Last page loaded successfully, counting from 1.
	 */
	private int mPageNum;
	/**
	 * True once a short page arrived, or while a next-page request is pending.
	 */
	private boolean isEnd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("爆料社区");
		setInitLayout(R.layout.disclosure_main);
		mTypes = (RadioGroup) findViewById(R.id.disclosure_main_types);
		mRefreshList = (PullToRefreshListView) findViewById(R.id.disclosure_main_list);
		mListView = mRefreshList.getRefreshableView();
		setRightBtn("爆料");
		// Both header buttons act only when isLogin returns true.
		setRightClickListener(v -> {
			if (isLogin()) {
				startActivityForResult(new Intent(this, UploadDisclosureActivity.class), 0);
			}
		});
		setRightTwoBtn("我的");
		setRightTwoClickListener(v -> {
			if (isLogin()) {
				// clearCheck fires the change listener with NO_ID, which is why that listener
				// ignores NO_ID. Without that check, switching to 我的 would also try a category
				// load.
				mTypes.clearCheck();
				mCateid = null;
				load(1);
			}
		});
		mTypes.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId != View.NO_ID) {
				// The tag holds the category id set when the buttons were built.
				mCateid = (String) group.findViewById(checkedId).getTag();
				load(1);
			}
		});
		// Pull-to-refresh reloads page 1 of whichever mode is current.
		mRefreshList.setOnRefreshListener(() -> load(1));
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			DisclosureModel model = (DisclosureModel) parent.getItemAtPosition(position);
			// In my-disclosure mode a tap opens the item for editing. In category mode it opens
			// the comments and also calls the view-count request.
			Intent intent = new Intent(this, mCateid == null ? UploadDisclosureActivity.class
					: DisclosureCommentActivity.class);
			intent.putExtra(BUNDLE_DISCLOSURE_MODEL, model);
			if (mCateid != null) {
				RestService.statisticsMainList(model.getDisclose_id());
			}
			startActivityForResult(intent, 0);
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires when the last row is visible. For example, 20 rows with the first visible
				// at 15 and 5 visible gives 15 + 5 = 20. isEnd is set first, so repeated scroll
				// callbacks do not request the same page twice.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
						&& !isEnd && mModels != null) {
					isEnd = true;
					load(mPageNum + 1);
				}
			}
		});
		// 回调以数组传入：单个 Runnable 会调到静态的 AsyncTask.execute(Runnable)
		new BaseTask("数据加载中，请稍后。", this) {
			@Override
			public String getData() throws Exception {
				mTops = RestService.getMainTop(DisclosureMainActivity.this);
				// A non-null return is the error text passed to onStateError. An empty category
				// list counts as a failure, so getChildAt(0) below always has a button.
				return mTops == null || mTops.isEmpty() ? "栏目加载失败，请稍后重试" : null;
			}

			@Override
			public void onStateError(String text) {
				DialogHelper.showToast(DisclosureMainActivity.this, text);
			}
		}.execute(new Runnable[] { () -> {
			// Each category becomes a radio button with a generated view id and its category id as
			// tag. Checking the first one fires the change listener, which loads page 1.
			for (DisclosureMainTopModel top : mTops) {
				RadioButton item = (RadioButton) getLayoutInflater().inflate(
						R.layout.disclosure_radiogroupitem, mTypes, false);
				item.setId(View.generateViewId());
				item.setText(top.getName());
				item.setTag(top.getId());
				mTypes.addView(item);
			}
			mTypes.check(mTypes.getChildAt(0).getId());
		} });
	}

	/*
	 * 取第 page 页（从 1 起）；第 1 页清空列表并换上当前模式的 adapter
	 */
	private void load(final int page) {
		// Captured now, so a mode switch during the request does not change which adapter or
		// source this load uses.
		final String cateid = mCateid;
		// Cleared so that the scroll listener stays idle until this load succeeds.
		mModels = null;
		new BaseTask(page == 1 ? "数据加载中，请稍后。" : "", this) {
			@Override
			public String getData() throws Exception {
				// Chooses the source by the captured mode: the user's own list by Constant.userId,
				// or the category list.
				DisclosureModels models = cateid == null
						? RestService.getMyDiclosure("" + Constant.userId, page)
						: RestService.getMainDislosureList(page, cateid);
				if (models == null || models.getData() == null) {
					// A null reply gets a fixed message. A reply without data passes on the
					// server's errorMsg.
					return models == null ? "数据加载失败，请稍后重试" : models.getErrorMsg();
				}
				mModels = models;
				return null;
			}

			@Override
			public void onStateError(String text) {
				mRefreshList.onRefreshComplete();
				DialogHelper.showToast(DisclosureMainActivity.this, text);
			}
		}.execute(new Runnable[] { () -> {
			// Page 1 clears the shared list and installs the adapter for this mode. Later pages
			// append to the adapter already in place.
			if (page == 1) {
				mLists.clear();
				mListView.setAdapter(cateid == null ? new DiscloseMydiscloseAdapter(this, mLists)
						: new DisclosureMainAdapter(this, mLists));
			}
			mLists.addAll(mModels.getData());
			mPageNum = page;
			// A page shorter than RestService.PAGESIZE ends paging. For example, with a page size
			// of 10, 7 rows stop it, while 10 rows allow one more request, even if that returns no
			// rows.
			isEnd = mModels.getData().size() < RestService.PAGESIZE;
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
			mRefreshList.onRefreshComplete();
		} });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that finishes with RESULT_OK triggers a reload of page 1 in the current
		// mode.
		if (resultCode == RESULT_OK) {
			load(1);
		}
	}
}
