/*
 * Builds a flat timeline of collected news from a JSON string and binds each entry to a list row.
 * countNum runs once in the constructor. It reads data.timeline, an array of keys, and for each
 * key in turn appends the items of data.news[key]. The first item under each key is flagged, so
 * getView shows the dot and month/day labels only at the start of a group. A row click turns the
 * entry into the model type its newstype calls for, via setData, and starts the matching detail
 * activity.
 */
package com.dortazo.wxhf.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.NewsContentActivity;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.personal.model.CollectedNewsModel;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTimeLineAdapter extends BaseAdapter {
	/**
	 * Filled only by countNum, so the row count is fixed once the constructor returns.
	 */
	private List<CollectedNewsModel> collectedList = new LinkedList<CollectedNewsModel>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * These three models are overwritten by setData on each click and read straight afterwards.
	 */
	private NewsModel mNewsModel;
	private ImageNewsListItemModel mImageNewsListItemModel;
	private VideoNewsModel mVideoNewsModel;

	public PersonalTimeLineAdapter(Context context, String jsonStr) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		countNum(jsonStr);
	}

	// 解析字符数据
	private void countNum(String jsonStr) {
		// A null or empty string leaves the list empty, giving zero rows.
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject dateJson;
			JSONArray mStrJsonArray;
			JSONArray mjJsonArray;
			JSONObject mJsonobject;
			CollectedNewsModel mCollectedNewsModel;
			try {
				JSONObject mJsonObject = new JSONObject(jsonStr);
				dateJson = mJsonObject.getJSONObject("data");
				JSONObject newsJson = dateJson.getJSONObject("news");
				mStrJsonArray = dateJson.getJSONArray("timeline");
				for (int i = 0; i < mStrJsonArray.length(); i++) {
					// Each timeline entry is used as a key into data.news; getJSONArray throws if
					// that key is absent.
					mjJsonArray = newsJson.getJSONArray(String.valueOf(mStrJsonArray.get(i).toString()));
					for (int j = 0; j < mjJsonArray.length(); j++) {
						mJsonobject = (JSONObject) mjJsonArray.get(j);
						mCollectedNewsModel = new CollectedNewsModel();
						mCollectedNewsModel.setTitle(mJsonobject.getString("title"));
						mCollectedNewsModel.setDigest(mJsonobject.getString("digest"));
						mCollectedNewsModel.setNewsid(mJsonobject.getString("newsid"));
						mCollectedNewsModel.setNewstype(mJsonobject.getString("newstype"));
						mCollectedNewsModel.setImg(mJsonobject.getString("img"));
						mCollectedNewsModel.setCreate_time(mJsonobject.getString("create_time"));
						mCollectedNewsModel.setTimeline(mStrJsonArray.get(i).toString());
						// Only the first item under each timeline key carries the flag, e.g. keys
						// with 2 and 3 items give flags true, false, true, false, false.
						if (j == 0)
							mCollectedNewsModel.setShowDota(true);
						else
							mCollectedNewsModel.setShowDota(false);
						collectedList.add(mCollectedNewsModel);
					}
				}
			} catch (JSONException e) {
				// Any missing field or wrong type stops parsing here; entries added before the
				// error stay in the list, so a partial timeline can show.
				e.printStackTrace();
			}
		}

	}

	// 将数据传递到下个页中
	public void setData(CollectedNewsModel mCollectedNewsModel) {
		if (mCollectedNewsModel.getNewstype().equals("1")) {
			mNewsModel = new NewsModel();
			mNewsModel.setTitle(mCollectedNewsModel.getTitle());
			mNewsModel.setNewsId(mCollectedNewsModel.getNewsid());
		} else if (mCollectedNewsModel.getNewstype().equals("3")) {
			mImageNewsListItemModel = new ImageNewsListItemModel();
			mImageNewsListItemModel.setNewsTitleString(mCollectedNewsModel.getTitle());
			mImageNewsListItemModel.setImageSrcString(mCollectedNewsModel.getImg());
			mImageNewsListItemModel.setNewsIdString(mCollectedNewsModel.getNewsid());
		} else if (mCollectedNewsModel.getNewstype().equals("2")) {
			mVideoNewsModel = new VideoNewsModel();
			mVideoNewsModel.setId(mCollectedNewsModel.getNewsid());
			mVideoNewsModel.setTitle(mCollectedNewsModel.getTitle());
			mVideoNewsModel.setRecImgSrc(mCollectedNewsModel.getImg());
			mVideoNewsModel.setContent(mCollectedNewsModel.getDigest());
		}

	}

	@Override
	public int getCount() {
		return collectedList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item and id 0 for every position; rows read collectedList by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.personaltimelineitem, null);
			mViewHolder.IV_dota = (ImageView) convertView.findViewById(R.id.personal_time_dot);
			mViewHolder.personal_time_line_month = (TextView) convertView.findViewById(R.id.personal_time_line_month);
			mViewHolder.personal_time_line_day = (TextView) convertView.findViewById(R.id.personal_time_line_day);
			mViewHolder.personal_time_line_detail = (TextView) convertView.findViewById(R.id.personal_time_line_detail);
			mViewHolder.IV_thumbimg = (ImageView) convertView.findViewById(R.id.personal_time_line_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (collectedList.get(position).isShowDota()) {
			mViewHolder.IV_dota.setVisibility(View.VISIBLE);
			mViewHolder.personal_time_line_month.setVisibility(View.VISIBLE);
			mViewHolder.personal_time_line_day.setVisibility(View.VISIBLE);
			// The timeline key must have at least eight characters, or substring throws
			// StringIndexOutOfBoundsException. Characters 4–5 become the month label and 6–7 the
			// day label with a "/ " prefix; for a key "xxxx0912" that gives "09" and "/ 12".
			mViewHolder.personal_time_line_month.setText(collectedList.get(position).getTimeline().substring(4, 6));
			mViewHolder.personal_time_line_day.setText("/ " + collectedList.get(position).getTimeline().substring(6, 8));
		} else {
			// The dot becomes GONE and takes no space, while the labels become INVISIBLE and keep
			// theirs.
			mViewHolder.IV_dota.setVisibility(View.GONE);
			mViewHolder.personal_time_line_month.setVisibility(View.INVISIBLE);
			mViewHolder.personal_time_line_day.setVisibility(View.INVISIBLE);
		}
		mViewHolder.personal_time_line_detail.setText(collectedList.get(position).getTitle());
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		// The tag and the listener carry the same URL, so a late image lands only if the row has
		// not been rebound.
		mViewHolder.IV_thumbimg.setTag(collectedList.get(position).getImg());
		Drawable cachedImage = iamgeLoader.loadImage(collectedList.get(position).getImg(), new ImageLoadStartListener(collectedList.get(position).getImg(), mViewHolder.IV_thumbimg));
		if (cachedImage != null) {
			mViewHolder.IV_thumbimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mViewHolder.IV_thumbimg.setImageDrawable(cachedImage);
		} else {
			// On a miss, only the background is set; the listener later sets the drawable on top,
			// and the scale type is set only on a hit.
			mViewHolder.IV_thumbimg.setBackgroundResource(R.drawable.news_subject_default);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The closure keeps the position from bind time; the entry's newstype picks the
				// target activity and the model setData builds.
				String mStype = collectedList.get(position).getNewstype();
				Intent intent = new Intent();
				if (mStype.equals("1")) {
					intent.setClass(mContext, NewsContentActivity.class);
					setData(collectedList.get(position));
					intent.putExtra("newsId", mNewsModel.getNewsId());
					intent.putExtra("newsTitle", mNewsModel.getTitle());
					intent.putExtra("channelName", "我的收藏");
					intent.putExtra("ImageNewsListItemModel", mNewsModel);
					mContext.startActivity(intent);
				} else if (mStype.equals("3")) {
					setData(collectedList.get(position));
					intent.setClass(mContext, NewsImageNewsDetailActivity.class);
					intent.putExtra("ImageNewsListItemModel", mImageNewsListItemModel);
					mContext.startActivity(intent);
				} else if (mStype.equals("2")) {
					setData(collectedList.get(position));
					intent.setClass(mContext, VideoNewsDetailsActivity.class);
					intent.putExtra("model", mVideoNewsModel);
					intent.putExtra("newsId", mVideoNewsModel.getId());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView IV_dota;
		TextView personal_time_line_month;
		TextView personal_time_line_day;
		TextView personal_time_line_detail;
		ImageView IV_thumbimg;
	}

	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			Object tag = imageView.getTag();
			// A mismatched tag means the row now shows another item, so the image is dropped; with
			// a null url, the image is applied only if the tag is also null.
			if (url == null ? tag != null : !url.equals(tag))
				return;
			imageView.setImageDrawable(imageBitmap);
		}
	}
}
