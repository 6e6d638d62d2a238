/*
 * Shows the result of a live-programme vote. On creation it reads a programScheduleId from the
 * intent extras, and a background task fetches that vote as JSON, filling the title and parallel
 * per-option arrays. The task's onPostExecute runs on the UI thread and either shows a toast for a
 * network or server error or calls initVoteResult. initVoteResult turns counts into fractions,
 * draws a pie chart bitmap in initImage, then builds one row per option in initChoise. The option
 * arrays, votePercent, isEmpty and percentBmp are shared fields, so both drawing steps must run
 * after the fractions are computed, in the order initVoteResult calls them.
 */
package com.dortazo.wxhf.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播投票结果界面
 */
public class LiveVoteResultActivity extends BaseActivity
{

	private final String TAG = "LiveVoteResultActivity";

	/**
	 * The id is appended at request time in doInBackground, so this string has to keep ending with
	 * programScheduleId=.
	 */
	private final String URL = Constant.URL + "?method=GetVoteByProgramScheduleId&appVersion="
		+ Constant.appVersion + "&programScheduleId=";

	private String programScheduleId;

	private String errorCode;

	private String errorMessage;

	private String voteTitle;

	/**
	 * voteOptionId, voteCount and voteContent are parallel arrays of equal length, indexed by
	 * option and filled in doInBackground; counts stay strings until initVoteResult parses them.
	 */
	private String[] voteOptionId;

	private String[] voteCount;

	private String[] voteContent;

	/**
	 * Fraction of the total vote for each option, from 0 to 1; every entry is 0 when no option has
	 * votes.
	 */
	private float[] votePercent;

	private Bitmap percentBmp;

	private Dialog dialog;

	private TextView voteQuestion; // 投票问题

	private LinearLayout voteLayout; // 投票结果

	private LayoutInflater inflater;

	/**
	 * Option i uses colors[i] both for its pie slice and for its swatch in the list, which ties
	 * the legend to the chart.
	 */
	private final int colors[] = new int[] {0xffff6f00, 0xffff0051, 0xff92d602, 0xffe0e608,
		0xff6b0768, 0xff176fa8, 0xff37054d, 0xffed7b70, 0xffe6008a, 0xff00276a, 0xff7987ff,
		0xff0d6759, 0xffa0c55f, 0xff823932, 0xffb46a5f, 0xffd6a680, 0xff957975, 0xff60f0c0,
		0xffff360e, 0xff191f04};

	/**
	 * True when every count is "0"; the pie is then drawn as one gray circle instead of slices.
	 */
	private boolean isEmpty;

