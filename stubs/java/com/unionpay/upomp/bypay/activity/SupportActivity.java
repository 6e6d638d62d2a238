// Stand-in for the UnionPay UPOMP plug-in's supported-cards screen (served by no registry): a plain screen holding the card list that the plug-in's task builds, with its cache dates.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SupportActivity extends Activity {
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private FrameLayout listContainer;
	private LinearLayout cardList;
	private View[] cardViews;
	private RelativeLayout.LayoutParams[] cardParams;
	private String storedDate, cachedContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(listContainer = new FrameLayout(this));
	}

	public static FrameLayout getListContainer(SupportActivity a) {
		return a.listContainer;
	}

	public static LinearLayout getCardList(SupportActivity a) {
		return a.cardList;
	}

	public static void setCardList(SupportActivity a, LinearLayout list) {
		a.cardList = list;
	}

	public static View[] getCardViews(SupportActivity a) {
		return a.cardViews;
	}

	public static void setCardViews(SupportActivity a, View[] views) {
		a.cardViews = views;
	}

	public static RelativeLayout.LayoutParams[] getCardParams(SupportActivity a) {
		return a.cardParams;
	}

	public static void setCardParams(SupportActivity a, RelativeLayout.LayoutParams[] params) {
		a.cardParams = params;
	}

	public static String getStoredDate(SupportActivity a) {
		return a.storedDate;
	}

	public static void setStoredDate(SupportActivity a, String date) {
		a.storedDate = date;
	}

	public static String getCurrentDate(SupportActivity a) {
		return a.dateFormat.format(new Date());
	}

	public static String getCachedContent(SupportActivity a) {
		return a.cachedContent;
	}

	public static void setCachedContent(SupportActivity a, String content) {
		a.cachedContent = content;
	}
}
