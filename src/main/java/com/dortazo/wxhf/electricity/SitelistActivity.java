/*
 * Lists nearby sites fetched for the stored coordinates and a chosen radius, and lets the user
 * open one or switch to a map view. initView builds the views and starts a LoadBindData task
 * straight away. The task fetches in the background and then, on the UI thread, either fills the
 * adapter and saves the site list in MyApplication or shows a no-data message with a refresh
 * button. The distance dialog maps the chosen label to a request code in m_distance and starts a
 * new load. The saved list is cleared when this activity is destroyed.
 */
package com.dortazo.wxhf.electricity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.electricity.util.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.dortazo.wxhf.water.adapter.WaterSiteadapter;
import com.dortazo.wxhf.water.model.SiteImp;
import com.mobclick.android.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点列表排列
 * 
 * 
 */
public class SitelistActivity extends BaseActivity {

	private TextView title;
	private Button back;
	private Button freshBtn;
	private ProgressBar progressbar;
	private TextView progressText;
	private RelativeLayout progressRelativeLayout;
	private ListView listView;
	private ImageView noData;
	WaterSiteadapter adapter;
	TextView content_text;
	// 薄层，方便将里面的数据传递到其他界面
	MyApplication application = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_sitelist);
		application = (MyApplication) getApplicationContext();
		initView();
		// A missing latitude only triggers a warning; loading still goes ahead.
		if (Constant.lat == null) {
			Toast.makeText(this, "未获得地理位置信息,请确认GPS是否开启或wifi是否获取到经纬度", Toast.LENGTH_SHORT).show();
		}
		// 判断网络是否可用
		if (!isNetworkAvailable()) {
			// The load started in initView still runs; this only swaps the list and progress area
			// for the no-data image.
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			progressRelativeLayout.setVisibility(View.GONE);

		}
	}

	private void initView() {
		progressRelativeLayout = (RelativeLayout) findViewById(R.id.elec_sitelist_progressRelativeLayout);
		progressbar = (ProgressBar) findViewById(R.id.elec_sitelist_progressbar);

		progressText = (TextView) findViewById(R.id.elec_sitelist_progressText);
		freshBtn = (Button) findViewById(R.id.elec_sitelist_progressButton);
		freshBtn.setOnClickListener(listener);
		listView = (ListView) findViewById(R.id.elec_site_list);

		content_text = (TextView) findViewById(R.id.elec_sitelist_no_content);
		// 获得焦点
		listView.setFocusable(true);
		// The adapter is created before the task starts because onPostExecute uses it in both
		// outcomes.
		adapter = new WaterSiteadapter(SitelistActivity.this);
		// onPostExecute runs on the UI thread only after onCreate returns, so the views looked up
		// below are ready by the time it touches them.
		LoadBindData load = new LoadBindData();
		load.execute();
		title = (TextView) findViewById(R.id.ele_function);
		back = (Button) findViewById(R.id.button_back);
		noData = (ImageView) findViewById(R.id.live_no_data_img);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置点击弹出菜单
		LinearLayout middletitle = (LinearLayout) findViewById(R.id.middle_linearlayout);
		middletitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id 2 matches the only case in onCreateDialog.
				showDialog(2);
			}
		});
		// 切换到地图模式
		Button map_button = (Button) findViewById(R.id.map_button);
		map_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the SiteMap class from the water package, not the one in this package.
				intent.setClass(SitelistActivity.this, com.dortazo.wxhf.water.SiteMap.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Refresh button handler: shows the progress state again and starts a fresh load; the button
	 * stays hidden until a load comes back empty.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			progressbar.setVisibility(View.VISIBLE);
			progressText.setText("正在获取数据....");
			freshBtn.setVisibility(View.INVISIBLE);
			LoadBindData load = new LoadBindData();
			load.execute();
		}
	};

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the site list this activity stored in MyApplication.
		application.setWaterSiteimp(null);
		super.onDestroy();
	}

	public class LoadBindData extends AsyncTask<String, String, String> {
		/**
		 * Stays null when the request returns null, which sends onPostExecute into the no-data
		 * branch.
		 */
		List<SiteImp> sitelistMessage = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// String concatenation turns the coordinates into text, so a null Constant.lat is sent
			// as "null"; m_distance is the radius code chosen in the dialog.
			BaseDataModel<List<SiteImp>> m = RestService.GetPowerpoint("" + Constant.lat, "" + Constant.lng, m_distance);
			if (m != null) {
				sitelistMessage = m.getData();
			}
			return null;
		}

		// 根据获取来的相应的数据，存到 传到下一个页面显示
		@Override
		protected void onPostExecute(String result) {

			if (sitelistMessage != null) {
				// The list is stored before rows are built, so the row position later passed as
				// "num" indexes the same order.
				application.setWaterSiteimp(sitelistMessage);
				progressRelativeLayout.setVisibility(View.GONE);
				List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
				for (SiteImp obj : sitelistMessage) {
					Map<String, String> map = new HashMap<String, String>();

					// 距离保留两位小数
					double distance = obj.getDistance();
					// Metres become kilometres with up to two decimals plus the trailing space in
					// the pattern, before the unit is appended: 1234 gives "1.23 " and 1500 gives
					// "1.5 ".
					DecimalFormat df = new DecimalFormat("#.## ");
					String jl = df.format(distance / 1000);

					map.put("isNear", "" + obj.getP_PiontNear());
					map.put("sitetitle", obj.getName());
					map.put("distance", jl + ("公里"));
					map.put("siteaddress", obj.getAddress());
					map.put("sitetel", obj.getPhone());
					listitem.add(map);
				}

				adapter.setItems(listitem);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 对点击事件进行处理
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(SitelistActivity.this, SiteLineActivity.class);
						intent.putExtra("num", position);
						startActivity(intent);

					}
				});
			} else {
				// On an empty result the list is cleared and the progress area becomes a retry
				// prompt.
				adapter.setItems(null);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				progressText.setText("暂无数据");
				progressbar.setVisibility(View.GONE);
				freshBtn.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Dialog labels; a label's index is the which value passed to setDistance.
	 */
	private String[] distance = { "500米", "1000米", "2000米" };
	/**
	 * Radius code sent to the server; the default "2" is the same code that choosing index 1
	 * (1000米) sets.
	 */
	private String m_distance = "2";

	/**
	 * Maps choices 0, 1 and 2 to codes "1", "2" and "3"; any other value leaves the code unchanged
	 * but still reloads.
	 */
	public void setDistance(int which) {
		if (which == 0) {
			m_distance = "1";
		} else if (which == 1) {
			m_distance = "2";
		} else if (which == 2) {
			m_distance = "3";
		}
		LoadBindData load = new LoadBindData();
		load.execute();
	}

	/* Dialog按钮事件(对话框区域) */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("选择距离范围").setItems(distance, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int which) {
					// 清除旧数据后按新距离重新加载
					if (application.getWaterSiteimp() != null && application.getWaterSiteimp().size() > 0) {
						application.getWaterSiteimp().clear();
					}
					title.setText(distance[which]);
					setDistance(which);
				}
			});
			dialog = builder2.create();

			break;
		}

		return dialog;
	}

}
