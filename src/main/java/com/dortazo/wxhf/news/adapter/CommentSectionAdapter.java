/*
 * Renders a list of top-level comments, each row showing name, time and message, with a nested
 * block of its replies built by initChildComment. Tapping a row's reply button posts a message
 * with what 0 and the comment id under the key NewsCommentActivity_BUNDLE_KEY to the handler given
 * at construction, so the owner of that handler decides what a reply does. Rows are built fresh on
 * every getView call.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.NewsCommentModel;

import java.util.LinkedList;

public class CommentSectionAdapter extends BaseAdapter {

	public Context mContext;

	private LayoutInflater inflater;

	/**
	 * Held by reference from the caller; getCount returns 0 while it is null.
	 */
	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList;

	/**
	 * Receives the reply-button messages; it must be non-null by the time a reply button is
	 * tapped.
	 */
	private Handler mHandler;

	public CommentSectionAdapter() {

	}

	public CommentSectionAdapter(Context contex,
			LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> list, Handler handle) {
		this.mContext = contex;
		this.mCommentList = list;
		this.inflater = LayoutInflater.from(contex);
		mHandler = handle;
	}

	@Override
	public int getCount() {
		return mCommentList != null ? mCommentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewCommentHoder {
		public TextView nameTextView;
		public TextView timeTextView;
		public TextView contentTextView;
		public ImageButton mReplayBtn;
		public LinearLayout childCommentLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, which keeps childCommentLayout empty before replies
		// are appended; a reused row would keep the replies of an earlier position.
		ViewCommentHoder mHodler = new ViewCommentHoder();
		View view = inflater.inflate(R.layout.news_comment_first_item, null);
		mHodler.nameTextView = (TextView) view
				.findViewById(R.id.news_comment_first_item_title);
		mHodler.timeTextView = (TextView) view
				.findViewById(R.id.news_comment_first_item_time);
		mHodler.contentTextView = (TextView) view
				.findViewById(R.id.news_comment_first_item_content);
		mHodler.mReplayBtn = (ImageButton) view
				.findViewById(R.id.news_comment_first_replay);
		mHodler.childCommentLayout = (LinearLayout) view
				.findViewById(R.id.childCommentLayout);
		// One second-level view is appended per child, in list order; a comment with three
		// children gets views for rowid 0, 1 and 2.
		if (mCommentList.get(position).getChild() != null) {
			for (int i = 0; i < mCommentList.get(position).getChild().size(); i++) {
				mHodler.childCommentLayout.addView(initChildComment(position,
						i));
			}
		}
		if (mCommentList != null) {
			mHodler.nameTextView.setText(mCommentList.get(position).getUname());
			mHodler.timeTextView.setText(mCommentList.get(position)
					.getDateline());
			mHodler.contentTextView.setText(mCommentList.get(position)
					.getMessage());
		}
		mHodler.mReplayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read from the list when the button is tapped, at the position captured
				// when this row was built.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("NewsCommentActivity_BUNDLE_KEY",
						mCommentList.get(position).getId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 * Builds the view for child rowid of the comment at position, or returns null when that
	 * comment has no child list.
	 */
	private View initChildComment(int position, int rowid) {

		View convertView = null;
		if (mCommentList.get(position).getChild() != null) {
			ViewCommentHoder mHodlerChild = new ViewCommentHoder();
			convertView = inflater
					.inflate(R.layout.news_comment_second_item, null);
			mHodlerChild.nameTextView = (TextView) convertView
					.findViewById(R.id.news_comment_second_item_title);
			mHodlerChild.timeTextView = (TextView) convertView
					.findViewById(R.id.news_comment_second_item_time);
			mHodlerChild.contentTextView = (TextView) convertView
					.findViewById(R.id.news_comment_second_item_content);
			mHodlerChild.childCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.news_comment_second_layout);
			// rowid 0 gets the single-item background and every later child the two-item one, so
			// three children run single, two, two.
			if (rowid >= 1)
				mHodlerChild.childCommentLayout
						.setBackgroundResource(R.drawable.news_comment_second_two_item);// 当有2个下拉评论时候的背景
			else
				mHodlerChild.childCommentLayout
						.setBackgroundResource(R.drawable.news_comment_second_item);// 当只有单个下拉评论时候的背景

			mHodlerChild.nameTextView.setText(mCommentList.get(position)
					.getChild().get(rowid).getUname());
			mHodlerChild.timeTextView.setText(mCommentList.get(position)
					.getChild().get(rowid).getDateline());
			mHodlerChild.contentTextView.setText(mCommentList.get(position)
					.getChild().get(rowid).getMessage());
		}
		return convertView;
	}
}
