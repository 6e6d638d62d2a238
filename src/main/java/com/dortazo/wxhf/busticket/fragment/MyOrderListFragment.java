/*
 * Shows the user's bus ticket orders in a list, filtered by a ListContentType, and lets the user
 * open an order or delete a ticketed one. Half a second after the views are built, an AsyncTask
 * takes the ticket list from the action data or the order service and filters it in the
 * background; onPostExecute then appends the matches to myOrders, which backs OnMyOrderAdapter. A
 * touch gesture reported by TouchListView marks one ticket as selected, and the adapter shows a
 * delete button on that row; confirming the delete calls the server and drops the row. Clicking a
 * submitted, paid or ticketed order copies it into the action data through setOrder and fires
 * action 2001 or 2002.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.data.BusOrderEntity;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.webservices.OrderServer;
import com.dortazo.wxhf.busticket.widgets.TouchListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its list type through the constructor, and keeps it in the arguments too, so that the
 * system can recreate the fragment with its filter.
 */
@SuppressLint("ValidFragment")
public class MyOrderListFragment extends BaseContentFragment
	implements
		AdapterView.OnItemClickListener,
		View.OnClickListener
{

    /**
     * Carries one header and one footer row, so a list position is one more than the matching
     * index in myOrders.
     */
    private TouchListView list;
    private ImageView emptyView;
    private View footerView;
    private View headView;
    private OnMyOrderAdapter myAdapter;
    /**
     * Backing list shared with the adapter; onPostExecute fills it from the orders the background
     * load found, then calls notifyDataSetChanged.
     */
    private List<BusTicketEntity> myOrders;
    /**
     * The most recent load task; onDestroy cancels it only while its status is RUNNING.
     */
    private AsyncTask<Void, Void, Boolean> task;
    /**
     * Filter applied in doInBackground, read back from the arguments in onCreateView.
     */
    private ListContentType type;

    public MyOrderListFragment()
    {
    }

    public MyOrderListFragment(ListContentType type)
    {
	this.type = type;
	Bundle args = new Bundle();
	args.putSerializable("type", type);
	setArguments(args);
    }

    public ListContentType getType()
    {
	return type;
    }

    @Override
    public int getTitleResourceId()
    {
	return R.string.bus_tickets_myorder_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle()
    {
	return NavbarFragment.NavbarStyle.ChildTransparentMenu;
    }

    @Override
    public boolean needLogin()
    {
	return true;
    }

    @Override
    public boolean hideTabbar()
    {
	return false;
    }

    @Override
    public int getRightButtonResource()
    {
	return R.drawable.bus_tickets_myorder_contact;
    }

    @Override
    public int getRightActionKey()
    {
	return 2004;
    }

    @Override
    public View onCreateView(
	    LayoutInflater inflater,
	    ViewGroup container,
	    Bundle savedInstanceState)
    {
	// Reading from the arguments rather than trusting the field means a fragment rebuilt through
	// the no-argument constructor still gets the type saved by the other constructor.
	type = (ListContentType) getArguments().getSerializable("type");

	// Header and footer are inflated with no parent and attached in onActivityCreated; the header
	// takes list position 0, which is why onItemClick subtracts one.
	headView = inflater.inflate(
		R.layout.bus_tickets_myorder_list_head,
		null);
	footerView = inflater.inflate(
		R.layout.bus_tickets_myorder_list_footer,
		null);

	return inflater
		.inflate(
			R.layout.bus_tickets_myorder_list_fragment_layout,
			container,
			false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
	super.onActivityCreated(savedInstanceState);

	// Views are found through the activity rather than this fragment's own view, so these ids must
	// be unique in the activity's layout.
	emptyView = (ImageView) getActivity().findViewById(
		R.id.bus_tickets_myorder_empty);

	// Created before the adapter so that both share the same list object.
	myOrders = new ArrayList<BusTicketEntity>();

	list = (TouchListView) getActivity()
		.findViewById(android.R.id.list);
	list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	list.setTouchDeleteListener(new TouchListView.TouchDeleteListener()
	{
	    @Override
	    public void filerDelete(float xPosition, float yPosition)
	    {
		if (list.getChildCount() == 0)
		    return;

		// pointToPosition counts the header, and subtracting the first visible position gives the
		// index among the visible children, e.g. list position 5 with position 3 first on screen
		// gives child 2; a miss yields a negative index and getChildAt returns null.
		int index = list.pointToPosition(
			(int) xPosition,
			(int) yPosition);
		int firstVisiblePostion = list.getFirstVisiblePosition();

		View view = list.getChildAt(index - firstVisiblePostion);
		// the touch point may not be on any row
		if (view == null)
		    return;
		ViewHolder holder = (ViewHolder) view.getTag();
		// Only rows bound as Ticketed have canDelete, so touches on other rows change nothing; a
		// visible delete button means the row is already selected, so the gesture toggles it off.
		if (holder != null && holder.canDelete)
		{
		    if (holder.delete.getVisibility() == View.VISIBLE)
		    {
			setSelected(-1);
		    }
		    else
		    {
			// holder.position is the adapter position set in getView, which indexes myOrders
			// directly.
			setSelected(holder.position);
		    }

		    myAdapter.notifyDataSetChanged();
		}
	    }

	    @Override
	    public void removeDeleteStatus()
	    {
		setSelected(-1);
		myAdapter.notifyDataSetChanged();
	    }
	});

	// Header and footer are added before setAdapter, which older ListView versions require.
	list.addHeaderView(headView);
	list.addFooterView(footerView);

	myAdapter = new OnMyOrderAdapter(
		getActivity(),
		R.layout.bus_tickets_myorder_list_item,
		myOrders);
	list.setAdapter(myAdapter);
	list.setOnItemClickListener(this);

	// Loading is deferred half a second after the views are ready; loadData starts a new task each
	// time it runs, unless the fragment has left its activity in the meantime.
	new Handler().postDelayed(new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (isAdded())
		    loadData();
	    }
	}, 500);
    }

    /**
     * Clears the flag on every ticket before setting one, so at most one row shows its delete
     * button; -1 clears all, and any other value must be a valid index in myOrders.
     */
    private void setSelected(int position)
    {
	for (BusTicketEntity ticket : myOrders)
	{
	    ticket.setSelected(false);
	}

	if (position >= 0)
	    myOrders.get(position).setSelected(true);
    }

    @Override
    public void onDestroy()
    {
	if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
	    task.cancel(true);
	super.onDestroy();
    }

    /**
     * Each run appends its matches to myOrders without clearing it first; a false result from
     * doInBackground leaves the list and empty view as they were.
     */
    private void loadData()
    {
	task = new AsyncTask<Void, Void, Boolean>()
	{
	    // Filled only in doInBackground and read in onPostExecute, after the background work has
	    // finished.
	    final List<BusTicketEntity> found = new ArrayList<BusTicketEntity>();

	    @Override
	    protected void onPreExecute()
	    {
		actionListener.showWaitingCursor();
	    }

	    @Override
	    protected void onCancelled()
	    {
		Log.d("tickets", "get my order list is cancelled");
		actionListener.hideWaitingCursor();
	    }

	    @Override
	    protected void onPostExecute(Boolean aBoolean)
	    {
		actionListener.hideWaitingCursor();
		if (isCancelled() == false)
		{
		    if (aBoolean)
		    {
			myOrders.addAll(found);
			// An empty result after the append hides the list and shows the empty image instead;
			// otherwise the adapter is refreshed and the list shown.
			if (myOrders.isEmpty())
			{
			    list.setVisibility(View.GONE);
			    emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
			    myAdapter.notifyDataSetChanged();

			    list.setVisibility(View.VISIBLE);
			    emptyView.setVisibility(View.GONE);
			}
		    }
		}
	    }

	    @Override
	    protected Boolean doInBackground(Void... params)
	    {
		int timeout = getResources().getInteger(
			R.integer.bus_tickets_ticket_timeout);
		DoActionData actionData = actionListener
			.getActionData();
		actionData.getTicketBuyService();
		OrderServer orderServer = actionData.getOrderService();
		String userid = actionData.getUserId();

		// A list already held in the action data is used as is; the order service is asked only
		// when it is null.
		List<BusTicketEntity> lists = actionData.getBusTicketList();
		if (lists == null)
		    lists = orderServer.getOrderList(userid, timeout);
		// Returns false if both sources gave nothing or the task was cancelled, so onPostExecute
		// skips the update.
		if (isCancelled() || lists == null)
		{
		    return false;
		}

		if (isCancelled() == false)
		{
		    // OnlySubmit keeps Submit tickets, OnlyTicketed keeps Ticketed ones, and any other
		    // type, including null, keeps all but Cancel; e.g. Submit, Cancel and Ticketed under
		    // ShowAll leave Submit and Ticketed.
		    if (type == ListContentType.OnlySubmit)
		    {
			for (BusTicketEntity ticket : lists)
			{
			    if (ticket.getStatus() == BusTicketEntity.TicketStatus.Submit)
				found.add(ticket);
			}
		    }
		    else if (type != ListContentType.OnlyTicketed)
		    {
			for (BusTicketEntity ticket : lists)
			{
			    Log.i(
				    "ticket",
				    "ticket.getStatus():"
					    + ticket.getStatus());
			    if (ticket.getStatus() != BusTicketEntity.TicketStatus.Cancel)
			    {
				found.add(ticket);
			    }
			}
			// Clears the selection flags on tickets already in myOrders, so no delete button stays
			// visible after a reload.
			setSelected(-1);
		    }
		    else
		    {
			for (BusTicketEntity ticket : lists)
			{
			    if (ticket.getStatus() == BusTicketEntity.TicketStatus.Ticketed)
				found.add(ticket);
			}
		    }
		}
		return true;
	    }
	};
	task.execute();
    }

    @Override
    public void onItemClick(
	    AdapterView<?> parent,
	    View view,
	    int position,
	    long id)
    {
	// 点击extra没有动作
	position = position - 1;
	// After the header shift, the header gives -1 and the footer gives myOrders.size(), e.g. 3
	// orders put the footer at list position 4, which becomes 3; both are rejected here.
	if (position >= myOrders.size() || position < 0)
	    return;

	BusTicketEntity ticket = myOrders.get(position);

	// Submit opens action 2001; Ticketed, TicketOk and Payed open 2002; any other status, such as
	// Cancel, does nothing.
	if (ticket != null)
	    switch (ticket.getStatus())
	    {
	    case Submit:
		setOrder(actionListener.getActionData(), ticket);
		actionListener.doAction(2001);
		break;
	    case Ticketed:
	    case TicketOk:
	    case Payed:
		setOrder(actionListener.getActionData(), ticket);
		actionListener.doAction(2002);
		break;
	    default:
		break;
	    }
    }

    /**
     * Puts the ticket's order and passenger into the action data, where the pay page (2001) and
     * the ticket detail (2002) read them; the account's bills open those screens with a ticket too.
     */
    public static void setOrder(DoActionData actionData, BusTicketEntity ticket)
    {
	// A new model and contact are built on each call and replace what the action data held before.
	SubmitOrderModel submitOrderModel = new SubmitOrderModel();
	submitOrderModel.setDepartdate(ticket.getDay());
	submitOrderModel.setDeparttime(ticket.getTime());
	submitOrderModel.setEndstation(ticket.getToStation());
	submitOrderModel.setBeginstation(ticket.getStartStation());
	submitOrderModel.setFullprice(ticket.getPrice());
	submitOrderModel.setSchedulecode(ticket.getScheduleCode());
	submitOrderModel.setOrdersn(ticket.getOrderSN());
	submitOrderModel.setRoutename(ticket.getRouteName());
	// The count is turned into a string by concatenation, e.g. 2 becomes "2".
	submitOrderModel.setTicketnum(ticket.getTicketCount() + "");
	submitOrderModel.setStatus(ticket.getStatus());
	submitOrderModel.setVerificationCode(ticket
		.getVerificationCode());
	submitOrderModel.setOrderno(ticket.getTicketNumber());

	submitOrderModel.setBusNumber(ticket.getBusNumber());
	submitOrderModel.setDoorNumber(ticket.getDoorNumber());
	submitOrderModel.setSeatNumber(ticket.getSeatNumber());
	submitOrderModel.setRouteNumber(ticket.getRouteNumber());
	submitOrderModel.setOrdertitle(ticket.getOrderTitle());

	ContactEntity contact = new ContactEntity();
	contact.setPersonId(ticket.getIdNumber());
	contact.setName(ticket.getUserName());
	contact.setPhoneNubmer(ticket.getPhoneNumber());

	BusOrderEntity data = new BusOrderEntity(null);
	data.setBusTicket(submitOrderModel);
	actionData.setContact(contact);
	actionData.setBusDataOrder(data);
    }

    @Override
    public void onClick(View v)
    {
	// Only the row delete button is handled; its position was stored in getView under the button's
	// id as the tag key.
	if (v.getId() == R.id.but_tickets_myorder_delete)
	{
	    // This is the adapter position at bind time, i.e. an index into myOrders.
	    final int position = (Integer) v
		    .getTag(R.id.but_tickets_myorder_delete);

	    actionListener
		    .showAlert("提示",
			       "你确认要删除当前订单吗？",
			       new AlertFragment.DialogClickListener()
			       {
				   public void doPositiveClick()
				   {
				       deleteTicket(position);
				   }

				   public void doNegativeClick()
				   {
				       setSelected(-1);
				   }
			       });
	}
    }

    private void deleteTicket(int position)
    {
	AsyncTask<Integer, Void, Void> deleteTask = new AsyncTask<Integer, Void, Void>()
	{
	    // Carries the entity from doInBackground to onPostExecute, where remove(Object) drops it
	    // by equality rather than by index.
	    BusTicketEntity ticket;

	    @Override
	    protected void onPostExecute(Void aVoid)
	    {
		myOrders.remove(ticket);
		setSelected(-1);
		myAdapter.notifyDataSetChanged();
	    }

	    @Override
	    protected Void doInBackground(Integer... params)
	    {
		// The row is removed in onPostExecute, after the server delete, even if that call fails.
		ticket = myOrders.get(params[0]);

		String userid = actionListener.getActionData()
			.getUserId();
		String ticketId = ticket.getTicketNumber();
		actionListener.getActionData().getOrderService()
			.deleteOrder(
				userid,
				ticketId);
		return null;
	    }
	};
	deleteTask.execute(position);

    }

    /**
     * Reads and displays myOrders directly, so changes to that list show after
     * notifyDataSetChanged.
     */
    final class OnMyOrderAdapter extends ArrayAdapter<BusTicketEntity>
    {
	public OnMyOrderAdapter(
		Context context,
		int resource,
		List<BusTicketEntity> objects)
	{
	    super(context, resource, objects);
	}

	@Override
	public boolean isEnabled(int position)
	{
	    BusTicketEntity ticket = getItem(position);
	    // Cancelled tickets report disabled, so their rows take no clicks.
	    return ticket.getStatus() != BusTicketEntity.TicketStatus.Cancel;
	}

	@Override
	public View getView(
		int position,
		View convertView,
		ViewGroup parent)
	{
	    View view = convertView;
	    ViewHolder holder = null;
	    // A recycled view is reused only when it carries a tag; otherwise a new row is inflated
	    // and its child views are cached in a fresh holder.
	    if (view == null || view.getTag() == null)
	    {
		LayoutInflater inflater = LayoutInflater
			.from(getContext());
		view = inflater.inflate(
			R.layout.bus_tickets_myorder_list_item,
			null);

		holder = new ViewHolder();
		holder.cell = (ImageView) view
			.findViewById(R.id.bus_tickets_cell_img);
		holder.flag = (ImageView) view
			.findViewById(R.id.bus_tickets_flag);
		holder.status = (ImageView) view
			.findViewById(R.id.bus_tickets_status);

		holder.stationsView = (TextView) view
			.findViewById(R.id.bus_tickets_stations);
		holder.fromView = (TextView) view
			.findViewById(R.id.bus_tickets_busnumber);
		holder.datetimeView = (TextView) view
			.findViewById(R.id.bus_tickets_datetime);
		holder.priceView = (TextView) view
			.findViewById(R.id.bus_tickets_price);

		holder.listItem = (LinearLayout) view
			.findViewById(R.id.bus_tickets_myorder_list_item);
		holder.delete = (Button) view
			.findViewById(R.id.but_tickets_myorder_delete);

		view.setTag(holder);
	    }
	    else
	    {
		holder = (ViewHolder) view.getTag();
	    }

	    BusTicketEntity ticket = getItem(position);
	    // Saved for the touch-delete handler, which maps a touched row back to its ticket.
	    holder.position = position;
	    // Each handled status sets three images and whether the row may be deleted; other statuses
	    // change nothing here, so a reused row keeps its previous images and canDelete.
	    switch (ticket.getStatus())
	    {
	    case Submit:
		holder.cell
			.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidbg);
		holder.flag
			.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidsign);
		holder.status
			.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidtxt);
		holder.canDelete = false;
		break;
	    case Payed:
	    case TicketOk:
		holder.cell
			.setImageResource(R.drawable.bus_tickets_myorders_cell_greenbg);
		holder.flag
			.setImageResource(R.drawable.bus_tickets_myorders_cell_greensign);
		holder.status
			.setImageResource(R.drawable.bus_tickets_myorders_cell_greentxt);
		holder.canDelete = false;
		break;
	    case Ticketed:
		holder.cell
			.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedbg);
		holder.flag
			.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedsign);
		holder.status
			.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedtxt);
		holder.canDelete = true;
		break;
	    default:
		break;
	    }

	    // Route as from-to stations, the bus number after a fixed prefix, date and time, and the
	    // total price after the yuan sign.
	    holder.stationsView.setText(ticket.getFromStation() + "-"
		    + ticket.getToStation());
	    holder.fromView.setText("班次 " + ticket.getBusNumber());
	    holder.datetimeView.setText(ticket.getDay() + "  "
		    + ticket.getTime());
	    holder.priceView.setText("￥ " + ticket.getTotalPrice());

	    // The delete button follows the ticket's selected flag, which setSelected sets.
	    if (ticket.isSelected())
	    {
		holder.delete.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		holder.delete.setVisibility(View.GONE);
	    }
	    // The position is stored under the button's id as the key, and this fragment handles the
	    // click in onClick.
	    holder.delete.setTag(
		    R.id.but_tickets_myorder_delete,
		    position);
	    holder.delete.setOnClickListener(MyOrderListFragment.this);

	    return view;
	}
    }

    /**
     * Caches a row's child views together with its adapter position and delete permission, which
     * the touch-delete handler reads from the row's tag.
     */
    final class ViewHolder
    {
	ImageView cell;
	ImageView flag;
	ImageView status;

	TextView stationsView;
	TextView fromView;
	TextView datetimeView;
	TextView priceView;

	Button delete;
	LinearLayout listItem;
	int position;

	boolean canDelete;
    }

    /**
     * ShowAll keeps every ticket except cancelled ones; the other two keep only one status.
     */
    public enum ListContentType
    {
	ShowAll, OnlySubmit, OnlyTicketed
    }
}
