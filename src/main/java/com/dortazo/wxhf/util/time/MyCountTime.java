/*
 * A CountDownTimer that rewrites a TextView on each tick with the whole seconds left, followed by
 * tickText. On finish it shows finishText, makes the view clickable, paints it with R.color.blue
 * and then runs the optional callback.
 */
package com.dortazo.wxhf.util.time;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dortazo.wxhf.R;

/**
 * 获取验证码按钮的倒计时：计时中显示 "N秒后" + tickText，结束后显示 finishText 并恢复可点。
 */
public class MyCountTime extends CountDownTimer {

	private final Context mContext;
	private final TextView mView;
	private final String mFinishText;
	private final String mTickText;
	private final Runnable mOnFinish;

	/**
	 * @param onFinish 结束时另外执行的操作，可为 null
	 * @param clickable 计时中按钮是否可点
	 */
	public MyCountTime(Context context, long millisInFuture, long countDownInterval, TextView view,
			String finishText, String tickText, Runnable onFinish, boolean clickable) {
		super(millisInFuture, countDownInterval);
		mContext = context;
		mView = view;
		mFinishText = finishText;
		mTickText = tickText;
		mOnFinish = onFinish;
		// Clickability is set once, at construction; only onFinish turns it back on.
		mView.setClickable(clickable);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so with 59500 ms left the text starts with "59秒后".
		mView.setText(millisUntilFinished / 1000 + "秒后" + mTickText);
	}

	@Override
	public void onFinish() {
		mView.setText(mFinishText);
		mView.setClickable(true);
		mView.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
		if (mOnFinish != null) {
			mOnFinish.run();
		}
	}
}