	private AsyncTask<String, Integer, Long> task;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_vote_result);
		// 查找界面控件
		findView();
		// 初始化界面
		initView();
		// 做异步操作
		task = new DataAsyncTask();
		// The parameters are unused; doInBackground reads programScheduleId from the field set by
		// initView, so initView has to run before this.
		task.execute(new String[] {null, null, null});
	}

	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 查找界面控件
	 */
	private void findView()
	{
		voteQuestion = (TextView) findViewById(R.id.live_vote_question);
		voteLayout = (LinearLayout) findViewById(R.id.live_vote_result_layout);
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		Intent intent = getIntent();
		// Expects the starting intent to carry extras with programScheduleId, which is later
		// concatenated into the request URL.
		programScheduleId = intent.getExtras().getString("programScheduleId");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 初始化投票结果
	 */
	private void initVoteResult()
	{
		voteQuestion.setText(voteTitle);
		int length = voteOptionId.length;
		// 如果没有投票选项，直接返回
		if (length == 0)
		{
			StaticMethod.showToastShort(this, "没有相应的投票信息!");
			return;
		}
		isEmpty = true;
		votePercent = new float[length];
		int i;
		// 判断是否票数都是0
		for (i = 0; i < length; i++)
		{
			if (!voteCount[i].equals("0"))
			{
				isEmpty = false;
				break;
			}
		}
		// 如果票数都是0，则将每个选项比例都设为0
		if (isEmpty)
		{
			float f = (float) 1 / length;
			BigDecimal b = new BigDecimal(f);
			f = b.floatValue();
			for (i = 0; i < length; i++)
			{
				votePercent[i] = 0;
			}
		}
		else
		{
			// 计算总票数
			int count = 0;
			for (i = 0; i < length; i++)
			{
				// The else branch is reached only when some count is non-zero, so this sum is the
				// denominator for every fraction below.
				count += Integer.parseInt(voteCount[i]);
			}
			// 计算每个选项票数占总票数的比例
			for (i = 0; i < length; i++)
			{
				// Example: counts 1, 1 and 2 give a count of 4 and fractions 0.25, 0.25 and 0.5.
				float f = (float) Float.parseFloat(voteCount[i]) / count;
				votePercent[i] = f;
			}
		}
		// 初始化圆图
		initImage();
		// 初始化选项图
		initChoise();
	}

	/**
	 * 初始化圆图
	 */
	private void initImage()
	{
		// 创建空白位图，设置宽度和长度
		percentBmp = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
		// 创建指定位图canvas
		Canvas canvas = new Canvas(percentBmp);
		// 创建画笔
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true); // 抗锯齿
		// 绘制圆形的矩形
		RectF oval = new RectF(0, 0, percentBmp.getWidth(), percentBmp.getWidth());
		// -90 degrees is the 12 o'clock position, and drawArc sweeps clockwise from there.
		int startAngle = -90; // 圆弧起始角度
		if (isEmpty)
		{
			paint.setColor(0xff888888); // 设置画笔颜色
			canvas.drawArc(oval, 0, 360, true, paint); // 绘制扇形
			canvas.save(Canvas.ALL_SAVE_FLAG); // 保存
			canvas.restore(); // 恢复
		}
		else
		{
			// 循环绘制圆图
			for (int i = 0; i < voteOptionId.length; i++)
			{
				// With fractions 0.25, 0.25 and 0.5, the slices sweep 90, 90 and 180 degrees,
				// starting at -90, 0 and 90.
				paint.setColor(colors[i]); // 设置画笔颜色
				// 绘制扇形
				canvas.drawArc(oval, startAngle, votePercent[i] * 360, true, paint);
				canvas.save(Canvas.ALL_SAVE_FLAG); // 保存
				canvas.restore(); // 恢复
				// 改变圆弧起始角度
				startAngle += votePercent[i] * 360;
			}
		}
	}

	/**
	 * 初始化选项图
	 */
	private void initChoise()
	{
		LinearLayout.LayoutParams linearParam;
		RelativeLayout.LayoutParams percentParam;

		// 设置界面左右边距
		int padding = (int) (20 * Constant.density);

		// 设置布局参数
		linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		// Half of 20 dp goes on each side, and this one LayoutParams object is reused by every
		// view added below.
		linearParam.setMargins(padding / 2, 0, padding / 2, 0);
		percentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置标题图片
		ImageView voteTitle = new ImageView(this);
		voteTitle.setLayoutParams(linearParam);
		voteTitle.setImageResource(R.drawable.live_bg_grayup); // 设置图片
		voteTitle.setScaleType(ScaleType.FIT_XY); // 设置拉伸方式
		// 设置圆图
		voteLayout.addView(voteTitle);
		// This row centers the bitmap drawn by initImage, so percentBmp must already exist.
		LinearLayout percentLayout = new LinearLayout(this);
		percentLayout.setLayoutParams(linearParam);
		percentLayout.setBackgroundResource(R.drawable.live_bg_graymiddle);
		percentLayout.setGravity(Gravity.CENTER);
		ImageView percentImg = new ImageView(this);
		percentImg.setLayoutParams(percentParam);
		percentImg.setImageBitmap(percentBmp);
		percentLayout.addView(percentImg);
		voteLayout.addView(percentLayout);
		// 设置投票选项
		int total = 100;
		for (int i = 0; i < voteOptionId.length; i++)
		{
			// 加载布局
			RelativeLayout choiseLayout = (RelativeLayout) inflater.inflate(R.layout.live_vote_result_item, null);
			choiseLayout.setLayoutParams(linearParam);
			// 设置颜色
			ImageView color = (ImageView) choiseLayout.findViewById(R.id.live_vote_result_color);
			color.setBackgroundColor(colors[i]);
			// 设置百分比
			TextView percent = (TextView) choiseLayout.findViewById(R.id.live_vote_result_percent);
			// Each option except the last shows its fraction rounded to a whole percent and
			// subtracted from total; the last shows the remainder, so the figures add up to 100.
			// Example: three fractions of 0.333 show 33%, 33% and 34%.
			if (i < voteOptionId.length - 1)
			{
				// DecimalFormat with pattern "0" rounds to a whole number (half-even by default),
				// giving a string that Integer.parseInt can read back.
				DecimalFormat df = new DecimalFormat("0");
				String per = df.format(votePercent[i] * 100);
				total -= Integer.parseInt(per);
				percent.setText(per + "%");
			}
			else
			{
				percent.setText(total + "%");
			}
			// 设置内容
			TextView content = (TextView) choiseLayout.findViewById(R.id.live_vote_result_content);
			content.setText(voteContent[i]);
			voteLayout.addView(choiseLayout);
	
			// 添加分割线
			ImageView divide = new ImageView(this);
			divide.setLayoutParams(linearParam);
			divide.setScaleType(ScaleType.FIT_XY);
			voteLayout.addView(divide);
			// The divider after the last option uses the bottom cap image, closing the frame
			// opened by live_bg_grayup.
			if (i == voteOptionId.length - 1)
			{
				divide.setImageResource(R.drawable.live_bg_graydown);
			}
			else
			{
				divide.setImageResource(R.drawable.live_line_gray);
			}
		}
	}

	/**
	 * 继承AsyncTask做异步加载投票信息
	 */
	class DataAsyncTask extends AsyncTask<String, Integer, Long>
	{

		protected void onPreExecute()
		{
			super.onPreExecute();
			// 创建进度条，并设置不能取消
			dialog = ProgressDialog.show(LiveVoteResultActivity.this, "", "正在加载，请稍候...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		protected Long doInBackground(String... params)
		{
			// 0 means success, 1 an empty reply (treated as a network failure), and 2 a server
			// error code or any parse failure; onPostExecute branches on these values.
			long result = 0;
			String url = URL + programScheduleId;
			String json;
			json = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, url);
			Log.i(TAG, json);
			// 如果数据为空，则网络连接异常
			if ("".equals(json))
			{
				result = 1;
			}
			else
			{
				try
				{
					// 解析JSON数据
					JSONObject object = new JSONObject(json);
					// 获取错误码
					errorCode = object.getString("errorCode");
					// 如果有错误，显示错误信息
					if (!"0".equals(errorCode)) // 判断错误码
					{
						// errorMessage is set only here, and onPostExecute shows it as the toast
						// text for result 2.
						errorMessage = object.getString("errorMessage");
						result = 2;
					}
					else
					{
						// "list" and "options" are read only from a reply without an error, which
						// carries them.
						JSONObject list = object.getJSONObject("list");
						JSONArray channels = list.getJSONArray("options");
						voteTitle = list.getString("title");
						int length = channels.length();
						voteOptionId = new String[length];
						voteCount = new String[length];
						voteContent = new String[length];
						for (int i = 0; i < length; ++i)
						{
							// Each option must have voteOptionId, counter and content, or
							// getString throws and the catch below yields 2.
							JSONObject channel = (JSONObject) channels.opt(i);
							voteOptionId[i] = channel.getString("voteOptionId");
							voteCount[i] = channel.getString("counter");
							voteContent[i] = channel.getString("content");
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					result = 2;
				}
			}
			return result;
		}

		protected void onPostExecute(Long result)
		{
			super.onPostExecute(result);
			// Dismissed before branching, so the dialog closes on every outcome.
			dialog.dismiss();
			if (result == 1) // 如果返回数据为空，则网络连接异常
			{
				StaticMethod.showToastShort(LiveVoteResultActivity.this, "网络连接异常");
			}
			else if (result == 2) // 如果获取到错误码，则出现错误
			{
				StaticMethod.showToastShort(LiveVoteResultActivity.this, errorMessage);
			}
			else
			// 加载成功
			{
				// Runs on the UI thread once every field written in doInBackground is complete.
				initVoteResult();
			}
		}
	}
}
