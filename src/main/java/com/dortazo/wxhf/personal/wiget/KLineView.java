/*
 * Draws a line chart of up to nine amounts over a grid of ten vertical lines that alternate
 * between dashed and solid, sized from the screen dimensions in Constant rather than from the
 * view's own size. setLineData supplies the records. On each onDraw, every non-null record's
 * amount is mapped to a y position, neighbouring points are joined, and a dot and a month label
 * are drawn, with each dot centre stored in point. onTouchEvent compares a press with those stored
 * centres, and on a hit showPop opens a PopupWindow showing that record's amount.
 */
package com.dortazo.wxhf.personal.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.model.DepositRecordModle;
import com.dortazo.wxhf.util.Constant;

public class KLineView extends View{
	
	private Context mContext;
	
	/**
	 * 点击图标弹出金额提示窗需要存储坐标，点的坐标在drawKLine()中确定，
	 * 点击事件在onTouchEvent()中处理
	 */    
	// 定义一个二维数组，存储各个点的坐标
	private float [][] point = new float [9][2];
	
	// popupWindow，点图标的金额提示框
	PopupWindow mShowDialog;
	
	// 构造函数
	public KLineView(Context context) {
		super(context);
		mContext = context;
	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画背景线
		drawBg(canvas);
		// 画线条图
		drawKLine(canvas); 
		
	}
	
