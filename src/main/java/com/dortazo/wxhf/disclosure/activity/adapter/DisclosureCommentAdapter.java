/*
 * Shows a comment thread. Each row has the author, time and text of a top-level comment, a reply
 * icon, and a nested list of its child comments built by initChildComment. Tapping reply hands the
 * comment to the Handler passed to the constructor, so the hosting screen decides what to do with
 * it. The row's divider and load-more footer depend on the row's position and the list size, and
 * setIsNeedMore can suppress the footer.
 */
package com.dortazo.wxhf.disclosure.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.model.DisclosureComment;

import java.util.ArrayList;

public class DisclosureCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DisclosureComment.Comment> mListData;
	private boolean isNeedMore;

	/**
	 * Receives one what=0 message per reply tap, so it must be non-null before any reply icon is
	 * clicked.
	 */
	private Handler mHandler;

	public DisclosureCommentAdapter(Context context,
			ArrayList<DisclosureComment.Comment> list, Handler handle) {

		mInflater = LayoutInflater.from(context);
		isNeedMore = true;

		mListData = list;
		mHandler = handle;
	}

	public void setIsNeedMore(boolean isNeedMore) {
		this.isNeedMore = isNeedMore;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so the child comments appended
		// below always go into an empty container. Reusing convertView here would stack children
		// left over from earlier rows.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.disclosure_list_comment_item,
				null);
		holder.mCommentLayout = (LinearLayout) convertView
				.findViewById(R.id.disclosure_comment_layout);
		holder.mAuther = (TextView) convertView
				.findViewById(R.id.comment_item_name);
		holder.mTime = (TextView) convertView.findViewById(R.id.comment_item_time);
		holder.mComment = (TextView) convertView
				.findViewById(R.id.comment_item_comment);
		holder.mLine = convertView.findViewById(R.id.detail_item_line);
		holder.mMoreLayout = (LinearLayout) convertView
				.findViewById(R.id.detail_item_morelayout);
		holder.mReplayImageView = (ImageView) convertView
				.findViewById(R.id.comment_item_replay);
		holder.childCommentLayout = (LinearLayout) convertView
				.findViewById(R.id.childCommentLayout);

		final DisclosureComment.Comment comment = mListData.get(position);
		holder.mAuther.setText(comment.getUname());
		holder.mTime.setText(comment.getDateline());
		holder.mComment.setText(comment.getMessage());
		holder.mReplayImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bundle carries the author name, the user id converted to a string, and the
				// whole Comment as a Serializable, each under a fixed key.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();

				bundle.putString("DisclosureCommentActivity_bundle_username", comment.getUname());
				bundle.putString("DisclosureCommentActivity_bundle_userid",
						comment.getUid() + "");
				bundle.putSerializable("DisclosureCommentActivity_bundle_comment",
						comment);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		// Adds one child view per nested comment, in list order; a null child list adds nothing.
		if (comment.getChild() != null) {
			int n = comment.getChild().size();
			for (int i = 0; i < n; i++) {
				holder.childCommentLayout.addView(initChildComment(
						comment.getChild(), i));
			}
		}

		// The divider is hidden only when the list holds exactly one comment; in every other case
		// it is shown.
		if (position == 0 && getCount() == 1)
			holder.mLine.setVisibility(View.INVISIBLE);
		else if (position == 0)
			holder.mLine.setVisibility(View.VISIBLE);
		else if (position == getCount() - 1)
			holder.mLine.setVisibility(View.VISIBLE);
		else
			holder.mLine.setVisibility(View.VISIBLE);
		// The footer appears only on the last row, and only when the size is a positive multiple
		// of 15 and more items are wanted. For example, 15 items show it on row 14, while 16 items
		// show none.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore
				&& getCount() >= 15)
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		else
			holder.mMoreLayout.setVisibility(View.GONE);
		return convertView;

	}

	/**
	 * Builds one nested comment row for child.get(rowid). Row 0 gets the news_comment_second_item
	 * background and every later row gets news_comment_second_two_item, which sets the first child
	 * apart. It returns null only for a null list, which the caller never passes.
	 */
	private View initChildComment(ArrayList<DisclosureComment.Comment> child, int rowid) {
		View v = null;
		if (child != null) {
			ViewHolder mHodlerChild = new ViewHolder();
			v = mInflater.inflate(R.layout.news_comment_second_item, null);
			mHodlerChild.mAuther = (TextView) v
					.findViewById(R.id.news_comment_second_item_title);
			mHodlerChild.mTime = (TextView) v
					.findViewById(R.id.news_comment_second_item_time);
			mHodlerChild.mComment = (TextView) v
					.findViewById(R.id.news_comment_second_item_content);
			mHodlerChild.childCommentLayout = (LinearLayout) v
					.findViewById(R.id.news_comment_second_layout);

			if (rowid >= 1) {
				mHodlerChild.childCommentLayout
						.setBackgroundResource(R.drawable.news_comment_second_two_item);

			} else {
				mHodlerChild.childCommentLayout
						.setBackgroundResource(R.drawable.news_comment_second_item);

			}

			mHodlerChild.mAuther.setText(child.get(rowid).getUname());
			mHodlerChild.mTime.setText(child.get(rowid).getDateline());
			mHodlerChild.mComment.setText(child.get(rowid).getMessage());

		}

		return v;
	}

	static class ViewHolder {
		public LinearLayout mCommentLayout;
		public TextView mAuther;
		public TextView mTime;
		public TextView mComment;
		public View mLine;
		public LinearLayout mMoreLayout;
		public ImageView mReplayImageView;
		public LinearLayout childCommentLayout;
	}
}
