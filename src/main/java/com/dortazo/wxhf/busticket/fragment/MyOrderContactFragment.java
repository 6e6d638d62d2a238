/*
 * Shows the logged-in user's contacts in a list with a header row and lets the user add, edit and
 * delete them through an overlay form, sending each change to the order service on a background
 * task. onActivityCreated wires the form buttons and the list, builds the adapter over the shared
 * myContacts list, then loads that list from the server. Every change to myContacts happens in an
 * onPostExecute on the main thread and is followed by notifyDataSetChanged. The inEdit flag and
 * switchUI toggle between list and form, and editPosition carries the index of the contact being
 * edited from a row's edit button to the OK handler.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.webservices.OrderServer;

import java.util.ArrayList;
import java.util.List;

public class MyOrderContactFragment extends BaseContentFragment implements View.OnClickListener {

    private List<ContactEntity> myContacts;
    private ListView list;
    private OnMyContactAdapter myAdapter;
    /**
     * Inflated in onCreateView before the ListView can be looked up, then attached as the list
     * header in onActivityCreated.
     */
    private View headView;
    private View addLayout;
    private Button addNewOne;
    private EditText username;
    private EditText personId;
    private EditText phoneNumber;
    private TextView contactTitle;
    private OrderServer orderServer;
    private String userId;
    /**
     * Index into myContacts of the contact shown in the form, or -1 when the form creates a new
     * contact; reset on cancel and right after OK.
     */
    private int editPosition = -1;
    /**
     * True while the form overlay is shown; only switchUI flips it, and the add, edit and delete
     * handlers return early while it is true.
     */
    private boolean inEdit = false;
    /**
     * Disabled when OK is tapped and re-enabled only when switchUI closes the form, so one form
     * submission starts at most one add or edit task.
     */
    private Button okButton;

    public MyOrderContactFragment() {
    }

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_myorder_contact_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildTransparentMenu;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public boolean hideTabbar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so it is not attached to anything until addHeaderView.
        headView = inflater.inflate(R.layout.bus_tickets_myorder_contact_list_head, null);
        return inflater.inflate(R.layout.bus_tickets_myorder_contact_fragment, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once here and used by every background task below.
        orderServer = actionListener.getActionData().getOrderService();
        userId = actionListener.getActionData().getUserId();
        addLayout = getActivity().findViewById(R.id.bus_tickets_contact_add_layout);
        Button view = (Button) getActivity().findViewById(R.id.bus_tickets_contact_cancel);
        view.setOnClickListener(this);
        view = (Button) getActivity().findViewById(R.id.bus_tickets_contact_ok);
        view.setOnClickListener(this);
        okButton = view;
        addNewOne = (Button) getActivity().findViewById(R.id.bus_tickets_contact_submit);
        addNewOne.setOnClickListener(this);
        username = (EditText) getActivity().findViewById(R.id.bus_tickets_name_add);
        personId = (EditText) getActivity().findViewById(R.id.bus_tickets_personid_add);
        phoneNumber = (EditText) getActivity().findViewById(R.id.bus_tickets_phone_add);
        contactTitle = (TextView) getActivity().findViewById(R.id.bus_tickets_contact_title);

        myContacts = new ArrayList<>();
        list = (ListView) getActivity().findViewById(android.R.id.list);
        // The header is added before setAdapter, which ListView on older platform versions
        // requires.
        list.addHeaderView(headView);
        myAdapter = new OnMyContactAdapter(getActivity(),
                R.layout.bus_tickets_order_contact_list_item, myContacts);
        list.setAdapter(myAdapter);
        // Appends to myContacts, which is still empty at this point.
        loadData();
    }

    /**
     * The service returns null on success or a message on failure; on success the contact is
     * appended locally, on failure the message is toasted, and the form closes in both cases.
     */
    private void addContact(ContactEntity contact) {
        AsyncTask<ContactEntity, Void, ContactEntity> task =
                new AsyncTask<ContactEntity, Void, ContactEntity>() {

                    String msg;

                    @Override
                    protected void onPostExecute(ContactEntity contact) {
                        if (contact != null) {
                            myContacts.add(contact);
                            myAdapter.notifyDataSetChanged();
                        }
                        // The fragment may have been detached while the request ran, so the toast
                        // needs a live activity.
                        if (msg != null && getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                        switchUI();
                    }

                    @Override
                    protected ContactEntity doInBackground(ContactEntity... params) {
                        ContactEntity result = params[0];

                        msg = orderServer.addContact(userId, result);
                        if (msg != null) {
                            result = null;
                        }

                        return result;
                    }
                };

        task.execute(contact);
    }

    /**
     * The contact is the same object stored at editPosition and already carries the new field
     * values, so success only needs a refresh.
     */
    private void editContact(ContactEntity contact) {
        AsyncTask<ContactEntity, Void, ContactEntity> task =
                new AsyncTask<ContactEntity, Void, ContactEntity>() {

                    String msg;

                    @Override
                    protected void onPostExecute(ContactEntity result) {
                        if (result != null) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the local object already holds the unsaved values, so the
                            // list is cleared and reloaded to show what the server has.
                            myContacts.clear();
                            myAdapter.notifyDataSetChanged();
                            loadData();
                        }
                        if (msg != null && getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // Runs even when the server returns an error, so the form closes either
                        // way. On an error the list is reloaded from the server.
                        switchUI();
                    }

                    @Override
                    protected ContactEntity doInBackground(ContactEntity... params) {
                        ContactEntity result = params[0];
                        String error = orderServer.editContact(userId, result);
                        msg = error;
                        if (error != null) {
                            result = null;
                        }
                        return result;
                    }
                };

        task.execute(contact);
    }

    /**
     * No form is involved, so switchUI is not called; on failure nothing is shown and the contact
     * stays in the list.
     */
    private void deleteContact(ContactEntity contact) {
        AsyncTask<ContactEntity, Void, ContactEntity> task =
                new AsyncTask<ContactEntity, Void, ContactEntity>() {

                    @Override
                    protected void onPostExecute(ContactEntity result) {
                        if (result != null) {
                            // List.remove(Object) finds the entry with equals, here the same
                            // object that was passed in.
                            myContacts.remove(result);
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected ContactEntity doInBackground(ContactEntity... params) {
                        ContactEntity result = params[0];
                        String error = orderServer.deleteContact(userId, result.getId());
                        if (error != null) {
                            result = null;
                        }
                        return result;
                    }
                };

        task.execute(contact);
    }

    /**
     * Appends the server's contacts to myContacts without clearing it, so callers clear the list
     * first when replacing it; a null list adds nothing but still refreshes the adapter.
     */
    private void loadData() {
        AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
            List<ContactEntity> contacts;

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    if (contacts != null) {
                        myContacts.addAll(contacts);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                contacts = orderServer.getContactList(params[0]);
                return true;
            }
        };

        task.execute(userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_tickets_contact_cancel:
                // Cancel is only reachable with the form open, so switchUI here closes it.
                editPosition = -1;
                switchUI();
                break;
            case R.id.bus_tickets_contact_ok: {
                // Each field is only checked for being non-empty; on failure an alert is shown and
                // the form stays open.
                if (username.getText().length() <= 0) {
                    actionListener.showAlert("联系人", "请输入联系人姓名");
                    return;
                }
                if (personId.getText().length() <= 0) {
                    actionListener.showAlert("联系人", "请输入正确的有效证件号");
                    return;
                }
                if (phoneNumber.getText().length() <= 0) {
                    actionListener.showAlert("联系人", "请输入联系人的手机号码");
                    return;
                }
                ContactEntity contact;
                // An edit updates the existing list object in place; an add builds a fresh entity
                // that only joins the list once the server accepts it.
                if (editPosition > -1) {
                    contact = myContacts.get(editPosition);
                } else {
                    contact = new ContactEntity();
                }
                contact.setName(username.getText().toString());
                contact.setPhoneNubmer(phoneNumber.getText().toString());
                contact.setPersonId(personId.getText().toString());
                if (editPosition > -1) {
                    editContact(contact);
                } else {
                    addContact(contact);
                }
                // Safe to reset now because the task already holds the contact reference.
                editPosition = -1;
                // v is okButton here; switchUI re-enables it when the task finishes.
                v.setEnabled(false);
                break;
            }
            case R.id.bus_tickets_contact_submit:
                if (inEdit) {
                    return;
                }
                // Clears values left from a previous edit before opening the form for a new
                // contact.
                personId.setText("");
                username.setText("");
                phoneNumber.setText("");
                contactTitle.setText("添加新乘客");
                switchUI();
                break;
            case R.id.bus_tickets_contact_edit:
                if (inEdit) {
                    return;
                }
                // The adapter stores the row position under this button's id as tag key; for
                // example the fourth row gets tag 3, so editPosition becomes 3 and the form is
                // filled from myContacts.get(3).
                editPosition = Integer.parseInt(v.getTag(R.id.bus_tickets_contact_edit).toString());
                ContactEntity contact = myContacts.get(editPosition);
                personId.setText(contact.getPersonId());
                username.setText(contact.getName());
                phoneNumber.setText(contact.getPhoneNubmer());
                contactTitle.setText("修改乘客信息");
                switchUI();
                break;
            case R.id.bus_tickets_contact_del:
                if (inEdit) {
                    return;
                }
                // Read now but used to look up the contact only when the user confirms the dialog.
                final int position =
                        Integer.parseInt(v.getTag(R.id.bus_tickets_contact_del).toString());
                actionListener.showAlert("删除确认", "你确认要删除当前选择的联系人吗？",
                        new AlertFragment.DialogClickListener() {
                            @Override
                            public void doPositiveClick() {
                                ContactEntity contact1 = myContacts.get(position);
                                deleteContact(contact1);
                            }

                            @Override
                            public void doNegativeClick() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Closing hides the overlay, re-enables the list, the add button and okButton, and closes the
     * keyboard; opening shows the overlay on top and disables the list and add button, leaving
     * okButton as it is.
     */
    private void switchUI() {
        if (inEdit) {
            addLayout.setVisibility(View.GONE);
            list.setEnabled(true);
            addNewOne.setEnabled(true);
            okButton.setEnabled(true);
            actionListener.checkAndCloseIMM();
        } else {
            addLayout.setVisibility(View.VISIBLE);
            addLayout.bringToFront();
            list.setEnabled(false);
            addNewOne.setEnabled(false);
        }
        inEdit = !inEdit;
    }

    /**
     * Binds each contact to a row and tags the row's edit and delete buttons with the row
     * position, routing their clicks to the fragment's onClick.
     */
    class OnMyContactAdapter extends ArrayAdapter<ContactEntity> {

        public OnMyContactAdapter(Context context, int textViewResourceId,
                                  List<ContactEntity> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old tags, so tags and listeners are set again on every bind
            // to point at the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.bus_tickets_myorder_contact_list_item, null);
            }
            ContactEntity contact = getItem(position);
            View view = convertView.findViewById(R.id.bus_tickets_contact_edit);
            // setTag with a key requires the key to be a resource id, which the button's id is.
            view.setTag(R.id.bus_tickets_contact_edit, position);
            view.setOnClickListener(MyOrderContactFragment.this);
            view = convertView.findViewById(R.id.bus_tickets_contact_del);
            view.setTag(R.id.bus_tickets_contact_del, position);
            view.setOnClickListener(MyOrderContactFragment.this);
            TextView name = (TextView) convertView.findViewById(R.id.bus_tickets_name);
            name.setText(contact.getName());
            TextView personId = (TextView) convertView.findViewById(R.id.bus_tickets_personid);
            personId.setText(contact.getPersonId());

            TextView phone = (TextView) convertView.findViewById(R.id.bus_tickets_phone);
            phone.setText(contact.getPhoneNubmer());
            return convertView;
        }
    }
}
