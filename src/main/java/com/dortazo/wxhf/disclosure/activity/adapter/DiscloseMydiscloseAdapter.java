/*
 * Lists the user's own disclosure records, one row each, with content, creation time and a status
 * icon and label. Rows are recycled through the package-level ViewHolder, which is stored as the
 * view's tag. getView maps the status code to a drawable and a text. It shows a load-more footer
 * on the last row when the list length is a multiple of 15 and setIsNeedMore has not turned the
 * footer off.
 */
package com.dortazo.wxhf.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.model.DisclosureModel;

import java.util.ArrayList;

public class DiscloseMydiscloseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<DisclosureModel> mListData;
	/**
	 * Starts true; the host clears it through setIsNeedMore to keep the footer hidden even when
	 * the count is a multiple of 15.
	 */
	private boolean isNeedMore;

	public DiscloseMydiscloseAdapter(Context context,
			ArrayList<DisclosureModel> list) {
		this.inflater = LayoutInflater.from(context);
		isNeedMore = true;

		mListData = list;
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

	/**
	 * A shared field that every getView call overwrites, so it only ever holds the most recently
	 * bound item.
	 */
	private DisclosureModel model;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.disclose_mydisclose_list_item,
					null);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.myclose_content);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.myclose_time);
			holder.statusButton = (ImageView) convertView
					.findViewById(R.id.myclose_status);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.myclose_status_text);
			holder.mMoreLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_morelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		model = mListData.get(position);
		// Status codes 0 to 4 map to five labels: unprocessed, processed, followed, reposted and
		// adopted. Codes 1 and 4 share the same icon. Any other code matches no branch, so the row
		// keeps the icon and label from its previous use.
		if (model.getStatus().equals("0")) {
			holder.statusButton
					.setBackgroundResource(R.drawable.disclosure_change);
			holder.statusText.setText("未处理");
		} else if (model.getStatus().equals("1")) {
			holder.statusButton
					.setBackgroundResource(R.drawable.disclosure_taken);
			holder.statusText.setText("已处理");
		} else if (model.getStatus().equals("2")) {
			holder.statusButton
					.setBackgroundResource(R.drawable.disclosure_care);
			holder.statusText.setText("已关注");
		} else if (model.getStatus().equals("3")) {
			holder.statusButton
					.setBackgroundResource(R.drawable.disclosure_share);
			holder.statusText.setText("已转载");
		} else if (model.getStatus().equals("4")) {
			holder.statusButton
					.setBackgroundResource(R.drawable.disclosure_taken);
			holder.statusText.setText("已采纳");
		}

		holder.contentTextView.setText(model.getContent());
		holder.timeTextView.setText(model.getCreate_time());

		// Example: with 30 items, row 29 shows the footer; with 31 items, 31 % 15 is 1 and no row
		// shows it. The else branch is needed because a recycled row may still carry a visible
		// footer.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore) {// 最后一个位置
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}
		return convertView;

	}

}
