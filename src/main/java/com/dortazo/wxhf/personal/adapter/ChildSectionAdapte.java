/*
 * Shows a month-by-month bill list. Each section is a month summary from mLevelOneItem, and its
 * rows are the orders that mLevelTwoItme holds under the key at the same index in timeList, so the
 * three collections must stay aligned by index. Row views pick an icon and a coloured status from
 * the order's numeric source and status codes. A tap passes the order to the caller's Handler. A
 * long press asks for confirmation and runs DeleteOrderTask, whose callback adjusts the month
 * totals, removes the row (and the section if it is now empty), then reports to the Handler.
 */
package com.dortazo.wxhf.personal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dortazo.wxhf.personal.wiget.SectionAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sections报表adapte
 */
public class ChildSectionAdapte extends SectionAdapter {
	/** 第一级 */
	private List<PersonalPerMonthMoneyModel> mLevelOneItem = new LinkedList<PersonalPerMonthMoneyModel>();
	/** 第一级的keyList */
	private List<String> timeList = new LinkedList<String>();
	/** 第二级 */
	private Map<String, List<PersonalOrderDetailModel>> mLevelTwoItme = new HashMap<String, List<PersonalOrderDetailModel>>();
	private LayoutInflater mInflater;
	private Handler mHandler;
	private Context context;
	/**
	 * Filled by DeleteOrderTask.getData with the server reply and read afterwards by the result
	 * callback in deleteOrder.
	 */
	private BaseModel deleteRespose;
	/**
	 * Set from the chosen row just before deleteOrder so getData knows which bill to delete;
	 * source is later sent to the Handler under the "position" bundle key.
	 */
	private String billId;
	private String source;

