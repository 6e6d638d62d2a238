/*
 * Lets the user report an error against a bus line or a bus station. The starting intent supplies
 * a display name, a key and a report type. The screen collects a description and a phone number,
 * and the upload button sends all four through RestService inside a BaseTask. The JSON reply is
 * parsed in the completion callback: errorCode 0 shows a success toast and closes the screen, and
 * any other code shows errorMsg.
 */
package com.dortazo.wxhf.bus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.StaticMethod;

import org.json.JSONObject;

/**
 * @Title: BusDetailReportActivity.java
 * @Package com.dortazo.wxhf.bus
 */
public class BusDetailReportActivity extends BaseActivity implements View.OnClickListener {

	public static final String DETAIL_REPORT_NAME_KEY = "detail_report_name_key";
	public static final String DETAIL_REPORT_KEY_KEY = "detail_report_key_key";
	public static final String DETAIL_REPORT_TYPE_KEY = "detail_report_type_key";

	/**
	 * These are the values expected under DETAIL_REPORT_TYPE_KEY. The type is sent to the server
	 * as its decimal string, so a station report sends "2".
	 */
	public static final int DETAIL_REPORT_TYPE_LINE = 1;
	public static final int DETAIL_REPORT_TYPE_STATION = 2;

	private Context mContext;

	private String name;
	private String key;
	private int reportType;

	private TextView nameView;
	private EditText contentInputView;
	private EditText phoneInputView;
	private Button uploadBtn;

	private String content;
	private String phone;
	/**
	 * The raw server reply, written by getData and read later by the completion Runnable. It is
	 * kept in a field so that both callbacks can reach it.
	 */
	private String stationInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.bus_detail_report_activity);

		setTitleBarBackground(R.drawable.bus_detail_titlebar_bg);
		getmBackBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_back_second));
		setTitle("");
		setTitleTextColor(getResources().getColor(R.color.black));

		mContext = this;

		setupIntentData();
		// -1 is the default when the intent carries no type. In that case no views are looked up
		// and the button gets no listener, so the form cannot submit.
		if (reportType != -1) {
			findView();
			initView();
		}
	}

	private void setupIntentData() {
		name = getIntent().getStringExtra(DETAIL_REPORT_NAME_KEY);
		key = getIntent().getStringExtra(DETAIL_REPORT_KEY_KEY);
		reportType = getIntent().getIntExtra(DETAIL_REPORT_TYPE_KEY, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findView() {
		// Any type other than 1 or 2 keeps the empty title set in onCreate.
		if (reportType == DETAIL_REPORT_TYPE_LINE)
			setTitle("线路报错");
		else if (reportType == DETAIL_REPORT_TYPE_STATION)
			setTitle("站点报错");

		nameView = (TextView) findViewById(R.id.bus_detail_report_name);
		nameView.setText(name);
		contentInputView = (EditText) findViewById(R.id.bus_detail_report_input_content);
		phoneInputView = (EditText) findViewById(R.id.bus_detail_report_input_phone);
		uploadBtn = (Button) findViewById(R.id.bus_detail_report_upload);

	}

	private void initView() {
		uploadBtn.setOnClickListener(this);
	}

	// ===================Event Handle===========================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_detail_report_upload:
			// Because of the trim, input made only of spaces counts as empty, and the upload is
			// skipped without any message.
			content = contentInputView.getText().toString().trim();
			phone = phoneInputView.getText().toString().trim();
			if (content == null || "".equals(content))
				return;
			if (phone == null || "".equals(phone))
				return;
			doReportError();
			break;
		}
	}

	// ==========================Request===========================

	// 请求报错
	private void doReportError() {
		BaseTask task = new BaseTask("正在加载，请稍等...", mContext) {

			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				// The reply goes into stationInfo rather than being returned, and the first
				// Runnable given to execute reads it from there.
				stationInfo = RestService.doReportError(key, reportType + "", content, phone);

				return null;
			}
		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				// A null or empty reply does nothing. A reply missing errorCode or errorMsg makes
				// org.json throw, and the exception is caught below and only printed.
				if (stationInfo != null && !"".equals(stationInfo)) {
					try {
						JSONObject result = new JSONObject(stationInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						// Only code 0 finishes the activity. Any other code leaves the form filled
						// in so the user can retry.
						if (errorcode == 0) {
							StaticMethod.showToast(mContext, "提交成功！");
							BusDetailReportActivity.this.finish();
						} else {
							StaticMethod.showToast(mContext, errormsg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}, new Runnable() {

			@Override
			public void run() {
			}
		});
	}

}
