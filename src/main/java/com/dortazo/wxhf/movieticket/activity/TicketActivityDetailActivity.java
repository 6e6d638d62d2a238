/*
 * Shows the details of one promotion passed in through the intent as a serialized
 * ActionDetail.ResultDetail: title, date range, description, rules and a picture. onCreate must
 * set the layout before findView, and read the extra before setView fills the views; with no extra
 * the views keep their layout content. The picture comes from ImageThreadLoader: its return value
 * is shown at once, and ImageLoadStartListener sets the drawable it is handed later.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.util.ImageThreadLoader;

/**
 * 购票 -> 活动列表 -> 活动说明界面
 */
public class TicketActivityDetailActivity extends MovieBaseActivity {
	
	/**
	 * Intent extra key; the sender must put a Serializable ActionDetail.ResultDetail under it.
	 */
	public static final String RESULTDETAILOBJECT="TicketActivityDetailActivity.OBJECT";
	private ActionDetail.ResultDetail mResultDetail;
	
	private TextView   titleTextView;
	private ImageView  picImageView;
	private TextView   timeTextView;
	private TextView   contentTextView;
	private TextView   rulesTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_activity_detail);
		findView();
		initDate();
		setView();
	}
	
	/**
	 * 
	 * 方法描述 : 初始化组件
	 */
	private void findView() {
		titleTextView   = (TextView) findViewById(R.id.movie_activity_detail_title);
		picImageView    = (ImageView) findViewById(R.id.movie_activity_detail_img);
		timeTextView    = (TextView) findViewById(R.id.movie_activity_detaill_date);
		contentTextView = (TextView) findViewById(R.id.movie_activity_detailinfo);
		rulesTextView   = (TextView) findViewById(R.id.movie_activity_detailrules);
	}
	
	/**
	 * 
	 * 方法描述 : 初始化传入的数据<br>
	 * 
	 */
	private void initDate() {
		// Yields null when the extra is absent; an object of another type under this key makes the
		// cast throw ClassCastException.
		mResultDetail=(ActionDetail.ResultDetail) getIntent().getSerializableExtra(RESULTDETAILOBJECT);
	}
	
	/**
	 * 
	 * 方法描述 : 设置界面
	 * 
	 */
	private void setView(){
		if(mResultDetail!=null){
			titleTextView.setText(mResultDetail.getName());
			// Start and end are joined with "--" after the label, so start A and end B give
			// "活动起止时间: A--B".
			timeTextView.setText("活动起止时间: "+mResultDetail.getStartTime()+"--"+mResultDetail.getEndTime());
			contentTextView.setText("活动说明: \n"+mResultDetail.getContent()+"\n");
			rulesTextView.setText("活动规则: \n"+mResultDetail.getRules());
			initImage(picImageView, mResultDetail.getImage());
		}
	}
	
	/**
	 * 
	 * 方法描述 : 初始化图片
	 * 
	 * @param imageView
	 *            :要显示图片的控件
	 * @param url
	 *            :要显示图片的URL
	 */
	private void initImage(ImageView imageView, String url) {
		Drawable pic = null;
		ImageThreadLoader cl = ImageThreadLoader.getOnDiskInstance(this);
		// pic is always null here, so loadImage is always called.
		if (pic == null) {
			pic = cl.loadImage(url,new ImageLoadStartListener(url, imageView));
		}
		// A null result leaves the view without an image until the listener sets one.
		imageView.setImageDrawable(pic);
	}
	
	/** 加载图片监听类 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		ImageLoadStartListener(String url, ImageView imageView) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// Replaces whatever initImage set with the drawable the loader delivers.
			imageView.setImageDrawable(imageBitmap);
		}
	}
	

}
