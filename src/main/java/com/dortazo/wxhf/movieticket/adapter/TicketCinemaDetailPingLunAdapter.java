/*
 * Binds a list of cinema comments to rows, each showing the author's nickname, time, text, avatar
 * and a five-star rating. getView reuses rows through a ViewHolder kept in the view tag, so state
 * left on a row by an earlier position stays unless a bind sets it again; this bind sets the
 * toggle's visibility, the avatar and all five stars. Avatars are loaded by one FinalBitmap per
 * adapter, with personal_main_pic as both its loading and failure image. Comments of 60 or more
 * characters get a toggle that switches the text between 3 and 50 lines.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByCinemaNumBaseModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class TicketCinemaDetailPingLunAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Read on every getView; a null list gives zero rows.
	 */
	private ArrayList<MovieQueryCommentByCinemaNumBaseModel.QueryCommentByCinemaNum.Comment> commentsList;
	private Context mContext;
	private FinalBitmap mFinalBitmap;

	public TicketCinemaDetailPingLunAdapter(Context context,
			ArrayList<MovieQueryCommentByCinemaNumBaseModel.QueryCommentByCinemaNum.Comment> commentsList) {
		mContext = context;
		this.commentsList = commentsList;
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = FinalBitmap.create(context);
		mFinalBitmap.configLoadfailImage(R.drawable.personal_main_pic);
		mFinalBitmap.configLoadingImage(R.drawable.personal_main_pic);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsList == null ? null : commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row carries its
		// holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_cinema_cinemacinemadetail_item, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.movie_cinema_comment_userhead);
			holder.mUserName = (TextView) convertView.findViewById(R.id.movie_cinemadetail_item_user_name);
			holder.mSendTime = (TextView) convertView.findViewById(R.id.movie_cinemadetail_item_sendtime);
			holder.mMessage = (TextView) convertView.findViewById(R.id.movie_cinemadetail_item_info);
			holder.mGrade1 = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_start1);
			holder.mGrade2 = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_start2);
			holder.mGrade3 = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_start3);
			holder.mGrade4 = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_start4);
			holder.mGrade5 = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_start5);

			holder.mGetMore_tv = (TextView) convertView.findViewById(R.id.movie_cinemadetail_item_getmore_tv);
			holder.mGetMore_iv = (ImageView) convertView.findViewById(R.id.movie_cinemadetail_item_getmore_iv);
			holder.mGetMore = (LinearLayout) convertView.findViewById(R.id.movie_cinemadetail_item_getmore_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Appending "" turns the value into a String; a null nickname or time is shown as the text
		// null.
		holder.mUserName.setText(commentsList.get(position).getNickname() + "");
		holder.mSendTime.setText(commentsList.get(position).getTime() + "");

		String str = commentsList.get(position).getContent() + "";
		holder.mMessage.setText(str);

		// 评论内容较长时显示展开按钮
		if (str.length() >= 60) {
			// The length is taken from str, so a null content, turned into the 4-character text
			// null, stays below 60 and hides the toggle.
			holder.mGetMore.setVisibility(View.VISIBLE);
		} else {
			holder.mGetMore.setVisibility(View.GONE);
		}

		// A null or empty head URL falls back to the default avatar set directly, which also
		// replaces any image left from an earlier row.
		if (commentsList != null && !TextUtils.isEmpty((commentsList.get(position).getHead()))) {
			mFinalBitmap.display(holder.headIcon, commentsList.get(position).getHead() + "");
			Log.e("headicon url = ", commentsList.get(position).getHead() + "");
		} else {
			holder.headIcon.setImageResource(R.drawable.personal_main_pic);
		}

		// The anonymous listener below can only capture final variables, so this row's views are
		// copied into final locals.
		final TextView mmessage = holder.mMessage;
		final TextView mgetmore_tv = holder.mGetMore_tv;
		final ImageView mgetmore_iv = holder.mGetMore_iv;

		// A new listener is set on every bind, replacing the one from the row's previous position.
		holder.mGetMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The state lives in the label text itself: when it reads 展开 the click expands to
				// 50 lines, and any other label collapses back to 3 lines.
				if ("展开".equals(mgetmore_tv.getText())) {
					mmessage.setMaxLines(50);
					mgetmore_tv.setText("收起");
					mgetmore_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_movie_getmore_up));
				} else {
					mmessage.setMaxLines(3);
					mgetmore_tv.setText("展开");
					mgetmore_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_movie_getmore_down));
				}

			}
		});

		// 设置评分
		ArrayList<ImageView> starts = new ArrayList<ImageView>();
		starts.add(holder.mGrade1);
		starts.add(holder.mGrade2);
		starts.add(holder.mGrade3);
		starts.add(holder.mGrade4);
		starts.add(holder.mGrade5);
		// The dot is removed, the digits are read as an integer and divided by 10: 8.5 gives 85,
		// then 8, and the loop lights 8 / 2 = 4 stars; 7.0 gives 70, then 7, and 3 stars through
		// integer division. A degree holding characters other than digits and dots makes parseInt
		// throw NumberFormatException.
		int moviegrade = Integer.parseInt(commentsList.get(position).getDegree().replace(".", "")) / 10;

		// Stars above the grade are set back to the off image, so a reused row
		// shows no lit stars from an earlier, higher grade.
		for (int i = 0; i < starts.size(); i++) {
			if (i < moviegrade / 2) {
				starts.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_pingfen_on));
			} else {
				starts.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_pingfen_off));
			}
		}

		return convertView;
	}
	/**
	 * Holds the row's child views, found once at inflation and stored in the row's tag, so
	 * rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		private ImageView headIcon;
		private TextView mUserName;
		private TextView mSendTime;
		private TextView mMessage;
		private ImageView mGrade1;
		private ImageView mGrade2;
		private ImageView mGrade3;
		private ImageView mGrade4;
		private ImageView mGrade5;
		private TextView mGetMore_tv;
		private ImageView mGetMore_iv;
		private LinearLayout mGetMore;
	}

}
