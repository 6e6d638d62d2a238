/*
 * Loads the arrears list for the selected electricity account and shows it under a header row;
 * tapping a record opens ArrearDetailActivity. onCreate builds the views, adds the header before
 * setting the adapter, and starts GetArrearListTask. That task shows a blocking progress dialog,
 * fetches the URL on a worker thread, then parses the JSON into mArrearModelList on the UI thread.
 * The error code and list size decide which toast, if any, is shown. The adapter shares
 * mArrearModelList, so appended records appear after notifyDataSetChanged.
 */
package com.dortazo.wxhf.electricity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.adapter.ArrearAdapter;
import com.dortazo.wxhf.electricity.model.ArrearModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrearListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private final String TAG = "ArrearListActivity";

    private ListView mListView;
    private View mHeaderView;
    private LinearLayout mHeaderTopLayout;
    private TextView mHeaderButtomTextView;

    private List<ArrearModel> mArrearModelList;
    private ArrearAdapter mArrearAdapter;

    /**
     * Built once, when the activity object is constructed, from Constant.ELECTRICITY_USERID at
     * that moment; it asks for page 1 with 20 records per page.
     */
    private String mGetArrearListUrlString = Constant.IP+"?method=GetElectricityArrears&page_count=20&page=1&user_id=" + Constant.ELECTRICITY_USERID;
    /**
     * Set from the response's errorCode. If the body isn't valid JSON, the exception is caught
     * before this is assigned, so it stays 0 and that case is reported as no data.
     */
    private int mErrorCode;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.electricity_arrear_activity);
        
        findView();
        initView();
        
        // The header takes list position 0, which is why onItemClick shifts positions by one.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mArrearAdapter);
        
        GetArrearListTask getArrearListTask = new GetArrearListTask();
        getArrearListTask.execute();
    }
    
    /*
	 * 统计
	 */
		@Override
		protected void onResume() {
			MobclickAgent.onResume(this);
			super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
    
    /**
     * 初始化声明变量
     */
    private void findView(){
        mListView = (ListView) findViewById(R.id.electricity_arrear_list);
        mHeaderView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.electricity_search_list_item_header, null);
        mHeaderTopLayout = (LinearLayout) mHeaderView.findViewById(R.id.electricity_search_list_header_top_layout);
        mHeaderButtomTextView = (TextView) mHeaderView.findViewById(R.id.electricity_search_list_header_buttom);

        setTitle("欠费明细");

        mArrearModelList = new ArrayList<ArrearModel>();
        mArrearAdapter = new ArrearAdapter(this, mArrearModelList);
        
        
    }
    
    /**
     * 初始化数据与控件
     */
    private void initView(){
        mListView.setOnItemClickListener(this);
        mListView.setDivider(getResources().getDrawable(R.drawable.line));

        // Only the header's bottom label is used here, captioned as the arrears total in yuan.
        mHeaderTopLayout.setVisibility(View.GONE);
        mHeaderButtomTextView.setText("欠费总额(元)");
    }
    
	/**
	 * 解析欠费列表
	 */
	private void parseArrearList(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode=jsonObject.getInt("errorCode");
			// Only when errorCode is 0 is the list field parsed by Gson into ArrearModel objects,
			// and these are appended rather than replacing earlier records.
			if(mErrorCode==0){
				String jsonArray = jsonObject.getString("list");
				Gson gson=new Gson();
				List<ArrearModel> list=gson.fromJson(jsonArray,
						new TypeToken<List<ArrearModel>>() {}.getType()
				);
				mArrearModelList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取欠费列表的异步任务
	 */
	class GetArrearListTask extends AsyncTask<Integer[], Integer, String>{
		
		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(ArrearListActivity.this, "", "正在加载，请稍候...");  
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// onPostExecute treats an empty string result as a network failure.
			String responseString=HttpConnUtil.getHttpContent(mGetArrearListUrlString);
			Log.e(TAG, mGetArrearListUrlString);
			Log.e(TAG, responseString);
			return responseString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			// Worked cases: an empty body gives NETWORK_FAILED, errorCode 3 gives DATA_ERROR,
			// errorCode 0 with an empty list gives NO_DATA, and errorCode 0 with records keeps
			// SUCCESS, so no toast is shown.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

			if("".equals(result)){
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			}else{
				parseArrearList(result);
	            if (mErrorCode != 0) {
	            	backCode = Constant.NetworkFeedback.DATA_ERROR;
	            }else{
	            	if(mArrearModelList.size() == 0){
	            		backCode = Constant.NetworkFeedback.NO_DATA;
	            	}
	            }
			}
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				StaticMethod.showToastShort(ArrearListActivity.this, backCode.getValue());
				break;
			}
			// Runs in every case, so whatever records were parsed are drawn even when a toast was
			// shown.
			mArrearAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 响应单击列表项
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.electricity_arrear_list:
			// Position 0 is the header, so row 1 maps to mArrearModelList index 0.
			if(0 != position){
				Intent intent = new Intent(this, ArrearDetailActivity.class);
				intent.putExtra("ArrearModel", mArrearModelList.get(position-1));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	

}
