/*
 * Loads one help entry: the URL is built from the "faqId" intent extra, fetched on a background
 * thread, and the JSON reply fills the question and answer text views on the main thread.
 */
package com.dortazo.wxhf.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助信息：按 "faqId" 取一条常见问题及其解答。
 */
public class SettingAnswerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_answer_activity);
		setTitle("帮助信息");
		// If the "faqId" extra is absent, string concatenation inserts the text "null" into the
		// query.
		final String url = Constant.URL + "?method=GetHelpDetail&faqId=" + getIntent().getStringExtra("faqId")
				+ "&appVersion=" + Constant.appVersion;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread, so the network call cannot block the UI; the raw reply
				// text goes to onPostExecute.
				return HttpConnUtil.getHttpContent(url);
			}

			@Override
			protected void onPostExecute(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any non-zero errorCode shows the server's errorMessage and leaves both text
					// views unchanged.
					if (json.getInt("errorCode") != 0) {
						StaticMethod.showToast(SettingAnswerActivity.this, json.getString("errorMessage"));
						return;
					}
					// Here "list" holds one object with title and answer, not an array.
					JSONObject faq = json.getJSONObject("list");
					((TextView) findViewById(R.id.setting_answer_question)).setText(faq.getString("title"));
					((TextView) findViewById(R.id.setting_answer_answer)).setText(faq.getString("answer"));
				} catch (JSONException e) {
					// A reply that cannot be parsed, or lacks one of the keys read above, lands
					// here and shows the generic network failure text.
					StaticMethod.showToast(SettingAnswerActivity.this, Constant.NetworkFeedback.NETWORK_FAILED.getValue());
				}
			}
		}.execute();
	}
}
