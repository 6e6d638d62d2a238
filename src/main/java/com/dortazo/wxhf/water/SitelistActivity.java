/*
 * Lists payment sites near the device. LoadBindData fetches sites from RestService on a background
 * thread using the global Constant.lat/lng and a distance code. Then, on the UI thread, it stores
 * them in the application's shared site list and turns each one into a row map for
 * WaterSiteadapter. A load starts in initView, again from the refresh button, and again whenever a
 * range is picked in the title dialog (id 2), which clears the shared list and calls setDistance.
 * List rows and SiteMap markers both index that shared list, and onDestroy sets it to null.
 */
package com.dortazo.wxhf.water;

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
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.dortazo.wxhf.water.adapter.WaterSiteadapter;
import com.dortazo.wxhf.water.model.SiteImp;
import com.dortazo.wxhf.water.model.http.RestService;
import com.mobclick.android.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网点 list 显示类
 */
public class SitelistActivity extends BaseActivity {
	/**
	 * Gets a fresh list of row maps on each load and is reattached to the ListView every time.
	 */
	WaterSiteadapter adapter;// 网点 list的adapter

	TextView content_text;// list没有数据TextView控件
	MyApplication application = null;// 获取到application
	private ListView listView;// 网点 list ListView
	private Button back;
	private TextView title;// 中间textview
	private RelativeLayout progressRelativeLayout;
	private TextView progressText;
	private ProgressBar progressbar;
	private Button freshBtn;
	private ImageView noData;// 下面没数据图片

