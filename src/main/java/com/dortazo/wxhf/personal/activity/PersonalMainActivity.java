/*
 * Shows the user-center home screen and keeps it in step with the login state held in the global
 * Constant values. Each onResume either fetches the user's profile in a background BaseTask, or
 * resets every view to a logged-out look when Constant.userId is 0. The fetched profile fills the
 * name, order, favorite and balance counts, five coin digits, the phone-binding icon and the
 * avatar. Taps on the sections check the network and then login; isLogin opens LoginActivity for a
 * result, and onActivityResult may then send the user on to phone binding. Background results pass
 * through the fields mUserInfo and mAdModel, which are written in getData and read in the first
 * Runnable given to execute.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.AdModel;
import com.dortazo.wxhf.personal.model.UserInfo;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.CircularImage;

import net.tsz.afinal.FinalBitmap;

/**
 * 用户中心主页
 *
 */
public class PersonalMainActivity extends BaseActivity implements OnClickListener {

	private LinearLayout iv_bund_mobile;//绑定手机部分
	private LinearLayout iv_security;//安全中心部分
	//用来转移界面用的3个布局
	private RelativeLayout personal_my_order,personal_my_leftmoney,personal_my_collection;
	private RelativeLayout mAdLayout;//广告
	private TextView mAdText;
	/**
	 * Five coin digit slots, left to right; setViewData fills them from index 4 backward.
	 */
	private TextView[] mIconTextViews = new TextView[5];//金币数字
	private CircularImage mImagePic;//用户头像
	//用户名
	private TextView mUserName;
	//订单数量
	private TextView mReceiptCount;
	//余额
	private TextView mBalanceCount;
	//收藏商品数量
	private TextView mFavCount;
	//手机验证信息
	private ImageView mPhoneCheckImage;
	//用户信息
	private BaseDataModel<UserInfo> mUserInfo ;
	//广告信息
	private BaseDataModel<AdModel> mAdModel;
	//是否显示loading界面
	private boolean isNeedProgress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_main_home);
		setTitle("用户中心");
		setRightBtnBackground(R.drawable.personal_main_right);
		setRightClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalMainActivity.this, PersonalMoreActivity.class);
				startActivity(intent); 
			}
		});
		// Starts true so the first profile load after creation uses the BaseTask constructor with
		// a waiting message; later loads run without it because the callback and the logged-out
		// branch of onResume set it false.
		isNeedProgress = true;
		// Must bind every view before onResume, which runs after onCreate, calls setViewData or
		// resetView.
		findViewAndLinsten();

	}

	/**
	 * 加载view
	 */
	private void findViewAndLinsten() {
		iv_bund_mobile = (LinearLayout) findViewById(R.id.personal_bund_mobile);
		iv_bund_mobile.setOnClickListener(this);
		iv_security = (LinearLayout) findViewById(R.id.personal_security);
		iv_security.setOnClickListener(this);
		personal_my_order = (RelativeLayout) findViewById(R.id.personal_my_order);
		personal_my_order.setOnClickListener(this);
		personal_my_leftmoney = (RelativeLayout) findViewById(R.id.personal_my_leftmoney);
		personal_my_leftmoney.setOnClickListener(this);
		personal_my_collection = (RelativeLayout) findViewById(R.id.personal_my_collection);
		personal_my_collection.setOnClickListener(this);
		mImagePic = (CircularImage) findViewById(R.id.personal_main_pic);
		mImagePic.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.personal_main_name);
		mReceiptCount = (TextView) findViewById(R.id.personal_my_receipt_count);
		mBalanceCount = (TextView) findViewById(R.id.personal_my_balance_count);
		mFavCount = (TextView) findViewById(R.id.personal_my_fav_count);
		mPhoneCheckImage = (ImageView) findViewById(R.id.personal_main_phone_image);
		mAdText =  (TextView) findViewById(R.id.personal_activity);
		mAdLayout = (RelativeLayout) findViewById(R.id.persinal_main_ad_layout);
		mIconTextViews[0] = (TextView) findViewById(R.id.personal_main_coin1);
		mIconTextViews[1] = (TextView) findViewById(R.id.personal_main_coin2);
		mIconTextViews[2] = (TextView) findViewById(R.id.personal_main_coin3);
		mIconTextViews[3] = (TextView) findViewById(R.id.personal_main_coin4);
		mIconTextViews[4] = (TextView) findViewById(R.id.personal_main_coin5);
		
		// The ad is requested only once per creation, not on each resume, and only after mAdLayout
		// and mAdText are bound, since its callback writes to both.
		showAd();
		
	}

	@Override
	public void onClick(View v) {
		// Every case except the avatar checks the network first and shows a toast when offline;
		// every case then calls isLogin, which may open the login screen instead.
		switch (v.getId()) {
		case R.id.personal_main_pic:
			//用户个人信息
			if(isLogin()){
				Intent intent = new Intent(this,PersonalDetailDataActivity.class);
				startActivity(intent); 
			}
			break;
		case R.id.personal_my_collection:
			//我的收藏
			if(HttpConnUtil.checkNetworkConnectionState(this)){
				if(isLogin()){
					Intent intent2 = new Intent(this,PersonalMyCollectionActivity.class);
					// mUserInfo is only set once the user-info task has run, so the count is only
					// passed when a refresh has completed before the tap.
					if(mUserInfo!=null&&mUserInfo.getData()!=null)
						intent2.putExtra("favoritesNum", mUserInfo.getData().getUser_favorites_num());
					startActivity(intent2);  
				}
			}
			else
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_my_order:
			//我的订单
			if(HttpConnUtil.checkNetworkConnectionState(this)){
				if(isLogin()){
					// Orders and balance require a mobile number in Constant.userInfo; with none,
					// the binding screen opens with flag 1 instead of the requested screen.
					if(TextUtils.isEmpty(Constant.userInfo.getMobile())){
						Intent intent1 = new Intent(this,PersonalMobileBundActivity.class);
						intent1.putExtra("PersonalMobileBundActivity_type_flag", 1);  
						startActivity(intent1);  
					}
					else{
						Intent intent3 = new Intent(this,PersonalMyBillActivity.class);
						startActivity(intent3); 
					}
				}
			}
			else
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_my_leftmoney:
			//余额
			if(HttpConnUtil.checkNetworkConnectionState(this)){
				if(isLogin()){
					if(TextUtils.isEmpty(Constant.userInfo.getMobile())){
						Intent intent1 = new Intent(this,PersonalMobileBundActivity.class);
						intent1.putExtra("PersonalMobileBundActivity_type_flag", 1);  
						startActivity(intent1);  
					}
					else{
						Intent intent3 = new Intent(this,PersonalMyLeftmoneyActivity.class);
						startActivity(intent3); 
					}
				}
			}
			else
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_bund_mobile:
			//绑定手机
			if(HttpConnUtil.checkNetworkConnectionState(this)){
				// Flag chosen as follows: 1 when loginType is non-zero; otherwise 2 when
				// mobilecheck is "0" and 3 for any other value. A null mobilecheck opens nothing.
				if(isLogin()&&Constant.userInfo.getMobilecheck()!=null){
					Intent intent = new Intent(this,PersonalMobileBundActivity.class);
					if(Constant.loginType!=0)
						intent.putExtra("PersonalMobileBundActivity_type_flag", 1);
					else{
						if(Constant.userInfo.getMobilecheck().equals("0"))
							intent.putExtra("PersonalMobileBundActivity_type_flag", 2);//未绑定
						else
							intent.putExtra("PersonalMobileBundActivity_type_flag", 3);//已绑定
					}
					startActivity(intent);  
				}
			}
			else
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_security:
			//安全中心
			if(HttpConnUtil.checkNetworkConnectionState(this)){
				if(isLogin()){
					Intent intent = new Intent(this,PersonalSecurityActivity.class);
					startActivity(intent); 
				}
			}
			else
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isLogin() {
		boolean flag = false;
		// A userId of 0 means logged out: LoginActivity starts with request code 0 and false is
		// returned, so the tapped action is dropped and must be tapped again after logging in.
		if(Constant.userId==0){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);  
		}
		else
			flag = true;
		return flag;
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made in screens opened from here show on return.
		if(Constant.userId!=0){
			getUserInfo();
		}
		else
		{
			// After a logged-out resume the flag is false, so a load after a later login shows no
			// waiting message.
			isNeedProgress = false;
			resetView();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks only resultCode, not requestCode. With a non-zero loginType, the binding screen
		// opens with flag 1; onResume runs afterwards and refreshes the profile.
		if(resultCode==RESULT_OK){
			if(Constant.loginType!=0){
				Intent intent = new Intent(this, PersonalMobileBundActivity.class);
				intent.putExtra("PersonalMobileBundActivity_type_flag", 1);  
				startActivity(intent); 
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 后台获取用户信息
	 */
	private void getUserInfo(){
		BaseTask uploadTask;
		// The two branches differ only in whether a waiting message is passed; both store the
		// result in mUserInfo.
		if(isNeedProgress)
			uploadTask = new BaseTask("获取用户信息中,请稍后",this){

			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				// Runs as the task's data step and writes the shared field; the null return
				// carries no data.
				mUserInfo = RestService.getUserInfo();
				return null;
			}
		};
		else
			uploadTask = new BaseTask(this) {

				@Override
				public void onStateError(String resString) {
				}

				@Override
				public String getData() throws Exception {
					mUserInfo = RestService.getUserInfo();
					return null;
				}
			};
		// The second Runnable is empty.
		uploadTask.execute(new Runnable[]{
				new Runnable(){
					@Override
					public void run() {
						isNeedProgress = false;
						if(mUserInfo!=null){
							// Constant.userInfo is only replaced on errorCode "0" with no error
							// message. In every other case the global copy is kept, and
							// setViewData falls back to it when mUserInfo.getData() is null.
							if(mUserInfo.getErrorCode().equals("0")&&TextUtils.isEmpty(mUserInfo.getErrorMessage())){
								if(mUserInfo.getData()!=null){
									Constant.userInfo = mUserInfo.getData();
								}
							}
							// When the reply has no data, the global copy is put in its place so
							// setViewData has a model to read.
							if(mUserInfo.getData()==null){
								mUserInfo.setData(Constant.userInfo);
							}
						}
						else{
							// When the request returned nothing, a new model wrapping
							// Constant.userInfo is built, so setViewData still reads the last
							// known profile.
							mUserInfo = new BaseDataModel<UserInfo>();
							mUserInfo.setData(Constant.userInfo);
						}
						setViewData();
					}
				},
				new Runnable(){

					@Override
					public void run() {
					}
				},
		});
	}

	/**
	 * 获取广告数据
	 */
	private void showAd(){

		BaseTask uploadTask = new BaseTask(this) {

			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				mAdModel = RestService.getAd();
				return null;
			}
		};
		uploadTask.execute(new Runnable[]{
				new Runnable(){
					@Override
					public void run() {
						// With no ad data the layout keeps the visibility set in the layout file;
						// the click listener reads mAdModel at tap time.
						if(mAdModel!=null&& mAdModel.getData()!=null){
							mAdLayout.setVisibility(View.VISIBLE);
							mAdText.setText(mAdModel.getData().getTitle());
							mAdLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(PersonalMainActivity.this, BaseAdWeb.class);
									intent.putExtra("URL", mAdModel.getData().getHref());
									startActivity(intent);
								}
							});
						}
					}
				},
				new Runnable(){

					@Override
					public void run() {
					}
				},
		});
	}
	
	private void setViewData(){
		// The coin digits come from Constant.userInfo, while the other fields come from mUserInfo;
		// they match after a successful load.
		String icons = Constant.userInfo.getUser_currency();
		// The mobile number is copied to Constant.userPhoneNum and saved under "phoneNum" on each
		// refresh; commit writes synchronously.
		Constant.userPhoneNum = mUserInfo.getData().getMobile();
		SharedPreferences sharedPreferences = StaticMethod
				.getSharedPreferences(this);
		// 保存手机号
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("phoneNum", mUserInfo.getData().getMobile());
		editor.commit();
		// An empty uid leaves Constant.userId unchanged; a non-numeric uid throws in parseInt.
		if(!TextUtils.isEmpty(mUserInfo.getData().getUid()))
			Constant.userId = Integer.parseInt(mUserInfo.getData().getUid());
		Constant.userName = mUserInfo.getData().getUname();
		mUserName.setText(Constant.userName);

		// Every slot is reset to a blue "0" before filling, so digits from an earlier, longer
		// value do not remain.
		for (TextView coinText : mIconTextViews) {
			coinText.setTextColor(getResources().getColor(R.color.blue));
			coinText.setText("0");
		}
		int index = 4;
		if(!TextUtils.isEmpty(icons)&&Integer.parseInt(icons)>0){
			// Only the last five characters of the currency string are shown, filled from the
			// rightmost slot (index 4) leftward. Example: "1234567" shows 3,4,5,6,7 and the
			// leading "12" is skipped. A value of "0" or less leaves the five slots at zero, and
			// a non-numeric string throws in parseInt.
			for (int i = icons.length() - 1; i >= 0; i-- ) {
				char cha = icons.charAt(i);
				// Subtracting 48, the code of '0', turns the digit character into its value: '7'
				// gives 7.
				int num = cha - 48;
				// Once index passes 0, the remaining leading characters are read but not shown.
				if(index >= 0){
					mIconTextViews[index].setTextColor(getResources().getColor(R.color.white));
					mIconTextViews[index].setText(num +"");
					index--;
				}
			}
		}
		// The counts are shown as the strings returned by the model, without parsing.
		mReceiptCount.setText(mUserInfo.getData().getUser_order_num());
		mFavCount.setText(mUserInfo.getData().getUser_favorites_num());
		mBalanceCount.setText(mUserInfo.getData().getUser_money());
		// Only "0" shows the binding reminder icon; any other value, null included, shows the
		// bound icon.
		if("0".equals(mUserInfo.getData().getMobilecheck())){
			mPhoneCheckImage.setImageResource(R.drawable.personal_main_bind_notify);
		}else{
			mPhoneCheckImage.setImageResource(R.drawable.personal_main_bind);
		}
		// FinalBitmap loads the avatar from the value returned by getAvatar into the circular
		// image view.
		FinalBitmap mBitmap = FinalBitmap.create(this);
		mBitmap.display(mImagePic,  mUserInfo.getData().getAvatar());
	}
	/**
	 * 重置view
	 */
	private void resetView() {
		// Sets the same views as setViewData to logged-out defaults, but does not change the
		// Constant values or the saved phone number.
		mUserName.setText("未登录");
		mPhoneCheckImage.setImageResource(R.drawable.personal_main_bind);
		mReceiptCount.setText("0");
		mFavCount.setText("0");
		mBalanceCount.setText("0");
		for (TextView coinText : mIconTextViews) {
			coinText.setTextColor(getResources().getColor(R.color.blue));
			coinText.setText("0");
		}
		mImagePic.setImageResource(R.drawable.personal_main_pic);
	}
}
