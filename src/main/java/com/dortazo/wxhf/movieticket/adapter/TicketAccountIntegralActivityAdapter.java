/*
 * Binds a list of strings to rows that each show a picture, a name, an info text and an optional
 * "more" footer, reusing row views through a ViewHolder kept in the view tag. getView looks the
 * picture up first in a per-adapter map of soft references keyed by URL, then asks the on-disk
 * ImageThreadLoader, and falls back to a placeholder drawable. An ImageLoadStartListener writes an
 * image that arrives later into both the view and the map. The footer depends on the list size and
 * on the isNeedMore flag that callers set through setIsNeedMore.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketAccountIntegralActivityAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mListData;
	/**
	 * Soft references let the garbage collector drop cached drawables under memory pressure, so a
	 * hit here may still yield null and has to be checked again.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	/**
	 * Starts true; when false the footer stays hidden whatever the list size.
	 */
	private boolean isNeedMore;
	
	public TicketAccountIntegralActivityAdapter(Context context,
			ArrayList<String> listData) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		isNeedMore = true;
		this.mListData = listData;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}
	
	/**
	 * Only stores the flag; rows show the new value the next time getView binds them.
	 */
	public void setIsNeedMore(boolean b) {
		isNeedMore = b;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row must be inflated and its child views looked up
		// once; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_account_integralactivity_list_item, null);
			holder.mActivityPic = (ImageView) convertView
					.findViewById(R.id.movie_account_integralactivity_item_pic);
			holder.mActivityName = (TextView) convertView.findViewById(R.id.movie_account_integralactivity_item_activityname);
			holder.mActivityInfo = (TextView) convertView.findViewById(R.id.movie_account_integralactivity_item_info);
			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.movie_account_integralactivity_item_morelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = "http://img21.mtime.cn/t/2012/05/03/171637.10127283.jpg";
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		// A key can be present while its soft reference has been cleared, in which case get()
		// returns null and the loader is tried below.
		if (mImageViewReference.containsKey(url)) {
			cachedImage = mImageViewReference.get(url).get();
			holder.mActivityPic.setImageDrawable(cachedImage);
		}
		if (cachedImage == null){
			// A non-null return is shown and cached at once; a null return leaves the placeholder
			// set below until the listener's imageLoaded sets the image.
			cachedImage = iamgeLoader.loadImage(url,new ImageLoadStartListener(url, holder.mActivityPic));
        }
		if (cachedImage != null) {
			holder.mActivityPic.setImageDrawable(cachedImage); 
			mImageViewReference.put(url, new SoftReference<Drawable>(cachedImage));
        } else {
        	Drawable drawable = mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg);
        	holder.mActivityPic.setImageDrawable(drawable);
        }
    	holder.mActivityPic.setScaleType(ImageView.ScaleType.FIT_XY);
    	
    	holder.mActivityName.setText("万达国际电影城单人观影票");
    	holder.mActivityInfo.setText("6.26日20:30《小时代》导演郭敬明来合肥万达举行明星见面会！会员30元、非会员35元！6.27日17:00《不二神探》主演文章、柳岩、刘诗诗亦亲临万达举行明星见面会！会员40元，非会员45元！想抢票的赶紧把！现场官网都可购票哦！");
		
    	// The footer appears only on the last row, and only when the row count is a multiple of 15
    	// and isNeedMore is true: with 30 items position 29 shows it, with 31 items no row does.
    	if (position == getCount()-1 && getCount() % 15 == 0 && isNeedMore) {
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Callback handed to the loader; it sets the drawable on the ImageView captured when the
	 * request was made and stores it in the shared soft-reference map under the same URL.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener{
        private String url;
        private ImageView imageView;
        
        public ImageLoadStartListener(String url, ImageView imageView){
            this.url = url;
            this.imageView = imageView;
        }
 
        @Override
        public void imageLoaded(Drawable imageBitmap) {
        	imageView.setImageDrawable(imageBitmap);     
        	mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
        }
    }
	
	/**
	 * Holds the child views of one inflated row so that findViewById runs only once per row.
	 */
	public static class ViewHolder {

		private LinearLayout mMoreLayout;
		private ImageView mActivityPic;
		private TextView mActivityName;
		private TextView mActivityInfo;
	}
}
