/*
 * Lets a logged-in user choose one passenger contact from their server-side list, or add a new
 * one, and returns the choice in the action data. onActivityCreated reads the order service and
 * user id from the action data, routes the buttons to onClick, binds the list to myContacts and
 * calls loadData. An overlay form, toggled by switchUI through the inEdit flag, adds contacts
 * through addContact. While the form is open, the list and the submit button are disabled. A row
 * tap that selects a contact clears every other one, and submit copies the selected contact into
 * the action data.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.utils.SharedPreferencesUtil;
import com.dortazo.wxhf.busticket.webservices.OrderServer;

import java.util.ArrayList;
import java.util.List;

public class OrderContactChoiceFragment extends BaseContentFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView list;
	private OrderServer orderServer;
	/**
	 * Backing list of the ArrayAdapter. Rows are added to it in place, followed by
	 * notifyDataSetChanged.
	 */
	private List<ContactEntity> myContacts;
	private OnMyContactAdapter myAdapter;
	private String userId;

	private View addLayout;
	private Button submit;
	private Button okButton;
	private EditText username;
	private EditText personId;
	private EditText phoneNumber;

	/**
	 * True while the add form is showing. Only switchUI flips it.
	 */
	private boolean inEdit = false;

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_contact_choice_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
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
				R.layout.bus_tickets_order_contact_fragment_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both values are read once here and later used by loadData and addContact in background
		// threads.
		orderServer = actionListener.getActionData().getOrderService();
		userId = actionListener.getActionData().getUserId();

		addLayout = getActivity().findViewById(
				R.id.bus_tickets_contact_add_layout);

		final Button switchButton = (Button) getActivity().findViewById(
				R.id.bus_tickets_contact_switch);
		switchButton.setOnClickListener(this);
		final Button cancelButton = (Button) getActivity().findViewById(
				R.id.bus_tickets_contact_cancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button) getActivity().findViewById(
				R.id.bus_tickets_contact_ok);
		okButton.setOnClickListener(this);

		submit = (Button) getActivity().findViewById(
				R.id.bus_tickets_contact_submit);
		submit.setOnClickListener(this);

		username = (EditText) getActivity().findViewById(
				R.id.bus_tickets_name_add);
		personId = (EditText) getActivity().findViewById(
				R.id.bus_tickets_personid_add);
		phoneNumber = (EditText) getActivity().findViewById(
				R.id.bus_tickets_phone_add);

		myContacts = new ArrayList<ContactEntity>();

		list = (ListView) getActivity().findViewById(android.R.id.list);
		myAdapter = new OnMyContactAdapter(getActivity(),
				R.layout.bus_tickets_order_contact_list_item, myContacts);
		list.setAdapter(myAdapter);
		list.setOnItemClickListener(this);

		loadData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bus_tickets_contact_cancel:
			switchUI();
			break;
		case R.id.bus_tickets_contact_ok: {
			// Checks run in the order name, ID number, phone. Only the first empty field is
			// reported, and only emptiness is checked, not format.
			if (username.getText().length() <= 0) {
				actionListener.showAlert("联系人", "请输入联系人姓名");
			} else if (personId.getText().length() <= 0) {
				actionListener.showAlert("联系人", "请输入正确的有效证件号");
			} else if (phoneNumber.getText().length() <= 0) {
				actionListener.showAlert("联系人", "请输入联系人的手机号码");
			} else {

				ContactEntity entity = new ContactEntity();
				entity.setName(username.getText().toString());
				entity.setPhoneNubmer(phoneNumber.getText().toString());
				entity.setPersonId(personId.getText().toString());

				addContact(entity);
				// Disabling OK blocks a second submit while the request runs. addContact's
				// onPostExecute re-enables it on both success and failure.
				v.setEnabled(false);
			}
			break;
		}
		case R.id.bus_tickets_contact_submit: {
			ContactEntity choiceEntity = null;
			// Takes the first selected contact and copies its fields into a new entity instead of
			// passing the list item on. Its id is also stored under buscontactid.
			for (ContactEntity entity : myContacts) {
				if (entity.isSelected()) {
					choiceEntity = new ContactEntity();
					choiceEntity.setName(entity.getName());
					choiceEntity.setPersonId(entity.getPersonId());
					choiceEntity.setPhoneNubmer(entity.getPhoneNubmer());
					choiceEntity.setId(entity.getId());

					SharedPreferencesUtil.setString(getActivity(), "buscontactid", entity.getId());
					break;
				}
			}
			// With nothing selected, an alert is shown and the fragment stays open.
			if (choiceEntity == null) {
				actionListener.showAlert("联系人", "请选择一个有效的联系人");
			} else {
				actionListener.getActionData().setContact(choiceEntity);
				actionListener.doAction(Activity.RESULT_OK);
			}
			break;
		}
		case R.id.bus_tickets_contact_switch:
			// Opens the form with cleared fields. Tapping it while the form is open does nothing,
			// since switchUI would otherwise close the form.
			if (!inEdit) {
				personId.setText("");
				username.setText("");
				phoneNumber.setText("");

				switchUI();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the user's contacts in the background. It pre-selects the one whose name equals the
	 * contact already in the action data or, when there is none, the stored username.
	 */
	private void loadData() {
		AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
			List<ContactEntity> entity;

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				if (aBoolean) {
					if (entity != null) {
						myContacts.addAll(entity);
					}
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// doInBackground returns true whether or not a list came back, so onPostExecute
				// always refreshes; a null list just adds no rows.
				entity = orderServer.getContactList(params[0]);
				if (entity != null) {
					ContactEntity selectedContact = actionListener
							.getActionData().getContact();
					String name;
					if (selectedContact != null) {
						name = selectedContact.getName();
					} else {
						name = SharedPreferencesUtil.getString(getActivity(),
								"username");
					}
					for (ContactEntity e : entity) {
						// Stops at the first name match, so with duplicate names only the earliest
						// one is selected.
						if (e.getName().equals(name)) {
							e.setSelected(true);
							break;
						}
					}
					return true;
				}
				return true;
			}
		};
		task.execute(new String[] { userId });
	}

	/**
	 * The new contact is added to the list only when the server returns a null message. The form
	 * closes only on success; otherwise the message is shown and the form stays open.
	 */
	private void addContact(ContactEntity entity) {
		AsyncTask<ContactEntity, Void, ContactEntity> task = new AsyncTask<ContactEntity, Void, ContactEntity>() {
			String msg;

			@Override
			protected void onPostExecute(ContactEntity e) {
				// Re-enabled before the result is checked, so a failed add can be retried with the
				// same button.
				okButton.setEnabled(true);
				if (e != null) {
					myContacts.add(e);
					myAdapter.notifyDataSetChanged();
				} else {
					actionListener.showAlert("联系人", msg);
					return;
				}
				// The form closes only on success, so the fields the user typed stay for another
				// try.
				switchUI();
			}

			@Override
			protected ContactEntity doInBackground(ContactEntity... params) {
				ContactEntity data = params[0];
				// msg is kept on the task so onPostExecute can show it on the UI thread. Nulling
				// data is how a failure reaches onPostExecute.
				msg = orderServer.addContact(userId, data);
				if (msg != null) {
					data = null;
				}
				return data;
			}
		};
		task.execute(new ContactEntity[] { entity });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Scrolls to the tapped row. The selection state itself lives on the entities, not in the
		// ListView.
		list.setSelection(position);

		ContactEntity entity = myContacts.get(position);

		if (entity != null) {
			// A tap toggles the row. Selecting clears all others, so if A is selected and B is
			// tapped, B becomes true and A false. Deselecting leaves nothing selected, which
			// submit then rejects.
			boolean flag = !entity.isSelected();
			entity.setSelected(flag);
			if (flag) {
				for (ContactEntity contact : myContacts) {
					if (!contact.equals(entity)) {
						contact.setSelected(false);
					}
				}
			}
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closing the form re-enables the list and submit and hides the keyboard. Opening it brings
	 * the form above the list and disables both, so the selection cannot change during an edit.
	 */
	private void switchUI() {
		if (inEdit) {
			addLayout.setVisibility(View.GONE);
			list.setEnabled(true);
			submit.setEnabled(true);
			actionListener.checkAndCloseIMM();
		} else {
			addLayout.setVisibility(View.VISIBLE);
			addLayout.bringToFront();
			list.setEnabled(false);
			submit.setEnabled(false);
		}
		inEdit = !inEdit;
	}

	/**
	 * Renders each contact with a checked or unchecked icon, taken from its selected flag, plus
	 * its name, ID number and phone.
	 */
	class OnMyContactAdapter extends ArrayAdapter<ContactEntity> {
		public OnMyContactAdapter(Context context, int textViewResourceId,
				List<ContactEntity> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// 没有被复用的对象，重新创建一个布局对象
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.bus_tickets_order_contact_list_item, null);
			}

			ContactEntity entity = getItem(position);

			ImageView flag = (ImageView) view
					.findViewById(R.id.bus_tickets_flag);
			// The icon is set on every call, both ways, because a recycled view may still show the
			// previous row's state.
			if (entity.isSelected()) {
				flag.setImageResource(R.drawable.bus_tickets_pickperson_checked);
			} else {
				flag.setImageResource(R.drawable.bus_tickets_pickperson_unchecked);
			}

			TextView name = (TextView) view
					.findViewById(R.id.bus_tickets_name);
			name.setText(entity.getName());

			TextView personId = (TextView) view
					.findViewById(R.id.bus_tickets_personid);
			personId.setText(entity.getPersonId());

			TextView phone = (TextView) view
					.findViewById(R.id.bus_tickets_phone);
			phone.setText(entity.getPhoneNubmer());

			return view;
		}
	}
}
