/*
 * Supplies a fixed set of fifteen main-page grid tiles, each pairing a label from itemName with a
 * drawable from itemImage[0] at the same index. getCount comes from itemName, so both arrays must
 * keep the same length and order.
 */
package com.dortazo.wxhf.mainPage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;

public class MainPageDateAdapter extends BaseAdapter {
	private Context context;
	private TextView txtAge;		
	private LinearLayout mLayout;
	private ImageView imageView;

	/**
	 * Only row 0 is read; its entries line up one-to-one with itemName, e.g. index 2 pairs "天气"
	 * with main_page_tianqi.
	 */
	int[][] itemImage={
			{
				R.drawable.main_page_zixun,
				R.drawable.main_page_huodong,
				R.drawable.main_page_tianqi,
				R.drawable.main_page_baoliao,
				R.drawable.main_page_weizhang,
				R.drawable.main_page_busticket,
				R.drawable.main_page_movie,
				R.drawable.main_page_bus,
				R.drawable.main_page_ele,
				R.drawable.main_page_water,
				R.drawable.main_page_gas,
				R.drawable.main_page_youxi,
				R.drawable.main_page_weibo,
				R.drawable.main_page_erwei,
				R.drawable.main_page_setting,
			}
		};
	String[] itemName = {"资讯","活动","天气","爆料社区","违章查询","汽车票","看电影","公交","电费","水务","燃气","玩游戏","微博圈","二维码","设置"};
	
	public MainPageDateAdapter(Context mContext){
		this.context = mContext;
	}
	
	public int getCount() {
		return itemName.length;
	}

	
	public Object getItem(int position) {
		return itemName[position];
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Inflates a fresh view on every call without reusing convertView, sets the label in black and
	 * uses the icon as the view's background. The fields it fills always describe only the last
	 * view built.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ui_main_page_grid_item, null);
		txtAge = (TextView) view.findViewById(R.id.txt_userAge);
		mLayout=(LinearLayout)view.findViewById(R.id.g_one);
		txtAge.setText(itemName[position]);
		txtAge.setTextColor(Color.BLACK);
		imageView = (ImageView)view.findViewById(R.id.imageView_ItemImage);		
		// Reads the icon from the same position as the label, so a name added without a matching
		// drawable throws ArrayIndexOutOfBoundsException.
		imageView.setBackgroundResource(itemImage[0][position]);
		return view;
	}

}
