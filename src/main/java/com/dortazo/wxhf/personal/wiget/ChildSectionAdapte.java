/*
 * Feeds a sectioned list of bill entries. Each section header shows one
 * PersonalPerMonthMoneyModel's title, income and expense, and its rows come from the detail list
 * that mLevelTwoItme maps to the section's key in timeList. The three collections are kept by
 * reference and must line up by index: section i uses mLevelOneItem.get(i) and timeList.get(i).
 * Long-pressing a row opens a confirm dialog. Confirming stores the row's id in billId and runs
 * DeleteOrderTask, which calls RestService.deleteBill. On a zero error code with no message, the
 * row is removed and the list is refreshed.
 */
package com.dortazo.wxhf.personal.wiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.PersonalOrderDetailModel;
import com.dortazo.wxhf.personal.model.PersonalPerMonthMoneyModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** 分组的适配器*/
public class ChildSectionAdapte extends SectionAdapter {
	// 加载布局
	private LayoutInflater mInflater;
	// 定义二级title的集合
	private List<PersonalPerMonthMoneyModel> mLevelOneItem = new LinkedList<PersonalPerMonthMoneyModel>();
	// 定义二级条目，由时间和值确定
	private Map<String, List<PersonalOrderDetailModel>> mLevelTwoItme = new HashMap<String, List<PersonalOrderDetailModel>>();
	// 二级tilte的時間
	private List<String> timeList = new LinkedList<String>();
	private Context context;
	/**
	 * Written by DeleteOrderTask.getData and read by the first callback in deleteOrder.
	 */
	private BaseModel deleteRespose;
	/**
	 * Id of the row chosen for deletion, set in the confirm handler so that the task's getData can
	 * read it.
	 */
	private String billId;

