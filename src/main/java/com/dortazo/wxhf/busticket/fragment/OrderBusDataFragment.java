/*
 * Shows the order form for a bus schedule already picked and stored in shared preferences, and
 * sends the order. Passenger details come from the selected contact, or, for an order that already
 * holds a ticket, from the order itself; in that second case every input is locked and the screen
 * is view-only. The ticket count lives in currCount and changes through plus/minus buttons or the
 * typed field, kept between 1 and the remaining seats, while bindingTicketCount redraws the count,
 * the total and the button states. Submitting copies the form into the shared order and runs
 * CommetTask, whose getData fills submitorder for the result runnable in StartTask.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.data.BusOrderEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.utils.SharedPreferencesUtil;
import com.dortazo.wxhf.busticket.webservices.OrderServer;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.StaticMethod;

public class OrderBusDataFragment extends BaseContentFragment {

	/**
	 * Shared order object from the action data; the count, passenger details and returned ticket
	 * are written back to it so the screens reached by actions 1006 and 1007 can read them.
	 */
	private BusOrderEntity currentOrder;

	private EditText name;
	private EditText personId;
	private EditText phoneNumber;
	private TextView ticketCount;
	private Button submit;
	private EditText ticketCountChoice;

	private TextView totalPrice;
	private SharedPreferences userInfo;
	private BaseDataModel<SubmitOrderModel> submitorder;

	private ImageView plus;
	private ImageView minus;
	/**
	 * Ticket count; the handlers keep it between 1 and leaveSeat, and onActivityCreated replaces
	 * the default 1 with the order's stored count.
	 */
	private int currCount = 1;
	private String mReachstationcode;
	private String mReachstation;
	private float mFullPirce;
	private String mSchedulecode;
	private String mDepartdate;

	/**
	 * Remaining seats read from "remainseats"; with the default 0, plus is disabled and any typed
	 * count above 0 is rejected.
	 */
	private int leaveSeat = 0;

	private String fromCode;
	private String fromAd;
	private boolean isTimeOut = false;
	private String startcity;

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_online_order_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildMenu;
	}

	@Override
	public int getRightButtonResource() {
		return R.drawable.bus_tickets_submitorder_btnshare;
	}

	@Override
	public int getRightActionKey() {
		return 1012;
	}

	@Override
	public boolean hideTabbar() {
		return true;
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bus_tickets_order_busdata_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		userInfo = StaticMethod.getSharedPreferences(getActivity());
		currentOrder = actionListener.getActionData().getBusDataOrder();
		leaveSeat = userInfo.getInt("remainseats", 0);
		startcity = userInfo.getString("beginstation", "合肥总站");
		name = (EditText) getActivity().findViewById(R.id.bus_tickets_name);
		personId = (EditText) getActivity().findViewById(R.id.bus_tickets_personid);
		phoneNumber = (EditText) getActivity().findViewById(R.id.bus_tickets_phone);
		Button contact = (Button) getActivity().findViewById(R.id.bus_tickets_contact);
		// Reads the same preferences as above and reuses them for the departure-station id and
		// name.
		userInfo = StaticMethod.getSharedPreferences(getActivity());
		fromCode = userInfo.getString("btcid", null);
		fromAd = userInfo.getString("btcname", null);
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the count before leaving for the contact screen lets it be restored when
				// this fragment is rebuilt.
				currentOrder.setTicketCount(currCount);
				actionListener.doAction(1006);
			}
		});

		ticketCount = (TextView) getActivity().findViewById(R.id.bus_tickets_count);
		ticketCountChoice = (EditText) getActivity().findViewById(R.id.bus_tickets_choice);
		ticketCountChoice.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("tickets", "onchanged-" + s + "start:" + (start) + "count:" + count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("tickets", "afterchanged-" + s + "start:");
				// An empty field is ignored, so clearing it leaves currCount unchanged until a
				// number is typed.
				if (s.length() > 0) {
					try {
						int seat = Integer.parseInt(s.toString());
						// This check stops a loop: rewriting the text below fires the watcher
						// again with the same number, which then does nothing. Example with
						// currCount 2 and leaveSeat 5: typing 7 resets the text to 2, that reentry
						// sees 2 equal to 2 and returns, and the alert shows.
						if (seat != currCount) {
							if (seat < 1) {
								ticketCountChoice.setText(String.valueOf(currCount));
								ticketCountChoice.clearFocus();
								actionListener.showAlert("信息确认", "对不起，票数不能小于1张，谢谢");
							} else if (seat > leaveSeat) {
								ticketCountChoice.setText(String.valueOf(currCount));
								ticketCountChoice.clearFocus();
								actionListener.showAlert("信息确认", "对不起，当前车次余票数已不足，谢谢");
							} else {
								currCount = seat;
								// Passes false so the field the user is typing in is not
								// overwritten.
								bindingTicketCount(false);
							}
						}
					} catch (Exception ex) {
						// A number that does not parse, such as one too large for an int, is only
						// logged and the count stays as it was.
						Log.d("tickets", ex.getLocalizedMessage(), ex);
					}
				}
			}
		});

		totalPrice = (TextView) getActivity().findViewById(R.id.bus_tickets_totalprice);
		SubmitOrderModel currentTicket = currentOrder.getBusTicket();
		// A new order is prefilled from the selected contact; an order that has a ticket shows its
		// saved details and locks the contact and count inputs.
		if (currentTicket == null) {
			ContactEntity selectedContact = actionListener.getActionData().getContact();
			if (selectedContact != null) {
				personId.setText(selectedContact.getPersonId());
				name.setText(selectedContact.getName());
				phoneNumber.setText(selectedContact.getPhoneNubmer());
			}
		} else {
			personId.setText(currentOrder.getIdNumber());
			name.setText(currentOrder.getUserName());
			phoneNumber.setText(currentOrder.getPhoneNumber());
			contact.setEnabled(false);
			ticketCountChoice.setEnabled(false);
		}
		// The three fields are never editable here; only choosing a contact changes them.
		personId.setEnabled(false);
		name.setEnabled(false);
		phoneNumber.setEnabled(false);

		TextView busStation = (TextView) getActivity().findViewById(R.id.bus_tickets_stations);
		busStation.setText(startcity + " - " + userInfo.getString("endstation", null));
		TextView datetime = (TextView) getActivity().findViewById(R.id.bus_tickets_datetime);
		mDepartdate = userInfo.getString("departdate", null);
		String time = userInfo.getString("departtime", null);
		// Needs departdate of at least 6 characters and departtime of at least 2. The pieces are
		// joined with no separator, so the text is the stored date, two spaces, then the stored
		// time.
		datetime.setText(mDepartdate.substring(0, 4) + mDepartdate.substring(4, 6) + mDepartdate.substring(6) + "  "
				+ time.substring(0, 2) + time.substring(2));
		TextView busNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_busnumber);
		mSchedulecode = userInfo.getString("schedulecode", null);
		busNumber.setText(userInfo.getString("schedulecode", null));
		TextView price = (TextView) getActivity().findViewById(R.id.bus_tickets_price);
		// Unit price kept for the total computed in bindingTicketCount.
		mFullPirce = userInfo.getFloat("fullprice", 0);
		price.setText("￥" + userInfo.getFloat("fullprice", 0));
		mReachstationcode = userInfo.getString("reachstationcode", null);
		mReachstation = userInfo.getString("endstation", null);

		// Restores the count saved before the contact screen, overriding the default 1.
		currCount = currentOrder.getTicketCount();
		plus = (ImageView) getActivity().findViewById(R.id.bus_tickets_plus);
		minus = (ImageView) getActivity().findViewById(R.id.bus_tickets_minus);
		// Plus and minus listeners are attached only for a new order, so a ticketed order cannot
		// change its count.
		if (currentTicket == null) {
			plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example with leaveSeat 3: counts 1 and 2 step up to 3; at 3 the alert shows
					// instead.
					if (currCount >= leaveSeat) {
						actionListener.showAlert("信息确认", "对不起，当前车次余票数已不足，谢谢");
					} else {
						currCount++;
						bindingTicketCount(true);
					}
				}
			});
			minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currCount <= 1) {
						actionListener.showAlert("信息确认", "对不起，票数不能小于1张，谢谢");
					} else {
						currCount--;
						bindingTicketCount(true);
					}
				}
			});
		}
		// First draw; writing the count into the field triggers the watcher with an equal value,
		// which has no effect.
		bindingTicketCount(true);
		submit = (Button) getActivity().findViewById(R.id.bus_tickets_submit);
		if (currentTicket != null) {
			submit.setEnabled(false);
		} else {
			submit.setEnabled(true);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Name must not be empty; the ID and phone number need at least 8 characters
					// each.
					if (name.getText().length() == 0 || personId.getText().length() < 8
							|| phoneNumber.getText().length() < 8) {
						actionListener.showAlert("信息确认", "请检查姓名，证件号及电话内容及长度是否正确，谢谢！");
					} else {
						currentOrder.setUserName(name.getText().toString());
						currentOrder.setIdNumber(personId.getText().toString());
						currentOrder.setPhoneNumber(phoneNumber.getText().toString());
						currentOrder.setTicketCount(currCount);
						// Remember the passenger details for later orders
						SharedPreferencesUtil.setString(getActivity(), "username",
								currentOrder.getUserName());
						SharedPreferencesUtil.setString(getActivity(), "personid",
								currentOrder.getIdNumber());
						SharedPreferencesUtil.setString(getActivity(), "phonenumber",
								currentOrder.getPhoneNumber());
						// Blocks a second submit while the request runs; the result handler
						// enables it again only on failure.
						submit.setEnabled(false);
						StartTask();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs CommetTask with two runnables. The first reads submitorder, which getData sets, so it
	 * relies on running after getData. A null result shows a failure alert, and re-enables submit
	 * unless isTimeOut is set. A result with an error message shows that message and re-enables
	 * submit. Otherwise the ticket is stored on the order and action 1007 is taken, leaving submit
	 * disabled.
	 */
	private void StartTask() {
		CommetTask task = new CommetTask("数据加载中，请稍后...", this.getActivity());
		task.execute(new Runnable() {
			public void run() {
				actionListener.hideWaitingCursor();
				if (submitorder == null) {
					if (isTimeOut) {
						actionListener.showAlert("在线订票", "该笔订单已经超时，请返回上一个页面重新选择班次");
					} else {
						actionListener.showAlert("在线订票", "对不起，你的订票没有成功，请稍后再试。");
						submit.setEnabled(true);
					}
				} else if (!TextUtils.isEmpty(submitorder.getErrorMsg())) {
					actionListener.showAlert("在线订票", submitorder.getErrorMsg());
					submit.setEnabled(true);
				} else {
					currentOrder.setBusTicket(submitorder.getData());
					actionListener.doAction(1007);
				}
			}
		}, new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Background task that sends the order; it returns its result through the fragment's
	 * submitorder field rather than through getData's return value.
	 */
	class CommetTask extends BaseTask {
		final DoActionData data;

		public CommetTask(Context context) {
			super(context);
			data = actionListener.getActionData();
		}

		public CommetTask(String res, Context context) {
			super(res, context);
			data = actionListener.getActionData();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The waiting cursor opened here is hidden in StartTask's first runnable.
			actionListener.showWaitingCursor();
		}

		@Override
		public String getData() throws Exception {
			// Calls getContact() with no null check, so a contact must be selected. If that
			// contact has no id, the id saved under "buscontactid" is sent instead.
			String contactid = actionListener.getActionData().getContact().getId();
			if (!TextUtils.isEmpty(contactid)) {
				submitorder = OrderServer
						.getOrder(
								mReachstationcode,
								mDepartdate,
								mSchedulecode,
								String.valueOf(currCount),
								actionListener.getActionData().getContact().getId(),
								fromAd,
								fromCode,
								actionListener.getActionData().getToStationCode(),
								mReachstation);
			} else {
				submitorder = OrderServer.getOrder(mReachstationcode, mDepartdate, mSchedulecode,
						String.valueOf(currCount),
						SharedPreferencesUtil.getString(getActivity(), "buscontactid"), fromAd, fromCode,
						actionListener.getActionData().getToStationCode(), mReachstation);
			}
			// Always returns null; callers read submitorder for the result.
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * Redraws the count label and the total, which is count times unit price; for example, 3
	 * tickets at 45.0 give "￥135.0". Minus is disabled at 1 or below, and plus at leaveSeat or
	 * above. changeCount decides whether the typed field is rewritten.
	 */
	private void bindingTicketCount(boolean changeCount) {
		ticketCount.setText(String.valueOf(currCount) + "张");
		if (changeCount) {
			ticketCountChoice.setText(String.valueOf(currCount));
			ticketCountChoice.clearFocus();
		}
		totalPrice.setText("￥" + (currCount * mFullPirce));
		if (currCount <= 1)
			minus.setEnabled(false);
		else
			minus.setEnabled(true);
		if (currCount >= leaveSeat)
			plus.setEnabled(false);
		else
			plus.setEnabled(true);
	}
}
