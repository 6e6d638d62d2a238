/*
 * Lets the user pick a departure station from a server-supplied list and passes the choice back to
 * the caller. onActivityCreated wires the views and shares one ArrayList between the fragment and
 * its adapter. It then starts a load at once, and the search icon repeats the load using the
 * trimmed search text. CommetTask.getData stores the reply in the stations field, and the first
 * Runnable in StartTask copies that reply into the shared list. A tapped row is saved to
 * SharedPreferences and to the action data before doAction(RESULT_OK) is called.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.BtCityData;
import com.dortazo.wxhf.busticket.BtCityModel;
import com.dortazo.wxhf.busticket.webservices.TicketBuy;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;
import java.util.List;

public class OrderCityChoiceFragment extends BaseContentFragment {
	private ListView listView;
	private LayoutInflater mInflater;
	private CityChoiceAdapter mAdapter;
	/**
	 * This is the same list object the adapter reads. It must be cleared and refilled in place,
	 * never replaced, or the adapter would keep showing the old rows.
	 */
	private ArrayList<BtCityModel> mModels;
	/**
	 * Written by CommetTask.getData and read by the first Runnable in StartTask. It holds the last
	 * reply until the next load overwrites it.
	 */
	private BaseDataModel<List<BtCityModel>> stations;
	private View headView;
	private ImageView mSearch;
	private SharedPreferences userInfo;
	private BtCityData mCityData;
	private EditText mEditText;
	private String mCityName;
	private String mCityId;

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_city_choice_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildTransparentMenu;
	}

	@Override
	public boolean hideTabbar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		headView = inflater.inflate(R.layout.bus_tickets_order_city_list_head,
				null);
		return inflater.inflate(R.layout.bus_tickets_order_city_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mInflater = LayoutInflater.from(getActivity());
		listView = (ListView) getActivity().findViewById(android.R.id.list);
		mSearch = (ImageView) getActivity().findViewById(R.id.Bus_Search);
		
		mModels = new ArrayList<BtCityModel>();
		mAdapter = new CityChoiceAdapter(mModels);
		listView.setAdapter(mAdapter);
		userInfo = StaticMethod.getSharedPreferences(getActivity());

		mCityData = new BtCityData(getActivity());
		
		mEditText = (EditText)(getActivity().findViewById(R.id.busticket_search_edit));
		mSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StartTask();
			}
		});
		
		// Loads once when the screen opens. With an empty search box, the query sent is the empty
		// string after trim.
		StartTask();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes mModels directly. No header view is added to the list, so
				// row 0 is the first city.
				mCityName = mModels.get(position).getName();
				mCityId = mModels.get(position).getStationcode();
				
				Log.e("city mCityName ---> ", mCityName);
				Log.e("city mCityId ---> ", mCityId);

				// The choice is persisted under btcname and btcid as well as passed in the action
				// data. commit writes it synchronously before the result is returned.
				SharedPreferences.Editor editor = userInfo.edit();
				editor.remove("btcname");
				editor.remove("btcid");
				editor.putString("btcname", mCityName);
				editor.putString("btcid", mCityId);
				editor.commit();
				
				// The departure fields of the shared action data carry the result, and
				// doAction(RESULT_OK) then signals the caller.
				actionListener.getActionData().setFromStation(mCityName);
				actionListener.getActionData().setFromStationCode(mCityId);
				actionListener.doAction(Activity.RESULT_OK);

			}
		});
	}

	/**
	 * Runs a CommetTask whose getData fetches the list. The first Runnable refreshes rows only
	 * when both the reply and its data are non-null, so a null reply leaves the rows shown
	 * untouched. The second Runnable does nothing.
	 */
	private void StartTask() {
		CommetTask task = new CommetTask("数据加载中，请稍后...", getActivity());
		task.execute(new Runnable[] {new Runnable() {
			
			@Override
			public void run() {

				if (stations != null && stations.getData() != null) {
					mModels.clear();
					mModels.addAll(stations.getData());
					mAdapter.notifyDataSetChanged();
				}

			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		}});
	}
	
	/**
	 * Adapter over the shared city list that shows only each city's name.
	 */
	public class CityChoiceAdapter extends BaseAdapter {

		ArrayList<BtCityModel> dataSource;

		public CityChoiceAdapter(ArrayList<BtCityModel> areas) {
			dataSource = areas;
		}

		public int getCount() {
			return dataSource.size();
		}

		public Object getItem(int position) {
			return dataSource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Inflates a row only when no recycled view is given. It caches the TextView in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.busticket_citychoose_list_item, null);

				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.bus_tocity_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTextView.setText(dataSource.get(position).getName());

			return convertView;
		}

		class ViewHolder {

			TextView titleTextView;

		}

	}
	
	class CommetTask extends BaseTask {
		public CommetTask(Context context) {
			super(context);
		}
		public CommetTask(String res, Context context) {
			super(res, context);
		}
		@Override
		public void onStateError(String resString) {
		}
		@Override
		public String getData() throws Exception {
			// The search text is trimmed before it is sent, so a box holding only spaces queries
			// with an empty string.
			stations = TicketBuy.getFromCityList(mEditText.getText().toString().trim());
			return null;
		}
		
	}

}
