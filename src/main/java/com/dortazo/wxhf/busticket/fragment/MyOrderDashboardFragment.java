/*
 * Shows the user's order dashboard: two fixed entries that navigate through
 * actionListener.doAction, and two counters filled from a background fetch of the order list.
 * onActivityCreated disables both counter icons and hides their texts, then loadData fetches the
 * orders, stores the list in the shared action data and counts orders by status into count.
 * onPostExecute enables an icon, shows its number and makes its layout clickable only when that
 * count is above zero. onDestroy cancels the fetch if it is still running.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.webservices.OrderServer;

import java.util.List;

public class MyOrderDashboardFragment extends BaseContentFragment {
    /**
     * count[0] holds the number of Submit orders and count[1] the number of Ticketed orders;
     * written on the background thread and read in onPostExecute.
     */
    private int[] count = new int[2];
    private ImageView moneyView;
    private ImageView contactView;
    private TextView moneyText;
    private TextView contactText;
    private LinearLayout moneyLayout;
    private LinearLayout ticketsLayout;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    AsyncTask<Void, Void, Boolean> task;

    public MyOrderDashboardFragment() {
    }

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_myorder_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.TopMenu;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_myorder_dashbroad_fragment, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View ticket = getActivity().findViewById(R.id.bus_tickets_myorder_tickets);
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.doAction(2003);
            }
        });
        ticket = getActivity().findViewById(R.id.bus_tickets_myorder_contact);
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.doAction(2004);
            }
        });
        moneyView = (ImageView) getActivity().findViewById(R.id.bus_tickets_myorder_money);
        // contactView and contactText are bound to the pay views and display count[1].
        contactView = (ImageView) getActivity().findViewById(R.id.bus_tickets_myorder_pay);
        moneyLayout = (LinearLayout) getActivity().findViewById(R.id.bus_tickets_myorder_money_layout);
        ticketsLayout = (LinearLayout) getActivity().findViewById(R.id.bus_tickets_myorder_pay_layout);
        moneyText = (TextView) getActivity().findViewById(R.id.bus_tickets_myorder_money_text);
        contactText = (TextView) getActivity().findViewById(R.id.bus_tickets_myorder_pay_text);
        // Both counters start disabled and hidden; if the fetch fails or a count is zero they stay
        // that way and their layout gets no click listener.
        moneyView.setEnabled(false);
        contactView.setEnabled(false);
        moneyText.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the background thread; after cancelling, onCancelled runs
        // instead of onPostExecute.
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
        super.onDestroy();
    }

    private void loadData() {
        task =
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onCancelled() {
                        Log.d("tickets", "get my order status is cancelled");
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Guards against updating views after the task was cancelled.
                        if (!isCancelled()) {
                            if (success) {
                                // With 3 Submit and 1 Ticketed orders, moneyText shows "3",
                                // contactText shows "1", and both layouts become clickable.
                                if (count[0] > 0) {
                                    moneyView.setEnabled(true);
                                    moneyText.setVisibility(View.VISIBLE);
                                    moneyText.setText(String.valueOf(count[0]));
                                    moneyLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            actionListener.doAction(2005);
                                        }
                                    });
                                }

                                if (count[1] > 0) {
                                    contactView.setEnabled(true);
                                    contactText.setVisibility(View.VISIBLE);
                                    contactText.setText(String.valueOf(count[1]));
                                    ticketsLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            actionListener.doAction(2006);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        DoActionData actionData = actionListener.getActionData();
                        OrderServer orderServer = actionData.getOrderService();
                        // Cleared before the request, so other readers of the action data see null
                        // rather than a previous list while loading.
                        actionData.setBusTicketList(null);
                        String userid = actionData.getUserId();
                        // The timeout comes from an integer resource and is passed straight to
                        // getOrderList.
                        int timeouts =
                                getResources().getInteger(R.integer.bus_tickets_ticket_timeout);
                        List<BusTicketEntity> list = orderServer.getOrderList(userid, timeouts);
                        // Stored even if the task is cancelled right after, since the check comes
                        // later.
                        actionData.setBusTicketList(list);
                        if (isCancelled()) {
                            return false;
                        }
                        // A null list returns false, so onPostExecute enables nothing.
                        if (list != null) {
                            count[0] = 0;
                            count[1] = 0;
                            for (BusTicketEntity ticket : list) {
                                // Orders in any other status are not counted.
                                switch (ticket.getStatus()) {
                                    case Submit:
                                        count[0]++;
                                        break;
                                    case Ticketed:
                                        count[1]++;
                                        break;
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                };

        task.execute();
    }
}
