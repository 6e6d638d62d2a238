/*
 * Loads and shows the details of one ticket order, identified by an order number and a line type
 * taken from the intent. onCreate reads the extras, sets the layout, binds the views and then
 * starts an OrderTask. The task's getData stores the query result in movieBaseListModel. The first
 * runnable fills the screen only when the order, its cinema info and its ticket info are all
 * present; the second shows a network-error toast. An order with status "0" gets an alert that
 * closes the screen instead of being displayed. A save button captures the window and writes the
 * image to the camera folder under the order number.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxhf.movieticket.util.ImagerManagerUtils;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;

import net.tsz.afinal.FinalBitmap;

/**
 * 类描述：订单详情
 */

public class TicketOrderActivity extends MovieBaseActivity {

	/**
	 * Intent extra keys that a caller sets and initDateFromActivity reads.
	 */
	public static final String LINETYPE = "LINETYPE";
	public static final String ORDERNUM = "ORDERNUM";
	private TextView cinameNameOne, //影院的名称
			lastDateTime,  //影片的时间
			movieName,     //影片的名字
			cinemaNameTwo; //影院的名字
	private Context mContext;

	private TextView cinemaNameThree, //影院的名字
			cinameAddress, //影院的地址 
			cinamePhone;// 影院的电话号码
	private ImageView movie_save_pic_imageview;//保存图片的按钮
	private String orderNum;
	private String lineType;
	private TextView winchTime;//观影时间
	private TextView seatInfo,seatInfo2,seatInfo3;//座位信息
	private ImageView movie_code_image;
	private RelativeLayout movie_seat3_layout;
	private TextView codeChange;//取票码
	/**
	 * Written by OrderTask.getData and read by the success runnable, the view filling and the
	 * screenshot; it is set to null when both intent extras are empty.
	 */
	private MovieQueryOrderDetailModel movieBaseListModel = null;
	
	/**
	 * 从活动界面接收数据
	 */
	private void initDateFromActivity(){
		// Either value is null when the caller omits it; getData only skips the query when both
		// are empty.
		orderNum = getIntent().getStringExtra(ORDERNUM);
		lineType = getIntent().getStringExtra(LINETYPE);
		Log.e("TicketOrderActivity", orderNum+"");
		Log.e("TicketOrderActivity", lineType+"");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initDateFromActivity();
		// The layout must be set before initComponts, because findViewById searches it.
		setInitSecondLayout(R.layout.movie_order_info);
		setTitle("订单详情");
		initComponts();
		// Started last so every view is bound before the result is displayed.
		getOrderDetailsInfo();
	}
	
	/**
	 * 组件的初始化
	 */
	private void initComponts(){
		cinameNameOne = (TextView)findViewById(R.id.order_cinema_name_one);
		codeChange = (TextView)findViewById(R.id.order_number);
		lastDateTime = (TextView)findViewById(R.id.order_last_time);
		movieName = (TextView)findViewById(R.id.order_movie_name);
		cinemaNameTwo = (TextView)findViewById(R.id.order_cinema_name_two);
		winchTime = (TextView)findViewById(R.id.order_which_time);
		seatInfo = (TextView)findViewById(R.id.order_seat);
		seatInfo2 = (TextView)findViewById(R.id.order_seat2);
		seatInfo3 = (TextView)findViewById(R.id.order_seat3);
		movie_seat3_layout = (RelativeLayout)findViewById(R.id.movie_seat3_layout);
		cinemaNameThree = (TextView)findViewById(R.id.order_cinema_name_three);
		cinameAddress = (TextView)findViewById(R.id.order_cineam_address);
		cinamePhone = (TextView)findViewById(R.id.order_ciname_phone);
		movie_save_pic_imageview = (ImageView)findViewById(R.id.movie_save_pic_imageview);
		movie_code_image = (ImageView)findViewById(R.id.movie_code_image);
	}