	/**
	 * 画背景区域的线条
	 * 
	 * @param canvas
	 */
	void drawBg(Canvas canvas) {
		// 设置画笔
		Paint bg_line = new Paint();
		bg_line.setColor(mContext.getResources().getColor(R.color.light_gray));
		bg_line.setAntiAlias(true);// 去除锯齿
		bg_line.setStrokeWidth(1);// 笔触宽度
		bg_line.setStyle(Paint.Style.FILL);// 画笔填充样式
		
		// 画竖线
		Paint bg_dotted_bg = new Paint();
		bg_dotted_bg.setStyle(Paint.Style.STROKE);//画笔类型
		bg_dotted_bg.setColor(mContext.getResources().getColor(R.color.light_gray));
		
		// Ten lines at (i+1)/10 of the screen width, so the last one lies at the full width; each
		// runs from y 8 down to two thirds of the screen height.
		for (int i = 0; i < 10; i++) {  
			// 偶数位置画虚线，奇数位置画实线
			if (i % 2 == 0) {
				Path path = new Path();
				path.moveTo(Constant.screenWidth*(i+1)/10, 8);
				path.lineTo(Constant.screenWidth*(i+1)/10, Constant.screenHeight*2/3 );
				// Dashes of 5 on and 5 off with a phase of 1; the effect is set on the shared
				// dashed paint each time.
				PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5},1);//新建虚线
				bg_dotted_bg.setPathEffect(effects);
				canvas.drawPath(path, bg_dotted_bg);
			}else{
				canvas.drawLine(Constant.screenWidth*(i+1)/10, 8, Constant.screenWidth*(i+1)/10, Constant.screenHeight*2/3, bg_line);
			}
		}

		// 画横线
		canvas.drawLine(0, 8, Constant.screenWidth, 8, bg_line);
		// The top line at 8 and the bottom line at two thirds of the screen height bound the area
		// that drawKLine scales amounts into.
		canvas.drawLine(0, Constant.screenHeight*2/3, Constant.screenWidth, Constant.screenHeight*2/3, bg_line);
	}

	
	// 折线图的数据
	private DepositRecordModle.DepositRecordListModle [] mPageModel;

	/**
	 * 设置数值
	 */
	public void setLineData(DepositRecordModle.DepositRecordListModle [] pageModel) {
		// The array is kept by reference and read on every draw and touch.
		mPageModel = pageModel; // 将数据赋值给成员变量
	}

	/**
	 * 画K线图
	 * @param canvas 画板
	 */
	private void drawKLine(Canvas canvas) {
		// 设置画笔
		Paint k_line = new Paint();
		k_line.setColor(mContext.getResources().getColor(R.color.blue));
		k_line.setAntiAlias(true);// 去除锯齿
		k_line.setStrokeWidth(2);// 笔触宽度
		k_line.setStyle(Paint.Style.FILL);// 画笔填充样式
		// 创建画笔
		Paint k_circle = new Paint();
		k_circle.setColor(mContext.getResources().getColor(R.color.blue));
		
		// 绘制文字字体
		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(R.color.dark_gray));
		paint.setTextSize(20);
		if( mPageModel != null){
			// Limits the drawn points to the nine slots in point.
			int length = Math.min(mPageModel.length, point.length);
			for (int i = 0; i < length; i++) {
				if (mPageModel[i] != null) {
					DepositRecordModle.DepositRecordListModle recordModel = mPageModel[i];  // 得到当前子项
					// Point i sits on vertical line i, using the same (i+1)/10 fraction as drawBg.
					float x = Constant.screenWidth * (i + 1) / 10 ; //10等份，留出第一份
					float y;
					// 金额达到200及以上时画在顶部
					if (Double.parseDouble(recordModel.getAmount()) >= 200) {
						// Amounts of 200 or more are pinned to the top grid line at y 8.
						y =  8 ;
					} else {
						// A linear scale where 200 maps to the top and 0 to the bottom line: with
						// screenHeight 1200, an amount of 50 gives (150/200)*800 = 600.
						y = (200 - Float.parseFloat(recordModel.getAmount())) / 200 * Constant.screenHeight * 2 / 3;
					}
					// 绘制与下一个点的连线
					if (i + 1 < length){
						DepositRecordModle.DepositRecordListModle newxtRecordModel = mPageModel[i + 1]; // 得到下一个子项
						if (newxtRecordModel != null) {
							// The next point uses the same mapping, so the segment ends on that
							// point's dot.
							float next_x = Constant.screenWidth * (i + 2) / 10 ;
							float next_y;
							if( Double.parseDouble( newxtRecordModel.getAmount()) >= 200){
									next_y = 8;
							}else{
								next_y = (200 - Float.parseFloat(newxtRecordModel.getAmount())) / 200 * Constant.screenHeight * 2 / 3;
							}
							canvas.drawLine(x, y, next_x, next_y, k_line);
						}
					}
					// 绘制点
					canvas.drawCircle(x, y, 8, k_circle);//圆心x,y,半径，画笔
					// onTouchEvent hit-tests against these stored centres.
					point[i][0] = x;     // 圆的x,y坐标存入数组中，方便计算点击点与圆心的位置，弹出提示框
					point[i][1] = y;
					// The label is the month followed by 月, placed 10 pixels left of the point and
					// 30 pixels below the bottom line.
					if(!TextUtils.isEmpty(mPageModel[i].getMonth())){
						// 绘制点下面的文字
						canvas.drawText(new StringBuilder().append(mPageModel[i].getMonth()).append("月").toString(), x - 10, Constant.screenHeight*2/3 + 30, paint);
					}
				}
			}
		}
	}
	
	/**
	 * 重写onTouchEvent()方法，点击折线交点时，显示该点金额
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press is handled, and any open popup closes first, so a new touch
		// replaces it.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(null != mShowDialog){
				mShowDialog.dismiss();
			}
			float tx = event.getX();
			float ty = event.getY();
			for(int i = 0; i < point.length ; i++){
				// 只响应已绘制的点
				if (mPageModel == null || i >= mPageModel.length || mPageModel[i] == null) {
					continue;
				}
				// A hit is any touch within 15 pixels of a centre on both axes, which is a
				// 30-pixel square rather than a circle.
				if((Math.abs(tx - point[i][0]) < 15) && (Math.abs(ty - point[i][1]) < 15) ){
					showPop(i, point[i][0], point[i][1]);
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * 弹出提示
	 * @param i 点的序号
	 * @param x 点的X坐标
	 * @param y 点的Y坐标
	 */
	private void showPop(int i ,float x,float y) {
		// 设置弹出框
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.personal_pay_detail_pop, null);
		// 4个参数--->布局，宽度，高度，是否可获取焦点
		mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		mShowDialog.setOutsideTouchable(true);
		
		// 点击提示框时关闭提示框
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowDialog.dismiss();
			}
		});
		// 设置对话框中的文字数据
		TextView textView = (TextView)view.findViewById(R.id.pay_detail_pop_text);
		// Shows the raw amount string followed by 元; showAtLocation with Gravity.CENTER counts
		// offsets from the window centre, which is why half the screen width and a third of the
		// screen height are subtracted.
		textView.setText(new StringBuilder().append(mPageModel[i].getAmount()).append("元").toString());
		
		//设置对话框的显示
		mShowDialog.showAtLocation(this, Gravity.CENTER, (int)x - Constant.screenWidth /2  ,(int)y - Constant.screenHeight * 1/3);// 相对父控件位置
	
	}
	
}
