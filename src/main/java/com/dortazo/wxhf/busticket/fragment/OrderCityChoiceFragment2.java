/*
 * Lets the user pick a destination station from a server-supplied list and passes the choice back
 * to the caller. onActivityCreated wires the views and shares one ArrayList between the fragment
 * and its adapter. Each tap on the search icon runs a CommetTask whose getData stores the reply in
 * stations. The first Runnable in StartTask then copies that reply into the shared list. A tapped
 * row is saved under btcname2 and btcid2 in SharedPreferences and into the to-station fields of
 * the action data, and then doAction(RESULT_OK) is called.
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

public class OrderCityChoiceFragment2 extends BaseContentFragment {
	private ListView listView;
	private LayoutInflater mInflater;
	private CityChoiceAdapter mAdapter;
	/**
	 * This is the same list object the adapter reads, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<BtCityModel> mModels;
	/**
	 * Filled by CommetTask.getData and read by StartTask's first Runnable. A later search
	 * overwrites it.
	 */
	private BaseDataModel<List<BtCityModel>> stations;
	private View headView;
	private ImageView mSearch;
	private SharedPreferences userInfo;
	private BtCityData mCityData;
	private EditText mEditText;
	private String mCityId;
	private String mCityName;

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
		return inflater.inflate(R.layout.bus_tickets_order_city_fragment_layout2,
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
		
		// No load is started in this method, so the list stays empty until the search icon is
		// tapped.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight onto mModels because no header view is added to the
				// list.
				mCityName = mModels.get(position).getName();
				mCityId = mModels.get(position).getStationcode();
				
				Log.e("city mCityName2 ---> ", mCityName);
				Log.e("city mCityId2 ---> ", mCityId);

				// The destination is persisted under keys of its own, btcname2 and btcid2, and
				// commit writes them synchronously.
				SharedPreferences.Editor editor = userInfo.edit();
				editor.remove("btcname2");
				editor.remove("btcid2");
				editor.putString("btcname2", mCityName);
				editor.putString("btcid2", mCityId);
				editor.commit();
				
				// The to-station fields of the action data carry the result before
				// doAction(RESULT_OK) notifies the caller.
				actionListener.getActionData().setToStation(mCityName);
				actionListener.getActionData().setToStationCode(mCityId);
				actionListener.doAction(Activity.RESULT_OK);

			}
		});
	}

	/**
	 * The first Runnable copies the reply into the list only when the reply and its data are both
	 * non-null. Otherwise the current rows stay. The second Runnable does nothing.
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
	 * Adapter over the shared city list that shows each city's name in one TextView.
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

			// Inflates a row only when no recycled view is given, and keeps its TextView in a
			// ViewHolder tag for reuse.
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
			// Queries with the trimmed search text. An empty box sends an empty string.
			stations = TicketBuy.getCityList(mEditText.getText().toString().trim());
			return null;
		}
		
	}

}
