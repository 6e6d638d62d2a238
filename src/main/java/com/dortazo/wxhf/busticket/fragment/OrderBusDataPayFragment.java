/*
 * Shows the summary of the pending bus order and submits it. onActivityCreated fills the screen
 * from the order and contact held in the shared action data and computes the total price. The
 * submit button disables itself and asks the host for action 1013. The host answers through
 * callBack. On success, callBack runs an AsyncTask whose BusPayEntity result decides between an
 * alert that re-enables submit and moving on with action 1009; on failure, callBack only
 * re-enables submit.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.data.BusPayEntity;

import java.math.BigDecimal;

public class OrderBusDataPayFragment extends BaseContentFragment implements
		DoActionListener.actionCallBackListener {

	/**
	 * Kept so that onDestroy can cancel a result task that is still running.
	 */
	private AsyncTask<Void, Void, BusPayEntity> task;
	private SubmitOrderModel currentTicket;

	private Button submit;

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_online_order_title;
	}

	@Override
	public  NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildMenu;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.bus_tickets_order_busdata_pay_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires the action data to already hold an order and a contact; both are read without
		// null checks.
		currentTicket = actionListener.getActionData().getBusDataOrder()
				.getBusTicket();
		TextView name = (TextView) getActivity().findViewById(
				R.id.bus_tickets_name);
		TextView personId = (TextView) getActivity().findViewById(
				R.id.bus_tickets_personid);
		TextView phoneNumber = (TextView) getActivity().findViewById(
				R.id.bus_tickets_phone);
		personId.setText(actionListener.getActionData().getContact().getPersonId());
		name.setText(actionListener.getActionData().getContact().getName());
		phoneNumber.setText(actionListener.getActionData().getContact()
				.getPhoneNubmer());
		TextView busStation = (TextView) getActivity().findViewById(
				R.id.bus_tickets_stations);
		busStation.setText(currentTicket.getRoutename());
		TextView datetime = (TextView) getActivity().findViewById(
				R.id.bus_tickets_datetime);
		datetime.setText(currentTicket.getDepartdate()+"  "+currentTicket.getDeparttime());
		TextView busNumber = (TextView) getActivity().findViewById(
				R.id.bus_tickets_busnumber);
		busNumber.setText(currentTicket.getSchedulecode());
		TextView price = (TextView) getActivity().findViewById(
				R.id.bus_tickets_price);
		price.setText("￥ " + currentTicket.getFullprice());
		TextView ticketCount = (TextView) getActivity().findViewById(
				R.id.bus_tickets_count);
		ticketCount.setText(currentTicket.getTicketnum()+" 张");
		TextView totlePrice = (TextView) getActivity().findViewById(
				R.id.bus_tickets_totalprice);
		// The total is multiplied in BigDecimal so the product stays exact for the displayed
		// price. For example, 12.5 per ticket times 3 tickets gives 37.5 with no binary rounding
		// residue.
		double price1 = Double.valueOf(currentTicket.getFullprice());
		double totalprice = BigDecimal.valueOf(price1).multiply(BigDecimal.valueOf(Integer.valueOf(currentTicket.getTicketnum()))).doubleValue();
		totlePrice.setText("￥  "+totalprice);
		
		submit = (Button) getActivity().findViewById(R.id.bus_tickets_submit);
		submit.setEnabled(true);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled on click so that repeated taps cannot submit twice; each failure path
				// in callBack enables it again.
				submit.setEnabled(false);
				actionListener.doAction(1013);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels a running task so that its onPostExecute does not act on this fragment after
		// destruction; onPostExecute also checks isCancelled.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void callBack(boolean isOK) {
		if (isOK) {
			Log.d("tickets", "\u93b4\u612c\u59db\u93c0\ue219\u7caf\u6d5c\ufffd");
			task = new AsyncTask<Void, Void, BusPayEntity>() {

				@Override
				protected BusPayEntity doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(BusPayEntity busPayEntity) {
					// A null result, or a result carrying an error message, shows an alert and
					// allows another submit. Only a result without an error message moves on with
					// action 1009.
					if (!isCancelled()) {
						if (busPayEntity == null) {
							Log.d("tickets", "\u93c3\u72b5\u568e\u947b\u5fd3\u7a9e\u93c8\u5d85\u59df\u9363\u3126\u75c5\u93c8\u590e\u7e51\u9365\u70c7\u7d1d\u9359\ue21d\u5158\u93c4\ue21b\u5bd5\u6d5c\ufffd");
							actionListener.showAlert("\u9366\u3127\u568e\u7481\u3222\u30a8",
									"\u7035\u901b\u7b09\u74a7\u51e4\u7d1d\u6d63\u72b5\u6b91\u93c0\ue219\u7caf\u9351\u6d2a\u654a\u6d5c\u55ed\u7d1d\u7487\u98ce\u25e2\u935a\u5ea1\u5540\u7487\u66d8\ufffd\ufffd");
							submit.setEnabled(true);
						} else {
							if (busPayEntity.getErrorMessage() != null) {
								Log.d("tickets", "\u93c3\u72b5\u568e\u947b\u5fd3\u7a9e\u93c8\u5d85\u59df\u9363\u3128\u7e51\u9365\u70ba\u654a\u7487\ue224\u7d1d\u7481\u3220\u5d1f\u6dc7\u2103\u4f05\u5a0c\u2103\u6e41\u5bf0\u6940\u57cc\u6dc7\u6fc6\u74e8");
								actionListener.showAlert("\u9366\u3127\u568e\u7481\u3222\u30a8",
										busPayEntity.getErrorMessage());
								submit.setEnabled(true);
							}else{
								Log.d("tickets", "\u6769\u6d98\u53c6\u705e\u66e0\u305a\u7039\u6c2c\u5d1f\u6924\u7538\u6f70");
								actionListener.doAction(1009);
							}
						}

					}
				}

				@Override
				protected void onCancelled() {
					Log.d("tickets", "do order be canceller");
				}
			};
			task.execute();
		} else {
			Log.d("tickets", "\u93c0\ue219\u7caf\u9351\u6d2a\u68f6\u68f0\u6a39\u7c21\u951b\u5c7e\u59b8\u93b8\u5910\u656d\u7481\u5267\u7586\u9359\ue21c\u6564");
			// A failed host result only restores the button so the user can try again.
			submit.setEnabled(true);
		}
	}

}