	public ChildSectionAdapte(Context context,
			List<PersonalPerMonthMoneyModel> mLevelOneItem,
			List<String> timeList,
			Map<String, List<PersonalOrderDetailModel>> mLevelTwoItme) {
		// The field initializers' empty collections are replaced by the caller's references, so
		// later changes the caller makes to these lists and this map show up here.
		this.mLevelOneItem = mLevelOneItem;
		this.timeList = timeList;
		this.context = context;
		this.mLevelTwoItme = mLevelTwoItme;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int numberOfSections() {
		// The section count follows mLevelOneItem, so timeList needs an entry for every section
		// index.
		return mLevelOneItem.size();

	}

	@Override
	public int numberOfRows(int section) {
		// Rows are looked up by the section's timeList key, and the map needs a list for every
		// such key.
		return mLevelTwoItme.get(timeList.get(section)).size();

	}

	@Override
	public Object getRowItem(int section, int row) {
		// Rows are built straight from mLevelTwoItme in getRowView, so no row object is offered
		// here.
		return null;

	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;

	}

	@Override
	public View getRowView(final int section, final int row, View view,
			ViewGroup parent) {
		final InViewHolder mInViewHolder;

		// Child views are inflated and looked up only for new rows; recycled views carry their
		// holder in the tag.
		if (view == null) {
			mInViewHolder = new InViewHolder();
			view = mInflater.inflate(R.layout.personal_bill_item, null);

			mInViewHolder.tv_personal_item_imageview_flag = (ImageView) view
					.findViewById(R.id.personal_item_imageview_flag);
			mInViewHolder.tv_personal_item_name = (TextView) view
					.findViewById(R.id.personal_item_name);

			mInViewHolder.tv_personal_item_time = (TextView) view
					.findViewById(R.id.personal_item_time);

			mInViewHolder.tv_personal_item_money = (TextView) view
					.findViewById(R.id.personal_item_money);

			mInViewHolder.tv_personal_item_status = (TextView) view
					.findViewById(R.id.personal_item_status);

			view.setTag(mInViewHolder);
		} else {
			mInViewHolder = (InViewHolder) view.getTag();
		}

		// 设置显示内容
		switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
				.get(row).getSource())) {
		// Source and status are strings parsed to int, and a non-numeric value throws
		// NumberFormatException. Source 1 gets the movie icon, 2 the ticket icon and 99 the money
		// icon; any other source sets neither icon nor status.
		case 1:
			mInViewHolder.tv_personal_item_imageview_flag
					.setImageResource(R.drawable.personal_bill_movie);
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			// Movie status codes: 1 is pending payment in light red, while 2 (paid) and 3 (ticket
			// issued) are gray.
			case 1:
				mInViewHolder.tv_personal_item_status.setText("待支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.gray));
				break;
			case 3:
				mInViewHolder.tv_personal_item_status.setText("已出票");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.gray));
				break;
			}
			break;
		case 2:
			mInViewHolder.tv_personal_item_imageview_flag
					.setImageResource(R.drawable.personal_bill_ticket);
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			// Ticket entries use different codes: 0 is pending payment, 2 is paid and 4 is ticket
			// collected.
			case 0:
				mInViewHolder.tv_personal_item_status.setText("待支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.gray));
				break;
			case 4:
				mInViewHolder.tv_personal_item_status.setText("已取票");
				mInViewHolder.tv_personal_item_status.setTextColor(context
						.getResources().getColor(R.color.gray));
				break;
			}
			break;
		case 99:
			mInViewHolder.tv_personal_item_imageview_flag
					.setImageResource(R.drawable.personal_bill_money);
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			// Money entries set only the text, 0 for failed and 1 for succeeded, without changing
			// the text color.
			case 0:
				mInViewHolder.tv_personal_item_status.setText("交易失败");
				break;
			case 1:
				mInViewHolder.tv_personal_item_status.setText("交易成功");
				break;
			}
			break;
		}

		// Name, time and amount are set for every row, whatever its source.
		mInViewHolder.tv_personal_item_name.setText(mLevelTwoItme.get(
				timeList.get(section)).get(row).getOrder_title());
		mInViewHolder.tv_personal_item_time.setText(mLevelTwoItme.get(
				timeList.get(section)).get(row).getTime());
		mInViewHolder.tv_personal_item_money.setText(mLevelTwoItme.get(
				timeList.get(section)).get(row).getOrder_amount());

		// 设置条目的长安事件
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog is built on each long press, using the section and row captured when
				// this view was last bound.
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("提示");
				alert.setMessage("确定要删除此条收藏吗?");
				alert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The id is read at confirm time, and deleteOrder reaches it
								// through the billId field.
								billId = mLevelTwoItme.get(timeList.get(section))
										.get(row).getId();
								deleteOrder(section, row);
							}
						});
				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				alert.show();
				// Returning false leaves the long press unconsumed, so the view's other long-click
				// handling can still run.
				return false;
			}
		});
		return view;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		// Headers report two view types that alternate by section parity, though both inflate the
		// same layout.
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// Even sections give 0 and odd sections give 1; for example, section 3 gives 1.
		return section % 2;
	}

	@Override
	public View getSectionHeaderView(int section, View view, ViewGroup parent) {
		 ViewHolder mViewHolder;	
		// Uses the same holder pattern as getRowView.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.personal_bill_headview_item, null);
			mViewHolder.tv_timeDate = (TextView) view
					.findViewById(R.id.personal_head_item_timedate);
			mViewHolder.tv_incomeMoney = (TextView) view
					.findViewById(R.id.personal_head_item_incomemoney);
			mViewHolder.tv_outComeMoney = (TextView) view
					.findViewById(R.id.personal_head_item_outmoney);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// Header text comes straight from the section's month model.
		mViewHolder.tv_timeDate.setText(mLevelOneItem.get(section).getTitle());
		mViewHolder.tv_incomeMoney.setText(mLevelOneItem.get(section).getIncome());
		mViewHolder.tv_outComeMoney.setText(mLevelOneItem.get(section).getExpense());
		return view;
	}

	/** 删除订单*/
	private void deleteOrder(final int position, final int row) {
		// The string is passed to BaseTask as its pre-dialog message.
		DeleteOrderTask mDeleteOrderTask = new DeleteOrderTask("订单删除中...",
				context);
		// execute takes two Runnables. The first reads deleteRespose, which only getData fills, so
		// it depends on getData having run first; the second is empty.
		mDeleteOrderTask.execute(new Runnable() {

			@Override
			public void run() {
				// Success needs error code "0" and an empty message. A non-empty message is shown
				// as a toast even with code 0, and the row stays.
				if (deleteRespose.getErrorCode().equals("0")) {
					if (TextUtils.isEmpty(deleteRespose.getErrorMsg())) {
						// The row is removed from the caller's list in place before
						// notifyDataSetChanged redraws. position and row are the indices captured
						// when the dialog was built.
						mLevelTwoItme.get(timeList.get(position)).remove(
								row);
						notifyDataSetChanged();
						Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, deleteRespose.getErrorMsg(),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	class DeleteOrderTask extends BaseTask {

		public DeleteOrderTask(Context context) {
			super(context);
		}

		public DeleteOrderTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public void onStateError(String resString) {
		}

		@Override
		public String getData() throws Exception {
			// Sends the delete for the billId set in the confirm handler and stores the reply in
			// the outer field; it returns null rather than a response string.
			deleteRespose = RestService.deleteBill(billId);
			return null;
		}
	}
}
