/*
 * Shows one notice passed as a serialized NoticeItemModel: its title in the title bar, its date in
 * a text view, and its detail loaded into a WebView as a URL.
 */
package com.dortazo.wxhf.water;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.water.model.NoticeItemModel;

public class NoticeDetailedActivity extends BaseActivity
{
	/**
	 * Intent extra key that callers must use when putting the NoticeItemModel.
	 */
	public static final String	BUNDLE_KEY	= "NoticeDetailedActivity.key";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setInitLayout(R.layout.water_powercutcontent);
		
		this.setSecondLayout();
		NoticeItemModel item = (NoticeItemModel)this.getIntent().getSerializableExtra(BUNDLE_KEY);
		this.setTitle(item.getTitle());
		
		TextView title = (TextView)this.findViewById(R.id.water_gs_title);
		WebView webview = (WebView)this.findViewById(R.id.water_gs_web);
		title.setText("日期:"+item.getDate());
		
		// getDetail() is passed to loadUrl, so it must hold an address and not raw HTML.
		webview.loadUrl(item.getDetail());
	}
}
