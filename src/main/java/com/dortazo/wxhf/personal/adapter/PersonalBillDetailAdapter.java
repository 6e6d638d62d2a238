/*
 * Shows an order statement in sections, one per order group returned by
 * PersonalOrderStatementModel.getOrders(), each listing that group's OrderDetail rows. Headers
 * give the group's category share, purchase count and expense. Rows show an icon and a coloured
 * status chosen from numeric source and status codes. Every bind reads straight from the model, so
 * the adapter keeps no data of its own.
 */
package com.dortazo.wxhf.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.model.PersonalOrderStatementModel;
import com.dortazo.wxhf.personal.wiget.SectionAdapter;

public class PersonalBillDetailAdapter extends SectionAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private PersonalOrderStatementModel mStatementModel;

	public PersonalBillDetailAdapter(Context context,
			PersonalOrderStatementModel model) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mStatementModel = model;
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0, so ids don't tell rows apart.
		return 0L;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int numberOfSections() {
		// A null model gives zero sections; the other methods read the model without a null check
		// once a section exists.
		return mStatementModel == null ? 0 : mStatementModel.getOrders().size();
	}

	@Override
	public int numberOfRows(int section) {
		// A group whose detail list is null counts as zero rows.
		return mStatementModel.getOrders().get(section).getList() == null ? 0
				: mStatementModel.getOrders().get(section).getList().size();
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return section % 2;
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Returns the OrderDetail that getRowView casts back, so each list must hold that type.
		return mStatementModel.getOrders().get(section).getList().get(row);
	}

	@Override
	public View getRowView(final int section, final int row, View convertView,
			ViewGroup parent) {
		ChildViewHolder mInViewHolder;
		if (convertView == null) {
			mInViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.personal_bill_item, null);
			mInViewHolder.tv_personal_item_imageview_flag = (ImageView) convertView
					.findViewById(R.id.personal_item_imageview_flag);
			mInViewHolder.tv_personal_item_name = (TextView) convertView
					.findViewById(R.id.personal_item_name);
			mInViewHolder.tv_personal_item_time = (TextView) convertView
					.findViewById(R.id.personal_item_time);
			mInViewHolder.tv_personal_item_money = (TextView) convertView
					.findViewById(R.id.personal_item_money);
			mInViewHolder.tv_personal_item_status = (TextView) convertView
					.findViewById(R.id.personal_item_status);
			convertView.setTag(mInViewHolder);
		} else {
			mInViewHolder = (ChildViewHolder) convertView.getTag();
		}
		final PersonalOrderStatementModel.OrderDetail mOrderDetail = (PersonalOrderStatementModel.OrderDetail) getRowItem(
				section, row);
		// 当前类型：1：电影；2：其他票类
		switch (Integer.parseInt(mOrderDetail.getSource())) {
		case 1:
			// 电影
			mInViewHolder.tv_personal_item_imageview_flag
					.setImageResource(R.drawable.personal_bill_movie);
			switch (Integer.parseInt(mOrderDetail.getStatus())) {
			case 1:
				mInViewHolder.tv_personal_item_status.setText("待支付");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.gray));
				break;
			case 3:
				mInViewHolder.tv_personal_item_status.setText("已出票");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.gray));
				break;
			// Unknown status codes clear the status text so a recycled row does not keep the
			// previous order's status.
			default:
				mInViewHolder.tv_personal_item_status.setText("");
				break;
			}
			break;
		case 2:
			mInViewHolder.tv_personal_item_imageview_flag
					.setImageResource(R.drawable.personal_bill_ticket);
			switch (Integer.parseInt(mOrderDetail.getStatus())) {
			// Ticket orders use their own codes: 0 is awaiting payment in light red, while 2 and 4
			// are gray.
			case 0:
				mInViewHolder.tv_personal_item_status.setText("等待付款");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.gray));
				break;
			case 4:
				mInViewHolder.tv_personal_item_status.setText("已取票");
				mInViewHolder.tv_personal_item_status.setTextColor(mContext
						.getResources().getColor(R.color.gray));
				break;
			default:
				mInViewHolder.tv_personal_item_status.setText("");
				break;
			}
			break;
		}

		mInViewHolder.tv_personal_item_name.setText(mOrderDetail
				.getOrder_title());
		mInViewHolder.tv_personal_item_time.setText(mOrderDetail.getTime());
		mInViewHolder.tv_personal_item_money.setText(mOrderDetail
				.getOrder_amount());
		// Row backgrounds alternate by row index within the section, starting with light_divid at
		// row 0.
		if (row % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_divid));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.dark_divid));
		}
		return convertView;
	}

	/**
	 * Caches the three text views of a header view, kept in its tag for reuse.
	 */
	static class ParentViewHolder {
		TextView bill_detail_name;
		TextView bill_detail_num;
		TextView bill_detail_price;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ParentViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ParentViewHolder();
			convertView = mInflater.inflate(
					R.layout.personal_billdetail_headview_item, null);
			mViewHolder.bill_detail_name = (TextView) convertView
					.findViewById(R.id.personal_billdetail__name);
			mViewHolder.bill_detail_num = (TextView) convertView
					.findViewById(R.id.personal_billdetail__number);
			mViewHolder.bill_detail_price = (TextView) convertView
					.findViewById(R.id.personal_billdetail__price);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ParentViewHolder) convertView.getTag();
		}
		PersonalOrderStatementModel.Order order = mStatementModel.getOrders()
				.get(section);
		// Order type 1 is labelled with the movie share, computed as 100 minus the coach
		// percentage; any other type shows the coach percentage itself. A percentage of 30 gives
		// headers reading 70% and 30%.
		if (order.getOrderType() == 1) {
			mViewHolder.bill_detail_name.setText("电影："
					+ (100 - mStatementModel.getCoachPrecent()) + "%");
		}else{
			mViewHolder.bill_detail_name.setText("汽车票："
					+ mStatementModel.getCoachPrecent() + "%");
		}
		// Count and expense are shown as the order returns them, with fixed suffixes appended.
		mViewHolder.bill_detail_num
				.setText(order.getCt() + "笔消费");
		mViewHolder.bill_detail_price.setText("支出：" + order.getExpense() + "元");
		return convertView;
	}

	/**
	 * Row holder with the same views as InViewHolder, used only by this adapter's getRowView.
	 */
	class ChildViewHolder {
		public ImageView tv_personal_item_imageview_flag;
		public TextView tv_personal_item_name;
		public TextView tv_personal_item_time;
		public TextView tv_personal_item_money;
		public TextView tv_personal_item_status;
	}
}
