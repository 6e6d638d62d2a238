/*
 * Fetches the supported bank cards for AppConfig.supportKey and builds one row per card in
 * SupportActivity's list container. The raw reply is cached in preferences for seven days.
 * doInBackground uses the Base64-decoded cache while its stored expiry is later than today.
 * Otherwise it encrypts and sends a request through NetworkConnector, waits by polling
 * AppConfig.responseData, then stores the reply with a new expiry. Both paths parse under
 * "supportCard_tag". onPostExecute hides loading, then draws the rows on "0000", shows a session
 * alert on "3022", or shows a toast for any other code.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.upomp.bypay.activity.SupportActivity;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 支持卡种列表请求类，用于获取并显示支持的卡种列表数据 
 *
 */
public class SupportCardTask extends AsyncTask<Integer, Void, SupportCardResult> {
	/**
	 * Holds the date strings, dateFormat, cached content and the views the card rows are built
	 * into.
	 */
	final SupportActivity activity;

	public SupportCardTask(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Utils.showDialog(2, AppConfig.currentActivity
				.getResources().getString(
						Utils.getResourceId(Utils.context, "string",
								"upomp_bypay_splash_loading")));
		Utils.dismissLoading();
	}

	@Override
	protected SupportCardResult doInBackground(Integer... arg0) {

		// Set to true only when a cached list exists and its expiry is still ahead; in that case
		// no network request is made.
		boolean cacheEnabled = false;

		// 判断缓存
		if (Utils.getPreference("date", "isExist" + AppConfig.supportKey)
				.equals("true")) {
			// 存在则获取对应卡种缓存日期
			SupportActivity.setStoredDate(activity, Utils.getPreference("date",
					"date" + AppConfig.supportKey));
			// Both dates go through Integer.parseInt, so they must be plain digit strings. The
			// cache is used only while the stored number is strictly greater than the current one,
			// so equal values trigger a fresh request.
			int storedDate = Integer.parseInt(SupportActivity.getStoredDate(activity));
			int currentDate = Integer.parseInt(SupportActivity.getCurrentDate(activity));

			// 比较缓存日期与当前日期，决定是否读取缓存内容
			if (storedDate > currentDate) {
				String base64 = Utils.getPreference("date", "content"
						+ AppConfig.supportKey);
				// The cache holds the raw reply Base64-encoded with flag 0 (DEFAULT), and decoding
				// gives back the text that is parsed below instead of a network reply.
				SupportActivity.setCachedContent(activity, new String(Base64.decode(base64, 0)));
				cacheEnabled = true;
			}
		}

		SupportCardResult cardResult = null;
		if (!cacheEnabled) {
			String body = Utils.buildSupportBody(AppConfig.supportKey);

			// 报文转换
			try {
				// If encryption throws, only the stack trace is printed and the body is sent
				// unencrypted.
				body = Utils.encrypt(body);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 构造请求对象
			AppConfig.request = Utils
					.buildRequestMessage(
							"aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH",
							body);

			// 向服务器发送请求
			AppConfig.taskRunner = new NetworkConnector(AppConfig.context);
			AppConfig.taskRunner.execute(AppConfig.request);

			// 在规定时间内获取响应字符串
			int timeoutConnection = 0;
			// Waits as the other tasks do: at most 241 sleeps of 500 ms, or until
			// AppConfig.request becomes null.
			while (AppConfig.responseData == null) {
				// 时间不超过最大允许时间，继续等待响应消息
				if (AppConfig.request != null && timeoutConnection <= 240) {
					timeoutConnection++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					AppConfig.request = null;
					// Stamps the timeout with minutes, seconds and milliseconds; for example,
					// 07:05:09.042 gives "0509042".
					SimpleDateFormat format = new SimpleDateFormat("mmssSSS");
					AppConfig.lastTime = format.format(new Date());
					return null;
				}
			}

			// 校验响应结果
			if (AppConfig.responseData != null
					&& !Utils.isValidResponse(AppConfig.responseData)) {
				AppConfig.responseData = null;
				return null;
			}

			// 标记卡种缓存存在
			Utils.putPreference("date", "isExist" + AppConfig.supportKey, "true");
			Calendar cal = Calendar.getInstance();

			// 将缓存过期日期从今日起，推后7天
			cal.add(Calendar.DATE, +7);
			Utils.putPreference(
					"date",
					"date" + AppConfig.supportKey,
					activity.dateFormat.format(cal.getTime()));

			// 缓存卡种信息
			Utils.putPreference("date", "content" + AppConfig.supportKey,
					new String(Base64.encode(AppConfig.responseData.getBytes(),
							0)));
			RequestSender.tag = "supportCard_tag";
			ResponseParser responseParser = (ResponseParser) RequestSender
					.parse(AppConfig.responseData, new ResponseParser());
			cardResult = responseParser.getSupportCardResult();
			AppConfig.responseData = null;
		} else {
			// The cached text is parsed the same way as a fresh reply. responseData is cleared
			// even though this branch never waited on it.
			RequestSender.tag = "supportCard_tag";
			ResponseParser responseParser = (ResponseParser) RequestSender
					.parse(SupportActivity.getCachedContent(activity), new ResponseParser());
			cardResult = responseParser.getSupportCardResult();
			AppConfig.responseData = null;
		}
		return cardResult;
	}

	@Override
	protected void onPostExecute(SupportCardResult result) {
		if (AppConfig.finished)
			return;
		// 关闭loading框
		Utils.hideLoading();
		if (AppConfig.currentActivity != null)
			if (result == null) {
				// 提示连接错误
				Utils.showDialog(
						0,
						AppConfig.currentActivity
								.getResources()
								.getString(
										Utils.getResourceId(
												Utils.context,
												"string",
												"upomp_bypay_linkerror")));
				Utils.dismissLoading();
			} else {
				if (result.getCode().equals("0000")) {
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					/** 根据获取到的卡种信息，初始化卡种指示布局 **/

					// 为卡种列表建立指示视图
					SupportActivity.setCardViews(activity, new View[result.getCards().size()]);

					// 为卡种列表建立视图放置参数
					SupportActivity.setCardParams(activity, new RelativeLayout.LayoutParams[result
							.getCards().size()]);

					if (SupportActivity.getCardList(activity) != null)
						SupportActivity.getCardList(activity).removeAllViews();

					// 为卡种列表设置线性布局
					SupportActivity.setCardList(activity, new LinearLayout(activity));

					// 为卡种列表设置垂直布局，子项从上至下排列
					SupportActivity.getCardList(activity).setOrientation(
							LinearLayout.VERTICAL);

					// 初始化布局控件及位置
					for (int i = 0; i < result.getCards().size(); i++) {
						// 填充卡种模板，设置卡种名称、类型
						if (SupportActivity.getCardViews(activity)[i] == null) {
							// The view array was just recreated, so every slot is null and each
							// card gets a freshly inflated row.
							SupportActivity.getCardViews(activity)[i] = inflater
									.inflate(
											Utils.getResourceId(Utils.context,
													"layout",
													"upomp_bypay_support_card_list"), null);
						}
						TextView tvCard = (TextView) SupportActivity.getCardViews(activity)[i]
								.findViewById(Utils.getResourceId(
										Utils.context, "id",
										"tv_card_item"));
						tvCard.setText(result.getCards().get(i).getBankName());
						ImageView ivCredit = (ImageView) SupportActivity
								.getCardViews(activity)[i]
								.findViewById(Utils.getResourceId(
										Utils.context, "id",
										"iv_credit_item"));
						// A creditFlag of "0" swaps the credit icon background for
						// upomp_bypay_bank_list_icon2; any other value keeps the layout's default.
						// The debit icon below follows the same rule.
						if (result.getCards().get(i).getCreditFlag()
								.equals("0")) {
							ivCredit.setBackgroundResource(Utils
									.getResourceId(Utils.context, "drawable",
											"upomp_bypay_bank_list_icon2"));
						}
						ImageView ivDebit = (ImageView) SupportActivity.getCardViews(activity)[i]
								.findViewById(Utils.getResourceId(
										Utils.context, "id",
										"iv_debit_item"));
						if (result.getCards().get(i).getDebitFlag()
								.equals("0")) {
							ivDebit.setBackgroundResource(Utils
									.getResourceId(Utils.context, "drawable",
											"upomp_bypay_bank_list_icon2"));
						}
						// 设置卡种列表项布局参数
						ViewGroup.MarginLayoutParams layoutPosition = new ViewGroup.MarginLayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// Each row's params are built from a MarginLayoutParams that wraps content
						// in both directions.
						SupportActivity.getCardParams(activity)[i] = new RelativeLayout.LayoutParams(
								layoutPosition);

						// 设定视图参数
						SupportActivity.getCardViews(activity)[i]
								.setLayoutParams(SupportActivity.getCardParams(activity)[i]);

						// 将视图加入布局
						SupportActivity.getCardList(activity).addView(
								SupportActivity.getCardViews(activity)[i]);

					}
					// 将卡种列表放入容器
					SupportActivity.getListContainer(activity).removeAllViews();
					// The container is emptied first, so repeated runs show a single list.
					SupportActivity.getListContainer(activity).addView(SupportActivity.getCardList(activity));
				} else if (result.getCode().equals("3022")) {
					Utils.showAlert(
							AppConfig.currentActivity
									.getResources()
									.getString(
											Utils.getResourceId(Utils.context,
													"string",
													"upomp_bypay_error")),
							AppConfig.currentActivity
									.getResources()
									.getString(
											Utils.getResourceId(
													Utils.context,
													"string",
													"upomp_bypay_sessionhint")));
				} else {
					// The code is appended directly to the message; for example, "Failed" with
					// "1001" shows "Failed1001".
					Utils.showToast(result.getMessage() + result.getCode());
				}
			}
	}
}
