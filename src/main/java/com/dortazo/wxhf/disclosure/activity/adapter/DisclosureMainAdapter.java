/*
 * Fills the main disclosure list. Each row shows the title, content, time, comment count and user
 * name, plus a strip of thumbnails. Rows are recycled through the ViewHolder kept in the view's
 * tag, and buildImageLayout rebuilds the strip on every bind. Thumbnails load through one
 * FinalBitmap instance set up in the constructor, which shows the same default drawable while
 * loading and on failure.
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
import com.dortazo.wxhf.util.DensityUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DisclosureMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DisclosureModel> mListData;
	private boolean isNeedMore;
	private Context mContext;
	private FinalBitmap mFinalBitmap;

	public DisclosureMainAdapter(Context context,
			ArrayList<DisclosureModel> list) {

		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isNeedMore = true;
		mListData = list;
		// One loader serves the whole adapter, so every row shares its loading and failure images.
		mFinalBitmap = FinalBitmap.create(context);
		mFinalBitmap.configLoadingImage(R.drawable.news_subject_default);
		mFinalBitmap.configLoadfailImage(R.drawable.news_subject_default);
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

	class ViewHolder {
		public TextView mtitle;
		public LinearLayout mImageLayout;
		public TextView mcontent;
		public TextView mtotalnum;
		public TextView musernam;
		public TextView mTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.disclosure_mainlist_item,
					null);
			holder.mtitle = (TextView) convertView
					.findViewById(R.id.disclosure_list_title);

			holder.mImageLayout = (LinearLayout) convertView
					.findViewById(R.id.disclosure_mainlist_iamgelayout);
			holder.mcontent = (TextView) convertView
					.findViewById(R.id.disclosure_list_maintext);
			holder.mtotalnum = (TextView) convertView
					.findViewById(R.id.disclosure_pinglunnum);
			holder.musernam = (TextView) convertView
					.findViewById(R.id.disclosure_username);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.disclosure_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DisclosureModel model = mListData.get(position);

		holder.mtitle.setText(model.getTitle());
		holder.mcontent.setText(model.getContent());
		holder.mTime.setText(model.getCreate_time());
		holder.mtotalnum.setText(model.getCommentnum());
		holder.musernam.setText(model.getUname());
		buildImageLayout(holder.mImageLayout, model);
		return convertView;
	}

	/**
	 * 按图片数量为每张图片添加一个 ImageView
	 */
	private void buildImageLayout(LinearLayout v, DisclosureModel m) {
		// Clears the thumbnails left over from the row's previous item before new ones are added.
		v.removeAllViews();
		// All images share one params object: full width, a height from dip2px for 100 dp, and an
		// equal weight of 1 each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 100.0f), 1.0f);
		// These margins are raw pixels, 5 on the left and 5 on the right, with no dp conversion.
		params.setMargins(5, 0, 5, 0);
		String url;
		ArrayList<String> imageUrlList = new ArrayList<String>();
		// imgnum must be a decimal string; a non-numeric value throws NumberFormatException. Only
		// indices 0 to 3 map to img1 through img4, so a count above 4 adds empty-string URLs for
		// the extra slots.
		int num = Integer.parseInt(m.getImgnum());
		for (int i = 0; i < num; i++) {
			url = "";
			switch (i) {
			case 0:
				url = m.getImg1();
				break;
			case 1:
				url = m.getImg2();
				break;
			case 2:
				url = m.getImg3();
				break;
			case 3:
				url = m.getImg4();
				break;
			}
			imageUrlList.add(url);
		}
		// Each URL gets its own center-cropped ImageView, which is handed to FinalBitmap to load
		// and then added to the strip.
		for (String string : imageUrlList) {
			ImageView img = new ImageView(mContext);

			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mFinalBitmap.display(img, string);
			img.setLayoutParams(params);
			v.addView(img, params);
		}
	}

}
