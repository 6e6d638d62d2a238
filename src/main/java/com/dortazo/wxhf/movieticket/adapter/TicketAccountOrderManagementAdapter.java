/*
 * Adapts a linked list of order entries to rows showing a thumbnail, film name, show date and
 * time, cinema and a status line. Row views are recycled through a ViewHolder stored in each
 * view's tag. Thumbnails are resolved in order from a soft-reference map keyed by URL, then from
 * the on-disk ImageThreadLoader, then a placeholder, and the loader's callback fills in images
 * that arrive later. Each thumbnail view is tagged with its current URL, so the callback can tell
 * whether the row has since been rebound to another order.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 
 * @ClassName: TicketAccountOrderManagementAdapter 
 * @Description: 订单管理的适配器
 *
 */
public class TicketAccountOrderManagementAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference and read on every bind, so changes the caller makes to this list show up
	 * as rows are bound again.
	 */
	private LinkedList<MovieQueryOrderListModel.OrderListItem> mListData;
	/**
	 * Shared with ImageLoadStartListener; entries are soft references, so a present key can still
	 * yield null after collection.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	
	public TicketAccountOrderManagementAdapter (Context context, 
			LinkedList<MovieQueryOrderListModel.OrderListItem> data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mListData = data;
		this.mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_account_orderlist_item, null);
			holder.mOrderPic = (ImageView) convertView.findViewById(R.id.movie_account_orderlist_item_pic); 
			holder.mOrderName = (TextView) convertView.findViewById(R.id.movie_account_orderlist_item_ordername);
			holder.mOrderTime = (TextView) convertView.findViewById(R.id.movie_account_orderlist_item_ordertime);
			holder.mOrderCinema = (TextView) convertView.findViewById(R.id.movie_account_orderlist_item_orderciname);
			holder.mOrderPaystaus = (TextView) convertView.findViewById(R.id.movie_account_orderlist_item_orderpaystaus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mListData.get(position).getThumbImg();
		// Must be set before loading starts, because the listener compares this tag with its own
		// URL before applying a late image.
		holder.mOrderPic.setTag(url);
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		// A present key whose soft reference has been cleared gives null here, which sends the
		// lookup on to the loader.
		if (mImageViewReference.containsKey(url)) {
			cachedImage = mImageViewReference.get(url).get();
			holder.mOrderPic.setImageDrawable(cachedImage);
		}
		if (cachedImage == null){
			// If loadImage returns null, the placeholder set below stays until imageLoaded runs; a
			// non-null result is used and cached right away.
			cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(url, holder.mOrderPic));
        }
		if (cachedImage != null) {
			holder.mOrderPic.setImageDrawable(cachedImage); 
			mImageViewReference.put(url, new SoftReference<Drawable>(cachedImage));
        } else {
        	Drawable drawable = mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg);
        	holder.mOrderPic.setImageDrawable(drawable);
        }
		holder.mOrderPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// Concatenating with "" turns a null film name into the text "null" instead of passing
		// null to setText.
		holder.mOrderName.setText("" + mListData.get(position).getFilmName());
		holder.mOrderTime.setText("" + mListData.get(position).getShowDate() + " " + mListData.get(position).getShowTime());
		holder.mOrderCinema.setText(mListData.get(position).getCinemaName());
		// The prefix is always present; an order status other than 1, 2 or 3 matches no case and
		// leaves only the prefix.
		String status = "";
		status += "订单状态:";
		switch (mListData.get(position).getOrderStatus()) {
//		1-待支付 2-已支付 3-已出票
		case 1:
			status+="待支付";
			break;
		case 2:
			status+="已支付";
			break;
		case 3:
			status+="已出票";
			break;
		}
		holder.mOrderPaystaus.setText(status);
			
		return convertView;
	}
	
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener{
        private String url;
        private ImageView imageView;
        
        public ImageLoadStartListener(String url, ImageView imageView){
            this.url = url;
            this.imageView = imageView;
        }
 
        @Override
        public void imageLoaded(Drawable imageBitmap) {
        	// The view may already be showing another order because of recycling; the late image
        	// is applied only if the row still holds this URL.
        	if (url == null ? imageView.getTag() == null : url.equals(imageView.getTag())) {
        		imageView.setImageDrawable(imageBitmap);
        	}
        	// The image is cached under its URL even when the row has moved on, so the next bind
        	// of that order finds it in the map.
        	mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
        }
    }
	
	/**
	 * Holds the child views of one inflated order row so they are looked up only once.
	 */
	public static class ViewHolder {
		private ImageView mOrderPic;
		private TextView mOrderName;
		private TextView mOrderTime;
		private TextView mOrderCinema;
		private TextView mOrderPaystaus;
	}
	
}
