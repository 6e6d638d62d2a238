/*
 * Shows a summary of the current bus ticket order and emails the ticket to an address the user
 * types in. onActivityCreated fills the text views from the SubmitOrderModel held in the shared
 * action data and wires the send button. The click handler checks the address against a regex and
 * calls sendWebMail only when it matches. sendWebMail runs the order service's sendMail call on a
 * background AsyncTask and reports the outcome through actionListener.showAlert. The task is kept
 * in a field so onDestroy can cancel it.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderSendMailFragment extends BaseContentFragment {

    /**
     * Kept as a field because the click listener reads its text when the button is pressed, not
     * when the listener is set up.
     */
    private EditText email;
    /**
     * Held so onDestroy can cancel it; sendWebMail assigns it.
     */
    private AsyncTask<String, Void, String> task;

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_order_title;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_order_send_email_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView ticketNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_ticketnumber);
        TextView busStations = (TextView) getActivity().findViewById(R.id.bus_tickets_stations);
        TextView busDatetime = (TextView) getActivity().findViewById(R.id.bus_tickets_datetime);
        TextView busNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_busnumber);
        TextView doorNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_doornumber);
        TextView routeNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_routenumber);
        TextView price = (TextView) getActivity().findViewById(R.id.bus_tickets_price);
        TextView count = (TextView) getActivity().findViewById(R.id.bus_tickets_count);
        Button barcode = (Button) getActivity().findViewById(R.id.bus_tickets_barcode);
        TextView seat = (TextView) getActivity().findViewById(R.id.bus_tickets_bussite);

        // The ticket is read from action data shared across fragments, so it must already be set
        // when this fragment is created. Views are looked up through the activity, so the layout
        // from onCreateView must already be attached.
        SubmitOrderModel ticket = actionListener.getActionData().getBusDataOrder().getBusTicket();

        ticketNumber.setText(ticket.getOrdersn());
        busStations.setText(ticket.getRoutename());
        busDatetime.setText(ticket.getDepartdate() + "  " + ticket.getDeparttime());
        busNumber.setText(ticket.getSchedulecode());
        price.setText("￥ " + ticket.getFullprice());
        // The empty-string prefix turns the numeric count into text before the unit suffix is
        // appended.
        count.setText("" + ticket.getTicketnum() + " 张");

        email = (EditText) getActivity().findViewById(R.id.bus_tickets_email);
        Button send = (Button) getActivity().findViewById(R.id.bus_tickets_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailAddr = email.getText().toString();
                String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                Pattern p = Pattern.compile(strPattern);
                Matcher m = p.matcher(mailAddr);
                // matches() requires the whole input to fit the pattern, so leading or trailing
                // spaces make the address invalid.
                if (!m.matches()) {
                    actionListener.showAlert("邮件发送", "请输入正确的邮件地址");
                } else {
                    sendWebMail(mailAddr);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only a task in the RUNNING state is cancelled. cancel(true) may interrupt the worker
        // thread, and a cancelled AsyncTask skips onPostExecute, so no alert is raised for a
        // destroyed fragment.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Each call replaces the stored reference, so onDestroy can cancel only the most recent send.
     */
    private void sendWebMail(String addr) {
        task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                DoActionData data = actionListener.getActionData();
                // Runs off the UI thread. The order number is read from the shared action data,
                // and params[0] is the address passed to execute.
                return data.getOrderService().sendMail(data.getUserId(), data.getBusDataOrder().getBusTicket().getOrdersn(), params[0]);
            }

            @Override
            protected void onPostExecute(String error) {
                // Runs on the UI thread. A null result counts as success; any other string is
                // shown to the user as the error text.
                actionListener.showAlert("邮件发送", error == null ? "车票已发送到你的邮箱" : error);
            }
        };
        task.execute(addr);
    }

}
