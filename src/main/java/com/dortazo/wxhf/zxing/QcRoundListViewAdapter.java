/*
 * Abstract adapter for a rounded-corner grouped list. A subclass supplies the group count
 * (numberOfRowsInSection) and each group's size (numberOfSectionsInRow). setItemState walks the
 * groups in order and gives every data position a corner style from 1 to 4, stored in itemState.
 * getView maps that style to a background drawable and to the header's visibility, and takes the
 * header text from itemHeader by group index. The constructor already calls setItemState, so the
 * subclass's two methods must work before the subclass's own fields are set. notifyDataSetChanged
 * recomputes the styles before the list refreshes.
 */
package com.dortazo.wxhf.zxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圆角列表的Adapter
 */
public abstract class QcRoundListViewAdapter extends BaseAdapter {
	/* 两个文本列表数据 */
	List<Map<String, Object>> mData;
	Context mContext;
	/**
	 * Maps each position to a style code. The codes are the Integer constants below, which are
	 * compared against int values by unboxing.
	 */
	Map<Integer, Integer> itemState;

	/* 左边小标题数据，如果为null就不显示 */
	List<String> itemHeader;
	/* 显示第1个文本控件的键值 */
	public static final String ROUND_TEXT_1 = "text1";
	/* 显示第2个文本控件的键值 */
	public static final String ROUND_TEXT2 = "text2";

	/* 4种控件样式 */
	final Integer TOP_CAP = 1;
	final Integer BOTTOM_CAP = 2;
	final Integer NO_CAP = 3;
	final Integer TOP_AND_BOTTOM = 4;

	public QcRoundListViewAdapter(List<Map<String, Object>> data,
			Context context, List<String> itemHeader) {
		super();
		mData = data;
		mContext = context;
		itemState = new HashMap<Integer, Integer>();
		this.itemHeader = itemHeader;
		setItemState();
	}

	@Override
	public int getCount() {
		// A null data list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map; getView reads mData directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHoder {
		TextView textView;
		TextView titleView;
		// 左边小标题
		TextView textHeader;

		RelativeLayout rel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ui_qc_result_item, null);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.textValue);
			hoder.titleView = (TextView) convertView
					.findViewById(R.id.qc_relsult_title);
			// 左边小标题文本
			hoder.textHeader = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			hoder.rel = (RelativeLayout) convertView
					.findViewById(R.id.buttom_rel);
			// 把ViewHoder存入convertView当中
			convertView.setTag(hoder);
		} else {
			// A recycled row carries its holder in its tag, so the child views are not looked up
			// again.
			hoder = (ViewHoder) convertView.getTag();
		}

		/* 设置位置样式*/
		int state = itemState.get(position);

		Map<String, Object> text_map = mData.get(position);

		// String.valueOf turns a missing key into the text "null".
		hoder.textView.setText(String.valueOf(text_map.get(ROUND_TEXT_1)));
		hoder.titleView.setText(String.valueOf(text_map.get(ROUND_TEXT2)));
		// 设置背景样式
		switch (state) {
		// The case labels 1 to 4 match TOP_CAP, BOTTOM_CAP, NO_CAP and TOP_AND_BOTTOM.
		case 1:
			// 圆上角
			hoder.rel.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 圆底角
			hoder.rel.setBackgroundResource(R.drawable.bottom_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 3:
			// 直角
			hoder.rel.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case 4:
			// 圆底上角
			hoder.rel.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			break;
		}
		// 设置文本
		// 不为null左边小标题才写上文本
		if ((itemHeader == null)) {
			hoder.textHeader.setText("");
		} else {
			// 只有分组的第一项才显示小标题文本
			// Rows past every group belong to none, so they have no header text.
			if (((state == 1) || (state == 4))
					&& getHeaderIndexForPosition(position) < numberOfRowsInSection()) {
				// Recomputes the group index to pick that group's header text.
				String text = itemHeader.get(getHeaderIndexForPosition(position));
				hoder.textHeader.setText(text);
			} else {
				hoder.textHeader.setText("");
			}
		}

		return convertView;
	}

	/* 设置每个项目的状态 */
	public void setItemState() {
		// 组数
		int totaly = numberOfRowsInSection();
		// With no groups the method returns at once, so no styles are recorded.
		if (totaly == 0) {
			return;
		}
		int num = 0;
		for (int i = 0; i < totaly; i++) {
			int sum = numberOfSectionsInRow(i);
			for (int j = 0; j < sum; j++) {
				//出界
				if (num == mData.size()) {
					break;
				}
				//只包含一个数据
				if (j == 0 && sum == 1) {
					// A one-item group is rounded on both ends. Example: group sizes [1,3] with 6
					// items give positions 0..3 the styles 4, 1, 3, 2.
					itemState.put(num++, TOP_AND_BOTTOM);
					break;
				}
				// 第一个
				if (j == 0) {
					itemState.put(num++, TOP_CAP);
				} else if (j == sum - 1) {
					// 最后一个
					itemState.put(num++, BOTTOM_CAP);
				} else {
					itemState.put(num++, NO_CAP);
				}
				System.out.println(num + "_这周");
			}
		}
		
		//最后一项没有底部圆角时改为上下圆角
		int last=itemState.get(num-1);
		//剩余项的第一项是否使用上圆角
		boolean flag=true;
		// When data ended partway through a group, its last item had no bottom cap, so it becomes
		// both-ends. Example: sizes [3] with 2 items give 1, 4. Clearing flag then keeps a
		// following leftover item from getting TOP_CAP.
		if (last == TOP_CAP || last == NO_CAP) {
			itemState.put(num-1, TOP_AND_BOTTOM);
			flag=false;
		}
		//剩余未分组的数量
		int leftSum=mData.size()-num;
		// Items past every group form one more trailing run. In the [1,3] example, positions 4 and
		// 5 get 1 and 2.
		for(int i=0;i<leftSum&& num < mData.size();i++){
			// A single leftover item gets both caps.
			if(leftSum==1){
				itemState.put(num++, TOP_AND_BOTTOM);
				break;
			}
			if(i == 0&&flag){
				itemState.put(num++, TOP_CAP);
			}else if(i==leftSum-1){
				itemState.put(num++, BOTTOM_CAP);
			}else{
				itemState.put(num++, NO_CAP);
			}
			System.out.println(num+"_这周");
		}
	
	}

	/**
	 * 返回组数
	 */
	public abstract int numberOfRowsInSection();

	/**
	 * 返回当前组包含的项数
	 */
	public abstract int numberOfSectionsInRow(int row);

	/**
	 * 根据位置返回该位置所在组的小标题索引
	 */
	private int getHeaderIndexForPosition(int pos) {
		// 计算有多少组
		int groupNum = numberOfRowsInSection();

		// Adds up group sizes until the total passes pos. Example: with sizes [1,3], pos 2 reaches
		// 4 in group 1.
		int sum = 0;
		for (int i = 0; i < groupNum; i++) {
			sum += numberOfSectionsInRow(i);
			if (sum > pos) {
				return i;
			}
		}
		// Returned when pos lies beyond every group; it is one past the last group index, and
		// getView shows no header for it.
		return groupNum;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void notifyDataSetChanged() {
		// 计算改变之后的四种状态
		setItemState();
		// Styles are rebuilt first, so the redraw reads the new layout.
		super.notifyDataSetChanged();
	}

}