	/**
	 * Labels for the range dialog; setDistance maps their indices 0 to 2 to the codes "1" to "3".
	 */
	private String[] distance = new String[] { "500米", "1000米","2000米" };
	/**
	 * Distance code sent with each request; it starts as "2", the same code setDistance gives the
	 * second label.
	 */
	private String m_distance="2";//网点距离，默认1000米
	// 下面按钮点击刷新监听
	View.OnClickListener listener = new View.OnClickListener() {
		// Puts the progress area back into its loading state before the retry, undoing what a
		// failed load left on screen.
		public void onClick(View v) {
			progressbar.setVisibility(View.VISIBLE);
			progressText.setText("正在获取数据....");
			freshBtn.setVisibility(View.INVISIBLE);
			
			LoadBindData load=new LoadBindData();
			load.execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_sitelist);
		// 获取到的application
		application = (MyApplication) getApplicationContext();
		initView();
		// Only warns; the load already started in initView still runs with whatever Constant.lat
		// and Constant.lng hold.
		if (Constant.lat==null) {
			Toast.makeText(
					this,
					"未获得地理位置信息,请确认GPS是否开启或wifi是否获取到经纬度",
					Toast.LENGTH_SHORT).show();
		}
		// 判断 是否有网络
		if (!isNetworkAvailable()) {
			// Offline, the list is hidden and the no-data image shown; this does not cancel the
			// load started in initView.
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			progressRelativeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化控件加载数据后台
	 */
	private void initView() {
		progressRelativeLayout = (RelativeLayout) findViewById(R.id.elec_sitelist_progressRelativeLayout);
		progressbar = (ProgressBar) findViewById(R.id.elec_sitelist_progressbar);
		progressText = (TextView) findViewById(R.id.elec_sitelist_progressText);
		freshBtn = (Button) findViewById(R.id.elec_sitelist_progressButton);
		freshBtn.setOnClickListener(listener);
		
		listView = (ListView) findViewById(R.id.elec_site_list);// 得到list
		content_text = (TextView) findViewById(R.id.elec_sitelist_no_content);
		listView.setFocusable(true);
		// Created before the first load starts, so onPostExecute always has an adapter to fill.
		adapter = new WaterSiteadapter(this);// 创建adapter

		// 加载 网点数据 异步next
		LoadBindData load=new LoadBindData();
		// Runs asynchronously; onPostExecute comes later on the UI thread, after the rest of
		// initView has looked up the views it touches.
		load.execute();
		title = (TextView) findViewById(R.id.ele_function);// 得到title 文字控件
		back = (Button) findViewById(R.id.button_back);
		// 获取到无数据 图片控件
		noData = (ImageView) findViewById(R.id.live_no_data_img);
	

		// 返回上一页面监听
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SitelistActivity.this.finish();
			}
		});
		// title的 alertdialog点击控件 
		LinearLayout middletitle = (LinearLayout) findViewById(R.id.middle_linearlayout);
		// 监听控件
		middletitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the range dialog built in onCreateDialog case 2.
				showDialog(2);
			}

		});


		// 获取到 地图按钮View
		Button map_button = (Button) findViewById(R.id.map_button);
		map_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SitelistActivity.this, SiteMap.class);
				// SiteMap reads the application's site list, so its markers reflect whatever the
				// last finished load stored.
				startActivity(intent);
			}
		});
	}

	/**
	 * 得到焦点
	 */
	@Override
	protected void onResume() {
		// 记录activity
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 失去焦点
	 */
	@Override
	protected void onPause() {
		// 记录cativity
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 销毁的时候将application 中的数据置为null
		application.setWaterSiteimp(null);
		super.onDestroy();
	}



	/**
	 * 根据选择的距离 获取网点数据
	 * @param which
	 */
	public void setDistance(int which) {
		// E.g. picking "2000米" (which 2) sends "3"; a value outside 0 to 2 leaves m_distance
		// unchanged but still reloads.
		if (which == 0) {
			m_distance = "1";
		} else if (which == 1) {
			m_distance = "2";
		}else if(which==2){
			m_distance="3";
		}
		// Each call starts a new task and nothing cancels an earlier one, so whichever task
		// finishes last fills the list.
		LoadBindData load=new LoadBindData();
		load.execute();

	}

	/**
	 * 得到弹出框 点击事件
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only id 2 builds a dialog; any other id returns null.
		switch (id) {
		case 2:// 排列方式
			dialog = new AlertDialog.Builder(this)
					.setTitle("选择距离范围")
					.setItems(
							distance,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Empties the shared list before the reload, guarding both the
									// null and the empty case.
									if (application
											.getWaterSiteimp() != null) {
										if (application.getWaterSiteimp().size() > 0) {
											application.getWaterSiteimp().clear();
										}
									}
									// The title shows the chosen label, since the dialog items and
									// this array share indices.
									title.setText(distance[which]);
									setDistance(which);

								}
							}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/** 
	 * 加载网点数据 异步 
	 *
	 */
	public  class LoadBindData extends AsyncTask<String, String, String>{

		/**
		 * Written on the background thread and read in onPostExecute; it stays null when the
		 * request or its data is null.
		 */
		List<SiteImp> sitelistMessage = null;
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}
		@Override
		protected String doInBackground(String... arg0) {
			// Coordinates are sent as strings; concatenation turns a null Constant.lat or
			// Constant.lng into the text "null".
			BaseDataModel<List<SiteImp>> m=RestService.GetPowerpoint(Constant.lat+"", Constant.lng+"", m_distance);
			if(m!=null){
				sitelistMessage=m.getData();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// On success the list is saved for SiteMap, the progress area is hidden and the rows
			// are rebuilt.
			if (sitelistMessage != null) {
				application.setWaterSiteimp(sitelistMessage);
				progressRelativeLayout.setVisibility(View.GONE);

				// 获取到 list数据
				List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();

				for (SiteImp obj : sitelistMessage) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The distance is divided by 1000 and shown with up to two decimals, e.g. 1534
					// becomes "1.53 公里"; the trailing space in the pattern stays in the text.
					double distance = obj.getDistance();
					DecimalFormat df = new DecimalFormat("#.## ");
					String jl = df.format(distance / 1000);
					// Stored as text because every value in a row map is a String.
					map.put("isNear",
							obj.getP_PiontNear() + "");
					map.put("sitetitle", obj.getName());
					map.put("distance", jl + "公里");
					map.put("siteaddress", obj.getAddress());
					map.put("sitetel", obj.getPhone());
					listitem.add(map);
				}
				// Rows keep the order of sitelistMessage, so a row position equals an index into
				// the shared list.
				adapter.setItems(listitem);

				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// 加载跳转监听
				listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long id) {
								Intent intent = new Intent(
										SitelistActivity.this,
										SiteLineActivity.class);
								// Passes only the row position, which equals the site's index in
								// the application's site list.
								intent.putExtra("num", position);
								startActivity(intent);
							}
						});
			}else{
				// On failure the rows are cleared and a no-data message with the retry button is
				// shown; the shared list is left as it was.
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
}