	public ChildSectionAdapte(Context context,
			List<PersonalPerMonthMoneyModel> mLevelOneItem,
			List<String> timeList,
			Map<String, List<PersonalOrderDetailModel>> mLevelTwoItme,
			Handler mHandler) {
		// The three collections are kept as references, not copies, so removals done after a
		// delete are seen by the caller that passed them in; null arguments replace the empty
		// defaults.
		this.mLevelOneItem = mLevelOneItem;
		this.timeList = timeList;
		this.context = context;
		this.mLevelTwoItme = mLevelTwoItme;
		this.mHandler = mHandler;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int numberOfSections() {
		return mLevelOneItem.size();
	}

	@Override
	public int numberOfRows(int section) {
		// A null map or key list, or a month key with no list, counts as zero rows; section must
		// still be a valid index into timeList.
		if (mLevelTwoItme != null && timeList != null
				&& mLevelTwoItme.get(timeList.get(section)) != null) {
			return mLevelTwoItme.get(timeList.get(section)).size();
		}
		return 0;
	}

	@Override
	public Object getRowItem(int section, int row) {
		return null;
	}

	@Override
	public View getRowView(final int section, final int row, View convertView,
			ViewGroup parent) {
		// Reuses the holder stored in a recycled view's tag, inflating and looking up the child
		// views only when no view is given.
		InViewHolder mInViewHolder;
		if (convertView == null) {
			mInViewHolder = new InViewHolder();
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
			mInViewHolder = (InViewHolder) convertView.getTag();
		}
		// The order is found through the month key at the same index in timeList; source and
		// status go through Integer.parseInt, so a non-numeric value throws NumberFormatException
		// while the row is drawn.
		final PersonalOrderDetailModel model = mLevelTwoItme
				.get(timeList.get(section)).get(row);
		// 当前类型：电影类型=1 其他票类=2 充值=99
		switch (Integer
				.parseInt(model.getSource())) {
		case 1:
			//电影
			mInViewHolder.tv_personal_item_imageview_flag.setImageResource(R.drawable.personal_bill_movie);
			// For movie orders, status 1 is the unpaid state shown in light red, while 2 and 3 are
			// shown in gray.
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			case 1:
				mInViewHolder.tv_personal_item_status.setText("待支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			case 3:
				mInViewHolder.tv_personal_item_status.setText("已出票");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			}
			break;
		case 2:
			//其他
			mInViewHolder.tv_personal_item_imageview_flag.setImageResource(R.drawable.personal_bill_ticket);
			// Other ticket orders use a different code set: 0 is the unpaid state in light red,
			// while 2 and 4 are gray.
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			case 0:
				mInViewHolder.tv_personal_item_status.setText("待支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.light_red));
				break;
			case 2:
				mInViewHolder.tv_personal_item_status.setText("已支付");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			case 4:
				mInViewHolder.tv_personal_item_status.setText("已取票");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			}
			break;
		case 99:
			//充值
			mInViewHolder.tv_personal_item_imageview_flag.setImageResource(R.drawable.personal_bill_money);
			// Top-up rows show codes 0 and 1 in gray, as a failed or a successful transaction.
			switch (Integer.parseInt(mLevelTwoItme.get(timeList.get(section))
					.get(row).getStatus())) {
			case 0:
				mInViewHolder.tv_personal_item_status.setText("交易失败");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			case 1:
				mInViewHolder.tv_personal_item_status.setText("交易成功");
				mInViewHolder.tv_personal_item_status.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			}
			break;
		// Unknown source codes set neither the icon nor the status text.
		default:
			break;
		}

		mInViewHolder.tv_personal_item_name.setText(mLevelTwoItme.get(timeList.get(section)).get(row).getOrder_title());
		mInViewHolder.tv_personal_item_time.setText(mLevelTwoItme.get(timeList.get(section)).get(row).getTime());
		mInViewHolder.tv_personal_item_money.setText(mLevelTwoItme.get(timeList.get(section)).get(row).getOrder_amount());
		
		// Each bind attaches new listeners that capture this section and row, so a recycled view
		// always acts on the order it currently shows.
		convertView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("提示");
				alert.setMessage("确定要删除此条账单吗?");
				alert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Id and source are copied into fields because
								// DeleteOrderTask.getData reads billId from the adapter instead of
								// taking a parameter.
								billId = mLevelTwoItme.get(timeList.get(section)).get(row).getId();
								source = mLevelTwoItme.get(timeList.get(section)).get(row).getSource();
								deleteOrder(section,row);
							}
						});
				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.show();
				// Returning true consumes the long press so the click listener does not also
				// fire after the dialog opens.
				return true;
			}
			
		});
		
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A click sends what = 3 to the caller's Handler, with the order model itself as
				// obj.
				Message msg = new Message();
				msg.obj = model;
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		});
		// Backgrounds alternate by row index within a section: rows 0, 2, … get light_divid and
		// rows 1, 3, … get dark_divid, restarting at each section.
		if(row%2==0){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.light_divid));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.dark_divid));
		}
		return convertView;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// Even sections report header type 0 and odd ones type 1, matching the count of 2 above,
		// although both bind the same layout.
		return section % 2;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.personal_bill_headview_item, null);
			mViewHolder.tv_timeDate = (TextView) convertView
					.findViewById(R.id.personal_head_item_timedate);
			mViewHolder.tv_incomeMoney = (TextView) convertView
					.findViewById(R.id.personal_head_item_incomemoney);
			mViewHolder.tv_outComeMoney = (TextView) convertView
					.findViewById(R.id.personal_head_item_outmoney);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Totals are shown as stored strings; deleteOrder rewrites them, so the next bind shows
		// the updated numbers.
		mViewHolder.tv_timeDate.setText(mLevelOneItem.get(section).getTitle());
		mViewHolder.tv_incomeMoney.setText(mLevelOneItem.get(section).getIncome());
		mViewHolder.tv_outComeMoney.setText(mLevelOneItem.get(section).getExpense());
		return convertView;
	}

	/**
	 * Runs the delete request and, in the first Runnable passed to BaseTask.execute, applies the
	 * outcome from deleteRespose; the caller must set billId and source beforehand.
	 */
	private void deleteOrder(final int section, final int row){
		DeleteOrderTask mDeleteOrderTask = new DeleteOrderTask("订单删除中...",
				context);
		mDeleteOrderTask.execute(new Runnable[] { new Runnable() {

			@Override
			public void run() {
				// Success needs error code "0" and an empty message. Code "0" with a message shows
				// that message and changes nothing, and any other code shows a generic failure
				// toast.
				if (deleteRespose.getErrorCode().equals("0")) {
					if (TextUtils.isEmpty(deleteRespose.getErrorMsg())) {
						// 获得子订单金额
						String sOneOrderWorth = mLevelTwoItme.get(timeList.get(section)).get(row).getOrder_amount();
						// A positive amount is taken off the month's income and any other amount
						// off its expense, with the result stored as a float string: income "100"
						// and an order of "30" give "70.0". Both strings must parse as floats.
						float oneOrderWorth = Float.parseFloat(sOneOrderWorth);

						if (oneOrderWorth > 0) {
							mLevelOneItem.get(section).setIncome(String.valueOf(Float.parseFloat(mLevelOneItem.get(section).getIncome())-oneOrderWorth));
						}else{
							mLevelOneItem.get(section).setExpense(String.valueOf(Float.parseFloat(mLevelOneItem.get(section).getExpense())-oneOrderWorth));
						}
						// The amount is read before this removal because afterwards row points at
						// the next order or past the end.
						mLevelTwoItme.get(timeList.get(section)).remove(row);
						// 判断是否还有销售流水
						boolean isEmpty = true;
						// isEmpty stays true only if every month key has no orders left; each key
						// in timeList must map to a non-null list.
						for (String s : timeList) {
							if (mLevelTwoItme.get(s).size() != 0)
								isEmpty = false;
						}

						// 移除section
						if (mLevelTwoItme.get(timeList.get(section)).size() == 0) {
							mLevelOneItem.remove(section);
							mLevelTwoItme.remove(timeList.get(section));
							timeList.remove(section);
						}
						notifyDataSetChanged();
						
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("position", source);
						msg.setData(bundle);
						// The Handler gets what = 1 when no month has orders left and what = 2
						// otherwise.
						if (isEmpty) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						mHandler.sendMessage(msg);
						Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, deleteRespose.getErrorMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		} });
	
	}
	
	class DeleteOrderTask extends BaseTask {

		public DeleteOrderTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public DeleteOrderTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Makes the REST call and stores its reply in deleteRespose for deleteOrder's
			// callback; the returned string is always null.
			deleteRespose = RestService.deleteBill(billId);
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}

	}

}
