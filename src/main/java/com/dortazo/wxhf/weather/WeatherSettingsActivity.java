/*
 * Shows the cities whose weather the user follows and lets them add a city, delete any city except
 * the first, or choose a picture or color background. The list comes in a serialized BaseDataModel
 * extra under BUNDLE_KEY. That same list object is handed to CityListAdapter, so a deletion
 * removes the row from it and then calls notifyDataSetChanged. Followed city ids are kept in the
 * comma-separated "weather_city" preference, which both the add-limit check and the delete path
 * read. RESULT_OK is passed back to the caller after a deletion or after a successful add.
 */
package com.dortazo.wxhf.weather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.weather.adapter.CityListAdapter;
import com.dortazo.wxhf.weather.http.RestService;
import com.dortazo.wxhf.weather.model.WeatherModel;

import java.util.ArrayList;

public class WeatherSettingsActivity extends BaseActivity {
	public static final String BUNDLE_KEY = "WeatherSettingsActivity.BUNDLE_KEY";
	private ListView mListView;
	/** 城市适配器 */
	private CityListAdapter mCityAdapter;
	/** 已选择城市天气数据 */
	private ArrayList<WeatherModel> mWeatherModelList;
	/** 基础数据模型 */
	private BaseDataModel<ArrayList<WeatherModel>> mBaseDataModel;
	private Context mContext;
	private int mPostion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_settings);
		mContext = this;
		// When the flag is set, TipActivity is opened with type 9 on top of this screen before the
		// rest of the setup runs.
		if (Constant.needWeatherDetailTip) {
			Intent intent = new Intent(this, TipActivity.class);
			intent.putExtra("type", 9);
			startActivity(intent);
		}
		// Unchecked cast of the caller's extra. getData is called on it below without a null
		// check, so the caller must always supply it.
		mBaseDataModel = (BaseDataModel<ArrayList<WeatherModel>>) getIntent()
				.getSerializableExtra(BUNDLE_KEY);
		findViewById(R.id.weather_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.weather_add_city_click).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String cities = SharedprefUtil.get(mContext,
								"weather_city", "");
						// Counts the stored ids, e.g. "101,102" splits into 2. An empty preference
						// still splits into one element, so the count is never below 1.
						String[] ids = cities.split(",");
						if (ids.length >= 10) {
							StaticMethod.showToast(mContext, "最多只能添加10个城市哦");
						} else {
							Intent intent = new Intent(mContext,
									WeatherAddCityActivity.class);
							// Request code 0 is never checked; onActivityResult reacts only to the
							// result code.
							startActivityForResult(intent, 0);
						}
					}
				});
		mListView = (ListView) findViewById(R.id.weather_city_selected_list);
		mWeatherModelList = mBaseDataModel.getData();
		mCityAdapter = new CityListAdapter(mWeatherModelList, this);
		mListView.setAdapter(mCityAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first row is never offered for deletion.
				if (position == 0) {
					DialogHelper.showToast(mContext, "当前城市不能删除");
				} else {
					// Stored for the dialog's click handler, because showDialog passes only the
					// dialog id and not the row.
					mPostion = position;
					showDialog(1);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		findViewById(R.id.weather_settings_pic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves the background choice and closes the screen without setting a
						// result.
						SharedprefUtil.save(mContext, "isPicBG", true);
						finish();
					}
				});
		findViewById(R.id.weather_settings_color).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedprefUtil.save(mContext, "isPicBG", false);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A successful add is passed on as RESULT_OK and this screen closes, so the caller
		// rebuilds from the updated preference rather than this list being patched.
		case RESULT_OK:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Activity keeps the dialog built for an id and reuses it. The handler reads mPostion at
		// click time, so a reused dialog still acts on the row that was most recently
		// long-pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] choise = new String[] { "删除所选项" };
		builder.setItems(choise, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String addCityids = SharedprefUtil.get(mContext,
						"weather_city", "");
				final String cityid = mWeatherModelList.get(mPostion)
						.getCityid();
				// Cuts ",id" out of the stored string, e.g. "101,102,103" minus ",102" gives
				// "101,103". The first id has no leading comma, which matches the rule that row 0
				// is never deleted.
				String new_cities = addCityids.replace("," + cityid, "");
				SharedprefUtil.save(mContext, "weather_city", new_cities);
				// Runs after cityid has been read, because removing the row shifts later positions
				// down by one.
				mWeatherModelList.remove(mPostion);
				// The server-side delete runs off the UI thread, and its outcome is not observed
				// here.
				new Thread(new Runnable() {

					@Override
					public void run() {
						RestService.delCity(cityid);
					}
				}).start();
				mCityAdapter.notifyDataSetChanged();
				setResult(RESULT_OK);
			}
		});
		return builder.create();
	};
}
