/*
 * Shows the full details of the current bus ticket order, read from the SubmitOrderModel in the
 * shared action data. The navbar's right button uses the mail-ticket drawable and the
 * Action_Order_Send_Mail key. Tapping the barcode button requests Action_Order_ShowBarcode through
 * the action listener. This fragment is therefore the entry point to the send-mail and barcode
 * screens.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;

public class OrderTicketDetailFragment extends BaseContentFragment {
    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_order_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public int getLeftActionKey() {
        return -10;
    }

    @Override
    public int getRightButtonResource() {
        return R.drawable.bus_tickets_submitorder_mailticket;
    }

    @Override
    public int getRightActionKey() {
        return DoActionListener.Action_Order_Send_Mail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_order_ticketdetail_fragment_layout, container, false);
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
        Button num_pwd = (Button) getActivity().findViewById(R.id.bus_tickets_num_pwd);

        SubmitOrderModel ticket = actionListener.getActionData().getBusDataOrder().getBusTicket();

        ticketNumber.setText(ticket.getOrderno());
        // Departure and arrival stations are joined with " - ".
        busStations.setText(ticket.getBeginstation() + " - " + ticket.getEndstation());
        busDatetime.setText(ticket.getDepartdate() + "  " + ticket.getDeparttime());
        busNumber.setText(ticket.getBusNumber());
        // Concatenating with an empty string converts the door number to text before the unit
        // suffix is added.
        doorNumber.setText("" + ticket.getDoorNumber() + " 号");
        String routeString = ticket.getRouteNumber();
        routeNumber.setText(routeString);

        price.setText("￥ " + ticket.getFullprice());
        count.setText(ticket.getTicketnum() + " 张");
        String seatsString = ticket.getSeatNumber();
        // Seats come as one hyphen-separated string. Each hyphen becomes the unit suffix plus a
        // space, and one more suffix is appended below, so "3-4" is shown as "3号 4号".
        if (seatsString != null) {
            seatsString = seatsString.replace("-", "号 ");
        }
        seat.setText(seatsString + "号");

        // Labelled with the same order number that OrderShowBarcodeFragment encodes into the
        // barcode image.
        barcode.setText("票 号：" + ticket.getOrderno());
        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.doAction(DoActionListener.Action_Order_ShowBarcode);
            }
        });
        // The second button is text only and carries the ticket's verification code; no listener
        // is attached to it.
        num_pwd.setText("取票密码：" + ticket.getVerificationCode());
    }
}
