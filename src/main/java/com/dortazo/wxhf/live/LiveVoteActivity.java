/*
 * Shows a vote question with lettered options, lets a logged-in user pick one and submit it, and
 * records each accepted vote in the local LIVE_VOTE table. onCreate wires the title button to the
 * result screen, binds the views, then reads parallel option arrays from the intent before
 * building the option rows. initView must run before initVotePanel because the panel needs the
 * arrays, the inflater and the database helper. currChoise holds the selected row index and is
 * shared by setChoise, the submit task and the local insert. After a successful submit the panel
 * is locked and the result screen opens. checkVoted reads the stored row back to mark an earlier
 * choice.
 */
package com.dortazo.wxhf.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

public class LiveVoteActivity extends BaseActivity {
	private TextView voetQuestion;
	private LinearLayout voteLayout;
	private String voteId;
	private String voteOption;
	/**
	 * Option texts, indexed in step with voteOptionId, so it must be at least as long as that
	 * array.
	 */
	private String voteContent[];
	private String voteOptionId[];
	private Button voteBtn;
	private Dialog dialog;
	private AsyncTask<String, Integer, Long> task;
	private String errorCode;
	private String errorMessage;
	private LayoutInflater inflater;
	private DatabaseHelper db;
	/**
	 * Index into voteOptionId of the selected row. It starts at 0, matching row 0, which is
	 * pre-checked when the user has not voted.
	 */
	private int currChoise;
	private final String URL = Constant.URL + "?method=SaveVote&appVersion=" + Constant.appVersion;
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private int REQ_LOGIN = 100;
	private String programScheduleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_vote);
		setTitle(R.string.live_vote);
		setRightBtnBackground(R.drawable.titlebar_rightbtn);
		setRightBtn(R.string.live_view_result);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveVoteActivity.this, LiveVoteResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("programScheduleId", programScheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});

		findView();
		initView();
		initVotePanel();
	}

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

	private void findView() {
		voteBtn = (Button) findViewById(R.id.live_vote_submit);
		voetQuestion = (TextView) findViewById(R.id.live_vote_question);
		voteLayout = (LinearLayout) findViewById(R.id.live_vote_choise_layout);
	}

	private void initView() {
		Intent it = getIntent();
		voteOptionId = it.getExtras().getStringArray("voteOptionId");
		voteContent = it.getExtras().getStringArray("voteContent");
		voteId = it.getExtras().getString("voteId");
		voetQuestion.setText(it.getExtras().getString("voteTitle"));
		programScheduleId = it.getExtras().getString("programScheduleId");

		db = new DatabaseHelper(this);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		voteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveVoteActivity.this, "请先登录");
					Intent it = new Intent(LiveVoteActivity.this, LoginActivity.class);
					// Started for a result so that onActivityResult can look up the local vote
					// record of the user who just logged in.
					startActivityForResult(it, REQ_LOGIN);
				} else {
					// Only the local table is checked here; the server may still reject the vote,
					// and that shows through errorMessage.
					if (checkVoted()) {
						StaticMethod.showToastShort(LiveVoteActivity.this, "您已经投过票了哦~");
					} else {
						task = new DataAsyncTask();
						task.execute(new String[] { null, null, null });
					}
				}
			}
		});
	}
	
	/**
	 * Changes the button label and stops it taking clicks; the row listeners are removed or
	 * skipped elsewhere.
	 */
	private void setVoted(){
		voteBtn.setText("已投票");
		voteBtn.setClickable(false);
	}

	/**
	 * Looks up a row for the current user and this voteId. As a side effect it sets voteOption,
	 * which initVotePanel and onActivityResult then use to mark the chosen option. The cursor is
	 * closed on both paths.
	 */
	private boolean checkVoted() {
		boolean ret = false;
		SQLiteDatabase dbRead = db.getWritableDatabase();
		Cursor cursor = dbRead.rawQuery("select * from LIVE_VOTE where userId=? and voteId=?",
				new String[] { String.valueOf(Constant.userId), voteId });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			ret = true;
			voteOption = cursor.getString(cursor.getColumnIndex("voteOption"));
			cursor.close();
		} else {
			cursor.close();
		}

		return ret;
	}

	private void initVotePanel() {
		// 20 dp is converted to pixels and split across both sides; for example, density 1.5 gives
		// 30 px, so 15 px left and right.
		int margin = (int) (20 * Constant.density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin / 2, 0, margin / 2, 0);

		// The voted state is decided once. If the user has voted, rows get no click listener and
		// the stored option is checked; otherwise row 0 is pre-checked.
		boolean isVoted = checkVoted();
		if (isVoted) {
			setVoted();
		}
		ImageView voteTitle = new ImageView(this);
		voteTitle.setLayoutParams(params);
		voteTitle.setImageResource(R.drawable.live_bg_grayup);
		voteTitle.setScaleType(ImageView.ScaleType.FIT_XY);
		voteLayout.addView(voteTitle);
		// The layout is a top cap image, then a row and a divider for each option, so n options
		// give 1 + 2n children. The last divider uses the bottom cap image.
		for (int i = 0; i < voteOptionId.length; i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.live_vote_item, null);
			layout.setLayoutParams(params);
			// The Integer tag i lets setChoise find this row with findViewWithTag, which compares
			// tags with equals.
			layout.setTag(i);
			final int index = i;
			if (!isVoted) {
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setChoise(index);
					}
				});
			}
			TextView voteNum = (TextView) layout.findViewById(R.id.live_vote_item_num);
			// Letters start at 'A' (65); for example, i = 2 shows "C".
			voteNum.setText((char) (65 + i) + "");
			TextView voteCont = (TextView) layout.findViewById(R.id.live_vote_item_content);
			voteCont.setText(voteContent[i]);
			ImageView check = (ImageView) layout.findViewById(R.id.live_vote_item_check);
			if (isVoted) {
				if (voteOptionId[i].equals(voteOption)) {
					check.setVisibility(View.VISIBLE);
				}
			} else {
				if (i == 0) {
					check.setVisibility(View.VISIBLE);
				}
			}

			voteLayout.addView(layout);
			layout.setId(456);
			ImageView divideImg = new ImageView(this);
			divideImg.setLayoutParams(params);
			divideImg.setScaleType(ImageView.ScaleType.FIT_XY);
			voteLayout.addView(divideImg);
			if (i == voteOptionId.length - 1) {
				divideImg.setImageResource(R.drawable.live_bg_graydown);
			} else {
				divideImg.setImageResource(R.drawable.live_line_gray);
				divideImg.setId(123);
			}
		}
	}

	/**
	 * Hides the check on the previously chosen row, then shows it on the new one. currChoise
	 * changes only if a row with that tag exists.
	 */
	private void setChoise(int index) {
		RelativeLayout oldLayout = (RelativeLayout) voteLayout.findViewWithTag(currChoise);
		if (oldLayout != null) {
			ImageView oldCheck = (ImageView) oldLayout.findViewById(R.id.live_vote_item_check);
			oldCheck.setVisibility(View.INVISIBLE);
		}
		RelativeLayout newLayout = (RelativeLayout) voteLayout.findViewWithTag(index);
		if (newLayout != null) {
			ImageView newCheck = (ImageView) newLayout.findViewById(R.id.live_vote_item_check);
			newCheck.setVisibility(View.VISIBLE);
			currChoise = index;
		}
	}

	private void showResult() {
		setVoted();
		// Removes the listeners from every child, including the image caps and dividers, so the
		// choice cannot change after the vote.
		for(int i = 0; i < voteLayout.getChildCount();i++){
			voteLayout.getChildAt(i).setOnClickListener(null);
		}
		
		Intent it = new Intent(LiveVoteActivity.this, LiveVoteResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("programScheduleId", programScheduleId);
		it.putExtras(bundle);
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only after a successful login. If the newly logged-in user already has a local
		// record, the button is locked and the stored option is checked.
		if (requestCode == REQ_LOGIN && resultCode == RESULT_OK && Constant.userId != 0) {
			if (checkVoted()) {
				setVoted();
				for (int i = 0; i < voteOptionId.length; i++) {
					if (voteOptionId[i].equals(voteOption)) {
						setChoise(i);
						break;
					}
				}
			}
		}
	}

	class DataAsyncTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LiveVoteActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;// 0==成功 1==无网络响应 2==投票失败
			// Sends the option id at the selected index; for example, currChoise 1 sends
			// voteOptionId[1].
			String encoderUrl = URL + "&voteId=" + voteId + "&voteOptionId=" + voteOptionId[currChoise];
			final String response = HttpConnUtil.getHttpContent(encoderUrl);

			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = 2;
					} else {
						// The local record is written on the background thread, and only when
						// errorCode is "0". A later checkVoted then finds it. An exception from
						// this insert also yields code 2.
						db.getWritableDatabase().execSQL(
								"insert into LIVE_VOTE(userId,voteId,voteOption) values(?,?,?)",
								new Object[] { Constant.userId, voteId, voteOptionId[currChoise] });
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The dialog is dismissed first, in every branch.
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveVoteActivity.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveVoteActivity.this, errorMessage);
			} else {
				StaticMethod.showToastShort(LiveVoteActivity.this, "投票成功!");
				// Only a successful vote locks the panel and opens the result screen.
				showResult();
			}
		}
	}
}