	/**
	 * 初始化显示信息
	 */
	private void initDateForCompants() {
		// Status "0" shows an alert whose button finishes the activity, and none of the fields are
		// filled.
		if(movieBaseListModel.getList().getStatus().equals("0")){
			DialogHelper.showAlert(mContext, false, false, "提示", "订单加载中，请等待一分钟，在我的订单中查看，" +
					"若订单失败，请联系客服退款，谢谢！", "确定", "", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}else{
		cinameNameOne.setText(movieBaseListModel.getList().getCinemaInfo().getCinemaName()
				.toString() + "");
		// With no verify code, the field shows a message saying there is no pickup number because
		// the order is unpaid.
		if(!TextUtils.isEmpty(movieBaseListModel.getList().getVerifyCode())){
			codeChange.setText(movieBaseListModel.getList().getVerifyCode()
					.toString() + "");
		}else{
			codeChange.setText("由于您未支付无取票号.");
		}
		
		if (movieBaseListModel != null && movieBaseListModel.getList() != null) {
			lastDateTime.setText(movieBaseListModel.getList().getTicketInfo().getShowDate()
					.toString() + "");
			movieName.setText(movieBaseListModel.getList().getTicketInfo().getFilmName()
					.toString() + "");
			cinemaNameTwo.setText(movieBaseListModel.getList().getCinemaInfo().getCinemaName()
					.toString() + "");
			// Date and time are joined with a single space, followed by a trailing space.
			winchTime.setText(movieBaseListModel.getList().getTicketInfo().getShowDate()
					+ " "
					+ movieBaseListModel.getList().getTicketInfo().getShowTime()
					+ " ");
			seatInfo.setText(movieBaseListModel.getList().getTicketInfo().getHallName()
					+ "");
			dealSeats(movieBaseListModel.getList().getTicketInfo().getSeats());
			cinemaNameThree.setText(movieBaseListModel.getList().getCinemaInfo().getCinemaName()
					+ "");
			cinameAddress.setText(movieBaseListModel.getList().getCinemaInfo().getAddress()
					+ "");
			cinamePhone.setText(movieBaseListModel.getList().getCinemaInfo().getPhoneNo()+ "");
			//显示二维码图片
			if(TextUtils.isEmpty(movieBaseListModel.getList().getBarCodeImage()+"")){
				movie_code_image.setVisibility(View.GONE);
			}else{
				movie_code_image.setVisibility(View.VISIBLE);
				FinalBitmap mFinalBitmap = FinalBitmap.create(mContext);
				mFinalBitmap.display(movie_code_image, movieBaseListModel.getList().getBarCodeImage()+"");
			}
			//截屏并保存二维码图片
		movie_save_pic_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The save button is wired only after an order has been displayed, so the
				// screenshot always has an order number for the file name.
				GetandSaveCurrentImage();
			}
		});
		}
		}
	}
	
	/**
	 * 处理座位信息
	 * @param s 以"|"分隔的座位串
	 */
	private void dealSeats(String s){
		// The pipe is escaped because split takes a regex. One or two seats go on seatInfo2 and
		// the third-seat row is hidden. With three or four, the first two go on seatInfo2 and the
		// rest on seatInfo3; for example "a_5_7|a_5_8|a_5_9" gives "5排7座      5排8座" and "5排9座".
		String[] seats = s.split("\\|");
		
		if(seats.length > 2){
			//3个以上座位
			movie_seat3_layout.setVisibility(View.VISIBLE);
			seatInfo2.setText(dealSeatOne(seats[0]) + "      " + dealSeatOne(seats[1]));
			if(seats.length == 4){
				seatInfo3.setText(dealSeatOne(seats[2]) + "      " + dealSeatOne(seats[3]));
			}else{
				seatInfo3.setText(dealSeatOne(seats[2]));
			}
		}else{
			movie_seat3_layout.setVisibility(View.GONE);
			if(seats.length == 2){
				seatInfo2.setText(dealSeatOne(seats[0]) + "      " + dealSeatOne(seats[1]));
			}else{
				seatInfo2.setText(dealSeatOne(seats[0]));
			}
		}
	}
	
	/**
	 * 处理单个座位
	 */
	private String dealSeatOne(String s){
		// Each seat needs at least three underscore-separated fields; the second is the row and
		// the third the seat number, so "x_5_7" becomes "5排7座" and the first field is ignored.
		String[] mid = s.split("\\_");
		return mid[1]+"排" + mid[2] + "座";
	}
	
	/**
	 * 获取订单中详情的信息，并显示在界面上
	 */
	private void getOrderDetailsInfo(){
		// The string is the progress message BaseTask shows while the task runs.
		OrderTask mOrderTask = new OrderTask("正在加载订单数据...", this);

		mOrderTask
				.execute(new Runnable() {
					@Override
					public void run() {
						// All three are checked because initDateForCompants dereferences the list,
						// the cinema info and the ticket info without guarding them.
						if (movieBaseListModel != null			
								&& movieBaseListModel.getList() != null
								&& movieBaseListModel.getList().getCinemaInfo() != null
								&& movieBaseListModel.getList().getTicketInfo() != null) {
							initDateForCompants();//加载界面
						}
					}
				},
						new Runnable() {
							@Override
							public void run() {
								DialogHelper.showToast(TicketOrderActivity.this,
										"亲，网络异常，请重新加载哦...");
							}
						});
	}
	
	//截取屏幕然后保存到本地的SD卡
    private void GetandSaveCurrentImage()
    {
          //1.构建Bitmap  
          WindowManager windowManager = getWindowManager();  
          Display display = windowManager.getDefaultDisplay();  
          int w = display.getWidth();  
          int h = display.getHeight();  
          
          Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888 );
          
          //2.获取屏幕  
          View decorview = this.getWindow().getDecorView();  
          // Turning on the drawing cache makes getDrawingCache return the window's rendered
          // content, which is the bitmap that gets saved.
          decorview.setDrawingCacheEnabled(true);  
          Bmp = decorview.getDrawingCache();    
          // Saved under DCIM/Camera with the order number as its name. A non-empty returned path
          // means success; an empty one is reported as a missing SD card.
          String filePath = ImagerManagerUtils.savePhotoToSDCard(Bmp, Environment.getExternalStorageDirectory()+"/DCIM/Camera", movieBaseListModel.getList().getOrderNum().toString());
 			if (filePath.length() > 0) {
 				// 通知系统媒体库更新
 				ImagerManagerUtils.scanPhotos(filePath, this);
 				StaticMethod.showToastShort(this, "保存相册成功!");
 			} else {
 				StaticMethod.showToastShort(this, "SD卡不存在!");
 			}
     }

    class OrderTask extends BaseTask {
		public OrderTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// The query is skipped only when both values are empty; if just one is present the
			// service is still called with both.
			if (TextUtils.isEmpty(orderNum) && TextUtils.isEmpty(lineType)) {
				movieBaseListModel = null;
			} else {
				movieBaseListModel = MovieRestService.queryOrderDetail(orderNum, lineType);
			}
			// The result travels through movieBaseListModel, so the returned string is always
			// null.
			return null;
		}
		@Override
		public void onStateError(String resString) {
		}
	}
}
