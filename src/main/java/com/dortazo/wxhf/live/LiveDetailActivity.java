/*
 * Shows one scheduled live program and lets the user play its stream, comment on it, vote, follow
 * its column and share it. onCreate runs findView (views, submit box, database) and then initView
 * (intent extras, click listeners), then starts DataAsyncTask, which fetches the schedule JSON in
 * the background and fills the activity's string and array fields. On success initData copies
 * those fields into the views, starts the picture download and reads follow and vote state from
 * the local LIVE and LIVE_VOTE tables. Listeners, FavouriteTask and SubmitAsyncTask read the same
 * fields when they run, and all three tasks share the single dialog field for their progress box.
 * A successful comment, or an OK result from the comment list, runs DataAsyncTask again so the
 * panels refresh.
 */
package com.dortazo.wxhf.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.ThreadPoolUtil;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.prilerex.tplayer.BaseActivity;
import com.prilerex.tplayer.PlayerControlAPI;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libsdl.app.LoadLibException;
import org.libsdl.app.SDLActivity;

/**
 * Implements the image callback so LiveImageThread can hand back the downloaded picture;
 * receiveImg forwards it through mHandler so the ImageView is changed on the main thread.
 */
public class LiveDetailActivity extends BaseActivity implements
		LiveImageThread.ImageCallback {

	private final String TAG = "LiveDetailActivity";

	public static final int TYPE_CHANNEL = 0;
	public static final int TYPE_FOCUS = 1;

	/**
	 * Set in findView to the newest instance; the share listener uses it as the context for its
	 * toast.
	 */
	public static LiveDetailActivity mContextActivity;

	private DatabaseHelper db;
	private Button comment;// 按钮-点击按钮发表评论

	private ImageView detailImg;// 直播详情图像
	private ImageView playIcon;// 播放按钮图像
	private LinearLayout commentLayout, voteLayout;// 评论或投票的布局
	/**
	 * scheduleId is read from the response, not the intent, and is what the vote screens receive;
	 * the comment fields hold the latest comment shown in the comment panel.
	 */
	private String scheduleId, commName, commTime, commContent;
	// 评论相关信息
	private RelativeLayout commPanel, commNonePanel;
	private TextView commentName, commentTime, commentContent;

	/**
	 * Filled by DataAsyncTask from the "schedule" object, so they stay null until the first load
	 * succeeds and listeners clicked before then pass nulls along.
	 */
	private String summary, proName, programId, startDate, endDate,
			startTime, endTime, channelId, channelName, columnId, columnName,
			channelImage;
	/**
	 * programScheduleId comes from the intent and is used for the request URL and the image tag;
	 * initData shows the vote only while voteIsEnd is "0".
	 */
	private String programScheduleId, voteId, voteTitle, voteIsEnd,
			isTimeShift;
	private Button voteResultButton;// 按钮-点击按钮进入投票结果界面
	private Button voteButton;// 按钮-点击按钮进入投票界面
	private Button commentButton;// 按钮-点击按钮进入评论列表
	private Button favourite;// 按钮-点击按钮 收藏
	private Button share;// 按钮-点击按钮 分享
	/**
	 * Parallel arrays, one index per vote option, rebuilt with the response's option count on
	 * every load.
	 */
	private String[] voteOptionId, voteCount, voteContent;
	/**
	 * Each task's onPreExecute stores its progress dialog here and its onPostExecute dismisses
	 * whatever the field then holds; the audio path and PLAY_AUDIO use it the same way.
	 */
	private Dialog dialog;
	private int voteTotal;

	private TextView programName;
	private TextView programTime;
	private TextView programIntroduction;

	private TextView voteQuestion;
	private TextView voteCountText;

	private RelativeLayout imgLayout;

	/**
	 * errorCode and errorMessage are written by DataAsyncTask and SubmitAsyncTask; every
	 * onPostExecute shows errorMessage when its result is 2.
	 */
	private String errorCode, errorMessage;

	private String starttime, endtime;
	/**
	 * True while the LIVE table holds a row whose programId equals columnId; it decides whether
	 * the favourite button deletes or inserts.
	 */
	private boolean isSaved;

	/**
	 * Read from the "index" extra and cancelled in clearNotification; getInt gives 0 when the
	 * extra is absent.
	 */
	private int notificationId;

	/**
	 * Both flags are set to true by a load that finds the object and are not cleared by later
	 * loads.
	 */
	private boolean isCommentExist;
	private boolean isVoteExist;
	private DataAsyncTask task;
	private PhoneStateListener mPhoneListener;

	/**
	 * Dialog ids for onCreateDialog.
	 */
	private final int SHARE = 0;
	private final int BROADCAST_VIDEO = 1;
	/**
	 * SubmitAsyncTask appends relateId, userId, the comment and, for loginType 1, the username.
	 */
	private final String SUBMIT_URL = Constant.URL
			+ "?method=SaveComent&appVersion=" + Constant.appVersion
			+ "&type=2";
	/**
	 * Ends in "programScheduleId=", so the id is appended directly, optionally followed by
	 * starttime and endtime.
	 */
	private final String URL = Constant.URL
			+ "?method=GetProgramScheduleById&appVersion="
			+ Constant.appVersion + "&programScheduleId=";
	/**
	 * Used when programType is not 0 or only one time extra is present; programScheduleId is then
	 * sent as the columnId.
	 */
	private final String FALOURITE_URL = Constant.URL
			+ "?method=GetProgramScheduleByColumnId&appVersion="
			+ Constant.appVersion + "&columnId=";
	/**
	 * FavouriteTask appends columnId to read the column title and image before storing a follow.
	 */
	private final String COLUMN_URL = Constant.URL
			+ "?method=GetColumnInfoById&appVersion=" + Constant.appVersion
			+ "&columnId=";

	// 存放播放的url地址
	private String program64Url = "";
	/**
	 * Each stays "" when the response has a null field for it; the picture click only plays when
	 * both are non-empty.
	 */
	private String program500Url = "";

	/**
	 * Request code for the comment list; onActivityResult reloads on RESULT_OK whatever the code.
	 */
	private final int START_LIVECOMMENT = 0;
	private final int START_LIVEREPLY = 1;

	/**
	 * Wraps the summary in an HTML document before Html.fromHtml so links in it become clickable
	 * spans.
	 */
	private final String htmlHeadString = "<html><body style=\"background:#efefef;color:#666666;\">";
	private final String htmlFootString = "</body></html>";

	private boolean isStartPlaying = false;

	/**
	 * programType 0 selects the schedule endpoint in DataAsyncTask; currTab picks the image tag
	 * prefix in initData.
	 */
	private int programType;
	private int currTab;

	// 我要评论的layout
	private RelativeLayout mButtomButtonLayout;
	private RelativeLayout mButtomSubmitLayout;
	private EditText mEditText;
	private TextView mSubmitButton;

	/**
	 * True while the comment box and keyboard are up; controlEditText toggles it and the back key
	 * clears it.
	 */
	private boolean isEditTextShow;
	private AsyncTask<String, Integer, Long> mSubmitTask;// 提交评论

	/**
	 * The URL chosen for playback; downloadComplete reads it to pick audio or video.
	 */
	private String mProgramURL = "";// 缓存当前剧目Url地址

	// 设置图像背景
	public static final int SET_IMAGE_BACKGROUND = 1;
	// 打开播放音频
	public static final int PLAY_AUDIO = 2;
	// 定义Handler对象
	private Handler mHandler = new Handler() {
		// SET_IMAGE_BACKGROUND carries the bitmap in obj and ignores the "tag" bundle; PLAY_AUDIO
		// needs dialog to hold the loading box shown when audio started.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_IMAGE_BACKGROUND: {
				Bitmap b = (Bitmap) msg.obj;
				// 更新详情图像
				detailImg.setImageDrawable(new BitmapDrawable(b));
				break;
			}
			case PLAY_AUDIO: {
				// 关闭进度条
				dialog.dismiss();
				PlayerControlAPI.start();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Lets other classes post SET_IMAGE_BACKGROUND or PLAY_AUDIO to this screen's main-thread
	 * handler.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BCyberPlayerFactory.init(this);

		// 注册电话监听
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"android.intent.action.PHONE_STATE"));

		setInitSecondLayout(R.layout.live_detail);
		setTransparentTitleBar();
		findView();
		initView();
		clearNotification();
		task = new DataAsyncTask();
		task.execute(null, null, null);
	}

	@Override
	protected void onResume() {
		// Re-checks vote state on every return, so a row written to LIVE_VOTE while another screen
		// was open switches to the result button; userId 0 means not logged in and always shows
		// the vote button.
		MobclickAgent.onResume(this);
		if (isVoteExist) {
			if (Constant.userId == 0 || !checkVoted()) {
				voteButton.setVisibility(View.VISIBLE);
				voteResultButton.setVisibility(View.GONE);
			} else {
				voteButton.setVisibility(View.GONE);
				voteResultButton.setVisibility(View.VISIBLE);
			}

		}
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// SDLActivity.quit stops any native player; the database, receiver and phone listener are
		// released after it, and LISTEN_NONE stops the callbacks of the last registered listener.
		try {
			SDLActivity.quit();
		} catch (LoadLibException e) {
			e.printStackTrace();
		}

		db.close();
		unregisterReceiver(mBroadcastReceiver);
		if (mPhoneListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
					mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	protected void downloadComplete() {
		super.downloadComplete();
		if (mProgramURL.contains("liveradio")) {
			// 调用显示进度条
			try {
				SDLActivity.playAudio(mProgramURL);
				playIcon.setBackgroundResource(R.drawable.live_icon_pause);
				dialog = ProgressDialog.show(LiveDetailActivity.this, "",
						"正在加载，请稍候...");
				dialog.show();
			} catch (LoadLibException e) {
				dialog.dismiss();
				showDownialog();
			}
		} else {
			try {
				SDLActivity.quit();
				Intent it = new Intent(LiveDetailActivity.this,
						SDLActivity.class);
				it.putExtra("url", mProgramURL);
				startActivity(it);
			} catch (LoadLibException e) {
				showDownialog();
			}
		}
	}

	/**
	 * Besides binding views, wires the submit box, sets mContextActivity and opens the database
	 * that initData, checkVoted and the favourite logic use.
	 */
	private void findView() {
		voteResultButton = (Button) findViewById(R.id.btn_live_detail_result);
		voteButton = (Button) findViewById(R.id.btn_live_detail_vote);
		commentButton = (Button) findViewById(R.id.btn_live_detail_comment);
		favourite = (Button) findViewById(R.id.live_detail_favourite);
		share = (Button) findViewById(R.id.live_detail_share);
		programName = (TextView) findViewById(R.id.live_detail_name);
		programTime = (TextView) findViewById(R.id.live_detail_time);
		programIntroduction = (TextView) findViewById(R.id.live_detail_intro);

		commentName = (TextView) findViewById(R.id.live_detail_comm_name);
		commentTime = (TextView) findViewById(R.id.live_detail_comm_time);
		commentContent = (TextView) findViewById(R.id.live_detail_comm_content);
		voteQuestion = (TextView) findViewById(R.id.live_detail_vote_question);
		voteCountText = (TextView) findViewById(R.id.live_detail_vote_count);

		comment = (Button) findViewById(R.id.live_detail_comment);

		detailImg = (ImageView) findViewById(R.id.live_detail_img);
		playIcon = (ImageView) findViewById(R.id.live_detail_playicon);
		commentLayout = (LinearLayout) findViewById(R.id.live_detail_comm_layout);
		voteLayout = (LinearLayout) findViewById(R.id.live_detail_vote_layout);
		commPanel = (RelativeLayout) findViewById(R.id.live_detail_comm_panel);
		commNonePanel = (RelativeLayout) findViewById(R.id.live_detail_comm_none_panel);
		imgLayout = (RelativeLayout) findViewById(R.id.live_detail_img_layout);

		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mButtomButtonLayout = (RelativeLayout) findViewById(R.id.live_detail_foot);

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userId 0 means no login, so the user is sent to LoginActivity instead of
				// submitting.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveDetailActivity.this, "登录后才可以回复评论");
					startActivity(new Intent(LiveDetailActivity.this,
							LoginActivity.class));
				} else {
					String content = mEditText.getText().toString().trim();
					// Text that is empty after trimming does nothing and more than 495 characters
					// gives a toast; otherwise the text is passed to SubmitAsyncTask as params[0]
					// and the box is cleared at once, so the task never reads the EditText.
					if (content != null && !"".equals(content)) {
						if (content.length() > 495) {
							StaticMethod.showToastShort(
									LiveDetailActivity.this, "输入的内容字数不能超过500");
						} else {
							mSubmitTask = new SubmitAsyncTask();
							mSubmitTask.execute(content, null, null);
							mEditText.setText("");
						}
					}
				}
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Switches the submit button to its active background when the box holds any
				// character and back when it is emptied.
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.news_content_buttom_submit_layout_submit));
				}
			}
		});
		mContextActivity = this;

		db = new DatabaseHelper(this);
	}

	/**
	 * Toggles the keyboard: showing focuses the box and toggles the soft input, hiding moves focus
	 * to detailImg and closes the keyboard by the box's window token.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			detailImg.requestFocus();
			// 隐藏虚拟盘
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			// 弹出虚拟盘
			mEditText.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isEditTextShow = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回
			if (isEditTextShow) {
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				isEditTextShow = false;
			} else {
				finish();
			}
			flag = true;
			break;
		default:
			// 其他的
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Reads extras with getExtras(), so the intent must carry a bundle. Listeners read the data
	 * fields at click time, so they use whatever the latest load stored.
	 */
	private void initView() {
		Intent it = getIntent();
		programScheduleId = it.getExtras().getString("programScheduleId");
		notificationId = it.getExtras().getInt("index");
		programType = it.getExtras().getInt("programType");
		currTab = it.getExtras().getInt("currTab");

		// Opens the comment list for programId with request code START_LIVECOMMENT; a RESULT_OK
		// answer reloads the details in onActivityResult.
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveCommentActivity.class);
				it.putExtra("programId", programId);
				it.putExtra("programName", proName);
				// Formats the range with LivesActivity.getTime on both ends, joined by "-", the
				// same text initData puts in programTime.
				it.putExtra("programTime", LivesActivity.getTime(startTime)
						+ "-" + LivesActivity.getTime(endTime));
				it.putExtra("type", "2");
				it.putExtra("commentType", "1");
				startActivityForResult(it, START_LIVECOMMENT);
			}

		});
		// Passes the option arrays and scheduleId from the last load to the vote screen.
		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveVoteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("voteOptionId", voteOptionId);
				bundle.putStringArray("voteCount", voteCount);
				bundle.putStringArray("voteContent", voteContent);
				bundle.putString("voteId", voteId);
				bundle.putString("voteTitle", voteTitle);
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}

		});
		voteResultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveVoteResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}

		});
		setRightBtnBackground(R.drawable.titlebar_rightcolumn);
		// The title-bar button opens the column introduction with columnId and columnName, reusing
		// the time text already shown.
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveIntroductionActivity.class);
				it.putExtra("programId", columnId);
				it.putExtra("programName", columnName);
				it.putExtra("programTime", programTime.getText().toString());
				it.putExtra("type", "2");
				startActivity(it);
			}
		});

		favourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unfollowing deletes locally at once; following first runs FavouriteTask to fetch
				// the column title and image. The LIVE table stores the column id in its programId
				// column.
				if (isSaved) {
					String delSql = "delete from LIVE where programId=?";
					db.getWritableDatabase().execSQL(delSql,
							new Object[] { columnId });
					StaticMethod.showToastShort(LiveDetailActivity.this,
							"栏目关注已经取消!");
					favourite
							.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_off);
					isSaved = false;
				} else {
					FavouriteTask task = new FavouriteTask();
					task.execute(null, null, null);
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is refused while the program carries a vote; otherwise the share text is
				// built from channelName and proName.
				if (isVoteExist) {
					DialogHelper.showToast(mContextActivity, "投票不支持分享");
				} else {

					String contentPre = "我正在看示例电视台 ";
					String contentPro = " 的 ";
					String contentAfter = " 来自示例客户端"
							+ "http://www.tv-app.example/html/andriod/";
					UMShareUtil.getInstance().share(proName,
							LiveDetailActivity.this,
							"http://www.tv-app.example/html/andriod/",
							contentPre + channelName + contentPro + proName
									+ contentAfter);
				}
			}
		});
		// Tapping the comment preview behaves like the comment list button.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveCommentActivity.class);
				it.putExtra("programId", programId);
				it.putExtra("programName", proName);
				it.putExtra("programTime", LivesActivity.getTime(startTime)
						+ "-" + LivesActivity.getTime(endTime));
				it.putExtra("type", "2");
				it.putExtra("commentType", "1");
				startActivityForResult(it, START_LIVECOMMENT);
			}
		});
		voteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivity.this,
						LiveVoteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("voteOptionId", voteOptionId);
				bundle.putStringArray("voteCount", voteCount);
				bundle.putStringArray("voteContent", voteContent);
				bundle.putString("voteId", voteId);
				bundle.putString("voteTitle", voteTitle);
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}

		});
		// Logged-in users get the input bar in place of the bottom buttons and the keyboard via
		// controlEditText.
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveDetailActivity.this, "登录后才可以发表评论");
					startActivity(new Intent(LiveDetailActivity.this,
							LoginActivity.class));
				} else {
					mButtomButtonLayout.setVisibility(View.GONE);
					mButtomSubmitLayout.setVisibility(View.VISIBLE);
					mSubmitButton.setEnabled(true);
					mEditText.setVisibility(View.VISIBLE);
					controlEditText();
				}
			}
		});
		// Plays the 500 stream after stopping the native player. The pattern takes the shortest
		// text between "_" and "k_", e.g. "x_500k_y" gives "_500k_", and substring(1, length - 2)
		// gives "500"; a non-numeric value is only logged.
		imgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 两种码率的地址都存在时才播放
				if ("".equals(program64Url) || "".equals(program500Url)) {
					return;
				}
				if (!"".equals(program500Url)) {
					mProgramURL = program500Url;
					Log.i("LiveDetailActivity.mProgramURL->", mProgramURL);
					Pattern pattern = Pattern.compile("_.*?k_");// 匹配的模式
					Matcher matcher = pattern.matcher(mProgramURL);
					if (matcher.find()) {
						// group()：返回由以前匹配操作所匹配的输入子序列。
						String str = matcher.group();
						try {
							String bpsStr = str.substring(1, str.length() - 2);
							Integer.valueOf(bpsStr).intValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						SDLActivity.quit();
						Log.i("tag", mProgramURL);
						BaiduVideoUtil.getInstance(LiveDetailActivity.this)
								.playViedo(
										mProgramURL,
										proName,
										"我正在看示例电视台 " + channelName + " 的 " + proName
												+ " 来自示例客户端"
												+ "http://www.tv-app.example/html/andriod/", "",
										"");
					} catch (LoadLibException e) {
						showDownialog();
					}
				} else {
					StaticMethod.showToastShort(LiveDetailActivity.this,
							"抱歉，没有找到对应的视频文件");
				}

			}
		});
	}

	// 检查该用户是否投票过
	private boolean checkVoted() {
		boolean isVoted = false;
		Cursor cursor = db.getWritableDatabase().rawQuery(
				"select * from LIVE_VOTE where userId=? and voteId=?",
				new String[] { String.valueOf(Constant.userId),
						String.valueOf(voteId) });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// 存在
				isVoted = true;
				cursor.close();
			} else {
				// 不存在
				isVoted = false;
				cursor.close();
			}
		} else {
			// 不存在
			isVoted = false;
			cursor.close();
		}
		return isVoted;
	}

	/**
	 * Removes the notification that opened this screen, using the id from the "index" extra.
	 */
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	/**
	 * Runs on the main thread after a successful load. For the image tag, tab 0 gives "detail"
	 * plus the id, tab 1 gives "hot" plus the id (id 88 gives "hot88"), tab 2 gives the bare id,
	 * and any other tab loads no picture.
	 */
	private void initData() {
		programTime.setText(LivesActivity.getTime(startTime) + "-"
				+ LivesActivity.getTime(endTime));
		CharSequence temp = Html.fromHtml(htmlHeadString + summary
				+ htmlFootString);
		programIntroduction.setText(temp);
		programIntroduction.setMovementMethod(LinkMovementMethod.getInstance());
		programName.setText(proName);

		// 从服务器异步读取图片
		if (channelImage != null && !"".equals(channelImage)) {
			switch (currTab) {
			case 0:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						"detail" + programScheduleId));
				break;
			case 1:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						"hot" + programScheduleId));
				break;
			case 2:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						programScheduleId));
				break;
			default:
				break;
			}
		}

		LiveModel model = new LiveModel();
		// The pattern has no separator because startDate and startTime are concatenated directly,
		// e.g. "yyyy-MM-dd" text followed by "HH:mm:ss" text; a parse failure is logged and the
		// model keeps only its string fields.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		model.setStartDate(startDate);
		model.setEndDate(endDate);
		model.setStartTime(startTime);
		model.setEndTime(endTime);
		model.setIsTimeShift(isTimeShift);
		try {
			model.setStartDateAndTimeDate(sdf.parse(startDate + startTime));
			model.setEndDateAndTimeDate(sdf.parse(endDate + endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When LivesActivity.isPlay rejects the model, the play icon is hidden and the picture
		// stops taking clicks.
		if (!LivesActivity.isPlay(model)) {
			playIcon.setVisibility(View.GONE);
			imgLayout.setClickable(false);
		}

		// Each comment field is set only when non-null, so a missing one keeps its earlier text.
		if (isCommentExist) {
			if (commName != null)
				commentName.setText(commName);
			if (commTime != null)
				commentTime.setText(commTime + "前");
			if (commContent != null)
				commentContent.setText(commContent);
			commPanel.setVisibility(View.VISIBLE);
			commNonePanel.setVisibility(View.GONE);
		} else {
			commPanel.setVisibility(View.GONE);
			commNonePanel.setVisibility(View.VISIBLE);
		}
		// The vote panel needs a vote with at least one option that has not ended, and it replaces
		// the comment panel; voteOptionId is non-null whenever isVoteExist is true.
		if (isVoteExist && voteOptionId.length != 0 && voteIsEnd.equals("0")) {
			voteQuestion.setText(voteTitle);
			voteCountText.setText("已有投票：" + voteTotal);
			if (Constant.userId == 0 || !checkVoted()) {
				voteButton.setVisibility(View.VISIBLE);
				voteResultButton.setVisibility(View.GONE);
			} else {
				voteButton.setVisibility(View.GONE);
				voteResultButton.setVisibility(View.VISIBLE);
			}
			voteLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
		} else {
			voteLayout.setVisibility(View.GONE);
		}

		// Only turns the favourite icon on; the off state comes from the layout or the unfollow
		// click.
		Cursor cursor = db.getWritableDatabase().rawQuery(
				"select * from LIVE where  programId=?",
				new String[] { columnId });
		if (cursor.getCount() > 0) {
			isSaved = true;
			favourite
					.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_on);
		}
		cursor.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case SHARE:
			String[] shareChoise = { "短信分享", "社会化媒体分享" };
			android.content.DialogInterface.OnClickListener shareListener = new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Uri smsToUri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						intent.putExtra("sms_body", "");
						startActivity(intent);
						break;
					case 1:
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			};
			builder.setItems(shareChoise, shareListener);
			dialog = builder.create();
			dialog.show();
			break;
		case BROADCAST_VIDEO:
			String[] videoChoise = { "普通版", "高清版" };
			android.content.DialogInterface.OnClickListener videoListener = new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (!"".equals(program64Url)) {
							mProgramURL = program64Url;
							BaiduVideoUtil.getInstance(LiveDetailActivity.this)
									.playViedo(
											mProgramURL,
											proName,
											"我正在看示例电视台 " + channelName + " 的 "
													+ proName + " 来自示例客户端"
													+ "http://www.tv-app.example/html/andriod/",
											"", "");
						} else {
							StaticMethod.showToastShort(
									LiveDetailActivity.this, "抱歉，没有找到对应的视频文件");
						}

						break;
					case 1:
						if (!"".equals(program500Url)) {
							mProgramURL = program500Url;
							Log.i("tag", mProgramURL);
							BaiduVideoUtil.getInstance(LiveDetailActivity.this)
									.playViedo(
											mProgramURL,
											proName,
											"我正在看示例电视台 " + channelName + " 的 "
													+ proName + " 来自示例客户端"
													+ "http://www.tv-app.example/html/andriod/",
											"", "");
						} else {
							StaticMethod.showToastShort(
									LiveDetailActivity.this, "抱歉，没有找到对应的视频文件");
						}
						break;
					default:
						break;
					}
					dialog.dismiss();
				}

			};
			builder.setItems(videoChoise, videoListener);
			dialog = builder.create();
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void receiveImg(Bitmap bitmap, String tag) {
		Message message = new Message();

		message.what = SET_IMAGE_BACKGROUND;

		message.obj = bitmap;
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		message.setData(bundle);

		// 发送消息给Handler
		mHandler.sendMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("LiveDetailActivity", requestCode + "==requestCode==");
		Log.i("LiveDetailActivity", resultCode + "==resultCode==");
		if (RESULT_OK == resultCode) {
			task = new DataAsyncTask();
			task.execute(null, null, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/* ------------------------------------------内部类------------------------- */

	// 内部类：异步读取直播详情
	class DataAsyncTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LiveDetailActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;
			String encoderUrl;
			Bundle bundle = getIntent().getExtras();
			String endtime = null;
			String starttime = null;
			String endtimestr = bundle.getString("endtimestr");
			String begintimestr = bundle.getString("begintimestr");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (endtimestr != null && begintimestr != null
					&& programType == 0) {
				try {
					long endtimeLong = sdf.parse(endtimestr).getTime() / 1000;
					endtime = endtimeLong + "";
					long starttimeLong = sdf.parse(begintimestr).getTime() / 1000;
					starttime = starttimeLong + "";
				} catch (ParseException e) {
					e.printStackTrace();
				}
				encoderUrl = URL + programScheduleId + "&starttime=" + starttime
						+ "&endtime=" + endtime;
			} else if (endtimestr == null && begintimestr == null
					&& programType == 0) {
				encoderUrl = URL + programScheduleId;
			} else {
				encoderUrl = FALOURITE_URL + programScheduleId;
			}
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			Log.i("LiveDetailActivity", encoderUrl);
			Log.i("tag", response);
			// HttpConnUtil gives back an empty string on failure, and the code maps that to result
			// 1. A non-zero errorCode and any JSON or field error map to 2.
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					// "list" and "schedule" are required and throw into result 2 if absent;
					// "vote", "comment" and "programImage" are optional and checked with isNull.
					JSONObject list = obj.getJSONObject("list");
					JSONObject schedule = list.getJSONObject("schedule");
					JSONObject vote = null;
					if (!list.isNull("vote")) {
						vote = list.getJSONObject("vote");
					}
					JSONObject comment = null;
					if (!list.isNull("comment")) {
						comment = list.getJSONObject("comment");
					}
					JSONObject channelImg = null;
					if (!schedule.isNull("programImage")) {
						channelImg = schedule.getJSONObject("programImage");
					}

					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = 2;
					} else {
						scheduleId = schedule.getString("programScheduleId");
						summary = schedule.getString("summary");

						// 存放播放url地址
						if (!schedule.isNull("videoAndriod64URL")) {
							program64Url = schedule.getString("videoAndriod64URL");
						}
						if (!schedule.isNull("videoAndriod500URL")) {
							program500Url = schedule.getString("videoAndriod500URL");
						}
						proName = schedule.getString("title");
						programId = schedule.getString("programId");
						startDate = schedule.getString("startDate");
						endDate = schedule.getString("endDate");
						startTime = schedule.getString("startTime");
						endTime = schedule.getString("endTime");
						channelId = schedule.getString("channelId");
						channelName = schedule.getString("channelName");
						columnId = schedule.getString("columnId");
						columnName = schedule.getString("columnName");
						if (channelImg != null)
							channelImage = channelImg.getString("src");
						if (vote != null) {
							isVoteExist = true;
							voteId = vote.getString("voteId");
							voteTitle = vote.getString("title");
							voteIsEnd = vote.getString("isEnd");
							JSONArray options = vote.getJSONArray("options");
							int count = options.length();
							voteTotal = 0;

							voteOptionId = new String[count];
							voteCount = new String[count];
							voteContent = new String[count];
							for (int i = 0; i < count; i++) {
								JSONObject option = (JSONObject) options.opt(i);
								voteOptionId[i] = option
										.getString("voteOptionId");
								voteCount[i] = option.getString("counter");
								voteContent[i] = option.getString("content");
								// voteTotal is reset before this loop, so each reload of the
								// details counts the counters once. A counter that is not
								// an integer throws and makes the whole load fail with result 2.
								voteTotal = voteTotal
										+ Integer.parseInt(voteCount[i]);
							}
						}
						if (comment != null) {
							isCommentExist = true;
							commName = comment.getString("ip");
							commTime = comment.getString("passtime");
							commContent = comment.getString("comment");
						}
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
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivity.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivity.this,
						errorMessage);
			} else {
				initData();
			}
		}
	}

	// 内部类：下载栏目接口
	class FavouriteTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LiveDetailActivity.this, "",
					"读取栏目信息，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;
			String encoderUrl = COLUMN_URL + columnId;
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject list = obj.getJSONObject("list");
					String title = list.getString("title");
					String src = "";
					if (!list.isNull("image")) {
						JSONObject image = list.getJSONObject("image");
						src = image.getString("src");
					}
					String sql = "insert into LIVE("
							+ "channelId,channelName,programId,title,src,startDate,endDate,startTime,endTime,programScheduleId,mentionFlg)"
							+ " values(?,?,?,?,?,?,?,?,?,?,'0')";
					db.getWritableDatabase().execSQL(
							sql,
							new Object[] { channelId, title, columnId, title,
									src, startDate, endDate, startTime,
									endTime, programScheduleId });
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			// On success marks the column followed and calls initData again, which re-runs its
			// queries and restarts the image download.
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivity.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivity.this,
						errorMessage);
			} else {
				StaticMethod.showToastShort(LiveDetailActivity.this, "栏目关注成功!");
				favourite
						.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_on);
				isSaved = true;
				initData();
			}
		}
	}

	class SubmitAsyncTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LiveDetailActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0L;
			String encoderUrl = SUBMIT_URL + "&relateId=" + programId
					+ "&userId=" + Constant.userId;
			// 评论内容由点击时传入（输入框随即被清空）
			encoderUrl += "&comment="
					+ URLEncoder.encode(params[0]);
			if (1 == Constant.loginType) {
				encoderUrl += "&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = 2;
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
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivity.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivity.this,
						errorMessage);
			} else {
				LiveDetailActivity.this.setResult(RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
				StaticMethod.showToastShort(LiveDetailActivity.this, "评论发表成功!");
				new DataAsyncTask().execute(null, null, null);
			}
		}
	}

	// 注册电话的广播
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new listener is created and registered with TelephonyManager on every PHONE_STATE
			// broadcast, replacing the previous one; the last is removed at destroy. A call that has been idle resumes
			// playback only if it is not already playing. Ringing pauses it and shows the still
			// icon.
			PhoneStateListener listener=new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
						if (!PlayerControlAPI.isPlaying()) {
							PlayerControlAPI.start();
							playIcon.setBackgroundResource(R.drawable.live_icon_pause);
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
						if (PlayerControlAPI.isPlaying()) {
							PlayerControlAPI.pause();
							playIcon.setBackgroundResource(R.drawable.live_icon_tvdtailsbig);
						}
						break;
					default:
						break;
					}
				}
			};
			// The listener is attached to the TelephonyManager of the receiving context; removing
			// the previous one first keeps a single active listener.
			TelephonyManager tm=(TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
			if (mPhoneListener != null) {
				tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			}
			mPhoneListener = listener;
			// 注册电话监听
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	};
}
