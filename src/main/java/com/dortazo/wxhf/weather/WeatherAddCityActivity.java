/*
 * Lets the user pick a city to add to the weather list. A background task first fills the list
 * with hot cities from the server, and typing replaces the list with matches from the local
 * CityData store. Tapping a city appends its id to the "weather_city" preference, registers it
 * with the server on a separate thread, and finishes with RESULT_OK. mCityModels and mListString
 * are refilled together in the same order, so a list position maps to the same model.
 */
package com.dortazo.wxhf.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.weather.database.CityData;
import com.dortazo.wxhf.weather.http.RestService;
import com.dortazo.wxhf.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCityActivity extends BaseActivity {
	private Context mContext;
	private EditText mEditText;
	private List<String> mListString;
	private ListView mListView;
	private CityData mCityData;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<CityModel> mCityModels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_settings_addcity);
		mContext = this;
		mCityData = new CityData(mContext);
		findViewById(R.id.weather_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mEditText = (EditText) findViewById(R.id.weather_search);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit queries CityData with the whole current text and replaces both lists
				// with the result.
				ArrayList<CityModel> cityModel = mCityData.getCitys(s.toString());

				// mCityModels can still be null here when the hot-city task produced no data.
				if (mCityModels == null) {
					mCityModels = new ArrayList<CityModel>();
				}
				mCityModels.clear();
				// mListString is created further down in onCreate, before any user edit can
				// trigger this callback.
				mListString.clear();
				mCityModels.addAll(cityModel);
				for (CityModel model : mCityModels) {
					mListString.add(model.getCityname());
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListString = new ArrayList<String>();
		mListView = (ListView) findViewById(R.id.weather_mycity_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.weather_city_list_item, mListString);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
				String city = SharedprefUtil.get(mContext, "weather_city", "");
				String local_city = SharedprefUtil.get(mContext, "location_city", "101220101");
				// The city is skipped if its id already appears anywhere in the stored string, by
				// substring, or if it equals the located city.
				if (!city.contains(mCityModels.get(position).getCityid()) && !local_city.equals(mCityModels.get(position).getCityid())) {
					// Each new id is prefixed with a comma, so adding A then B stores ",A,B".
					String new_city = city + "," + mCityModels.get(position).getCityid();
					SharedprefUtil.save(mContext, "weather_city", new_city);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// The server registration runs on its own thread, and the activity finishes
					// without waiting for it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							RestService.createCity(mCityModels.get(position).getCityid(), mCityModels.get(position).getCityname());
						}
					}).start();
					setResult(RESULT_OK);
					finish();
				} else {
					StaticMethod.showToast(mContext, "所选城市已添加过");
				}
			}
		});

		BaseTask task = new BaseTask("获取热门城市，请稍后...", this) {

			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				// mCityModels is replaced only when the response carries data. Otherwise it keeps
				// its previous value, which may be null.
				BaseDataModel<ArrayList<CityModel>> cityModels = RestService.getHotCity();
				if (cityModels != null && cityModels.getData() != null) {
					mCityModels = cityModels.getData();
				}
				return null;
			}
		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				// Names are appended in the same order as mCityModels so that item positions in
				// the list match the models.
				if (mCityModels != null) {
					for (CityModel model : mCityModels) {
						mListString.add(model.getCityname());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
			}
		});
	}
}
