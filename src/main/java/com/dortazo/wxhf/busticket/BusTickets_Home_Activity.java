/*
 * Hosts the bus ticket flow in one activity that swaps content fragments by integer action codes.
 * doAction is the central router. It keeps the shown code in lastAction and earlier codes in the
 * actionCommads stack, gets a new fragment from selectFragment, may send the user to LoginActivity
 * first, then replaces the main container and sets up the navbar and tabbar from the fragment's
 * IBaseContent answers. Some codes run side effects such as sharing or payment instead of
 * navigating, and their outcome returns through onActivityResult or onResume to the callback of
 * the latest doAction.
 */
package com.dortazo.wxhf.busticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.fragment.AlertFragment;
import com.dortazo.wxhf.busticket.fragment.DoActionData;
import com.dortazo.wxhf.busticket.fragment.DoActionListener;
import com.dortazo.wxhf.busticket.fragment.HelpDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.HelpReadmeFragment;
import com.dortazo.wxhf.busticket.fragment.HelpWorkflowFragment;
import com.dortazo.wxhf.busticket.fragment.IBaseContent;
import com.dortazo.wxhf.busticket.fragment.MyOrderContactFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderListFragment;
import com.dortazo.wxhf.busticket.fragment.NavbarFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataLastPayFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataListFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataPayFragment;
import com.dortazo.wxhf.busticket.fragment.OrderCityChoiceFragment;
import com.dortazo.wxhf.busticket.fragment.OrderCityChoiceFragment2;
import com.dortazo.wxhf.busticket.fragment.OrderContactChoiceFragment;
import com.dortazo.wxhf.busticket.fragment.OrderDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.OrderDayChoiceFragment;
import com.dortazo.wxhf.busticket.fragment.OrderSendMailFragment;
import com.dortazo.wxhf.busticket.fragment.OrderShowBarcodeFragment;
import com.dortazo.wxhf.busticket.fragment.OrderTicketDetailFragment;
import com.dortazo.wxhf.busticket.fragment.TabbarFragment;
import com.dortazo.wxhf.movieticket.util.UpompPrase;
import com.dortazo.wxhf.movieticket.util.UpompResult;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.MoneyPay;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class BusTickets_Home_Activity extends FragmentActivity implements DoActionListener {
	/**
	 * Intent extra key for a serialized BusTicketEntity; when present, onCreate passes it to
	 * MyOrderListFragment.setOrder before any fragment is shown.
	 */
	public static  final String ORDER_PAY_DATA="BusTickets_Home_Activity_ORDER_PAY_DATA";
	
	/**
	 * Intent extra key for an action code to open on; a nonzero value makes every back step finish
	 * the activity instead of walking the stack.
	 */
	public static final String ACTION_FLAG="BusTickets_Home_Activity_ACTION_FLAG";
	/**
	 * Codes to return to, most recent on top; cleared when a code below 100 is shown and pushed
	 * for every code of 100 or more.
	 */
	private final Stack<Integer> actionCommads = new Stack<Integer>();
	private DoActionData actionData;
	private View loading;
	private NavbarFragment navbar;
	private TabbarFragment tabbar;
	private AnimationDrawable rotateAnimation;
	private Animation loadingAnimation;
	/**
	 * Callback of the latest doAction that passed the duplicate check; a later call without one
	 * replaces it with null.
	 */
	private DoActionListener.actionCallBackListener actionCallBackListener; 

	/**
	 * Code of the screen now shown; -999 means nothing has been shown yet and makes onStart fall
	 * back to code 10.
	 */
	private int lastAction = -999;
	private boolean inWaiting = false;
	private int mPersonalAction;
	private BusTicketEntity mEntity;
	private MoneyPay mMoneyPay;
	private Context mContext;
	private SharedPreferences userInfo;
	private Handler mHandler;
	private static final int LoginRequestCode = 1000;
	boolean  successFul;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				// The area JSON asset is copied into the cache directory only when the file is
				// missing; a failed copy is only logged.
				File cacheFile=new File(getCacheAreaFileName());
		mContext=this;
		if(!cacheFile.exists())
		{
			try {
				InputStream inputStream=getAssets().open("areaentity.json");
				FileOutputStream fos=new FileOutputStream(cacheFile);
				byte[] buf=new byte[1024];
				int len;
				while((len=inputStream.read(buf))!=-1)
				{
					fos.write(buf, 0, len);
				}
				fos.close();
				inputStream.close();
			} catch (Exception e) {
				Log.e("tickets", e.getLocalizedMessage(),e);
			}
		}
		
		mPersonalAction=getIntent().getIntExtra(ACTION_FLAG, 0);
		mEntity = (BusTicketEntity)getIntent().getSerializableExtra(ORDER_PAY_DATA);
		mMoneyPay = new MoneyPay() {
			@Override
			public void confirmAlipayOrder() {// 什么也不做
			}

			@Override
			public void movieHandleRealseOrder() { 
			}
		};

		actionData = new DoActionData(this);
		actionData.setUserId(Constant.userId+"");
		if(mEntity!=null){
			MyOrderListFragment.setOrder(actionData, mEntity);
		}
		setContentView(R.layout.bus_tickets_home_fragment_layout);
		tabbar = (TabbarFragment) getSupportFragmentManager().findFragmentById(R.id.bus_tickets_tabbar);
		navbar = (NavbarFragment) getSupportFragmentManager().findFragmentById(R.id.bus_tickets_navbar);
		loading = (View)findViewById(R.id.bus_tickets_loading);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because doAction ignores a code equal to lastAction, repeating this on every onStart
		// does not reload a screen that is already showing.
		if(mPersonalAction!=0){
			doAction(mPersonalAction);
		}
		// Covers a first start with no intent action, and cases where the intent action left
		// nothing shown, such as a login that gave no user id.
		if( lastAction == -999 ){
			doAction(10);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean isInWaiting() {
		return inWaiting;
	}

	@Override
	public void showWaitingCursor() {
		// Repeated calls do nothing until hideWaitingCursor clears inWaiting; the view animation
		// and the background frame animation are each fetched once, then restarted together.
		if(!inWaiting){
			 
			loading.setVisibility(View.VISIBLE);
			
			if(rotateAnimation==null){
				rotateAnimation = (AnimationDrawable) loading.getBackground();
			}
			
			if(loadingAnimation==null){
				loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.bus_tickets_wating_cursor);
			}
			
			loading.setAnimation(loadingAnimation);
			loadingAnimation.reset();
			loadingAnimation.start();
			// Keeps the background frame animation running only while the view animation runs.
			loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { 
					rotateAnimation.start();
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rotateAnimation.stop();
				}
			});
			
			inWaiting = true;
		}
	}

	@SuppressLint("NewApi")	@Override
	public void hideWaitingCursor() { 
		// Needs showWaitingCursor to have run before, since loadingAnimation is only created
		// there.
		if(inWaiting){
			loadingAnimation.cancel();
			loading.setAnimation(null);
			loading.setVisibility(View.GONE);
			inWaiting = false;
		}
	}

	@Override
	public void doAction(int action) { 
		doAction(action, null);
	}
	
	@Override
	public void doAction(int action, actionCallBackListener callBackListener) {
		// The loading indicator is dismissed first, even when the code turns out to be a
		// duplicate.
		if(inWaiting){
			hideWaitingCursor();
		}
		
		// Requesting the screen already shown does nothing and keeps the previous callback.
		if(action==lastAction )
		{
			return ;
		}
		
		actionCallBackListener=callBackListener;
		checkAndCloseIMM();
		
		boolean isPush = false;
		
		// Codes 1012, 1008 and 1014 do work without changing screens, so they leave lastAction and
		// the stack untouched.
		if(action == 1012)
		{
			UMShareUtil.getInstance().share("", this, "http://a.app.qq.com/o/simple.jsp?pkgname=com.xianghulakenet&amp;amp;g_f=991653", "我刚用智慧梅州客户端买了"+getActionData().getFromStation()+"—"+getActionData().getToStation()+"的汽车票，付款方便，实时查询，小伙伴们赶快来下载吧！http://a.app.qq.com/o/simple.jsp?pkgname=com.xianghulakenet&amp;amp;g_f=991653");
			return;
		}
		else if(action == 1008)
		{
			Log.d("tickets", "等待无线苏州支付实现，当前这儿直接返回");
			
			// The transaction number may be JSON whose data.tn holds the value to pay with; if
			// parsing fails or the field is absent, the raw string is used.
			String tn=getActionData().getBusDataOrder().getBusTicket().getTransactionNumber();
			
			JSONObject json;
			try {
				json = new JSONObject(tn);
				JSONObject data=json.getJSONObject("data");
				if(data.has("tn"))
				{
					tn=data.getString("tn");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A -1 from startPay opens the plugin install prompt and reports failure; otherwise
			// the outcome arrives later in the default branch of onActivityResult.
			if(UPPayAssistEx.startPay(this, null, null,tn, "00")==-1)
			{
				UPPayAssistEx.installUPPayPlugin(this);
				
				if(actionCallBackListener!=null)
				{
					actionCallBackListener.callBack(false);
				}
			}
			return;
		}
		else if(action == 1014)
		{
			return;
		}
		else if(action == -10)
		{
			// -10 goes home: if the bottom of the stack is 10, the stack is cleared and 10 is
			// shown, otherwise only the top is popped. For example, with stack [10, 1001] and 1002
			// showing, the result is 10 with an empty stack.
			if(mPersonalAction!=0){
				finish();
				return ;
			}
			if(actionCommads.elementAt(0) == 10 ){
				actionCommads.clear();
				lastAction = 10;
			}else{
				lastAction = actionCommads.pop();			
			}
		}else if(action==-1){//返回到上一个Activity
			if(mPersonalAction!=0){
				finish();
				return ;
			}
			if(actionCommads.empty()){finish();return;}
			lastAction = actionCommads.pop();
		}else if(action < 100){	
			actionCommads.clear();
			lastAction = action;		
		}else{
			// Deeper screens save the current code so -1 can return to it, and isPush records that
			// the push must be undone if the screen is not shown.
			actionCommads.push(lastAction);
			isPush = true;
			lastAction = action;
		}

		// selectFragment builds a new fragment on every call and returns null for unknown codes.
		final Fragment curContent=(Fragment)selectFragment(lastAction);
		
		if(curContent!=null){
			
			boolean isNeedLogin=((IBaseContent) curContent).needLogin();
			// A screen needing login while the user id is null or "0" first opens LoginActivity
			// and waits for its result.
			if(isNeedLogin&&(actionData.getUserId()==null||actionData.getUserId().equals("0"))){
				mHandler=new Handler(){
					public void handleMessage(Message mesg){
						Looper.getMainLooper().quit();
					}
				};
				Intent intent=new Intent(BusTickets_Home_Activity.this,LoginActivity.class);
				startActivityForResult(intent, LoginRequestCode);
				try{
					Looper.getMainLooper();
					//阻塞当前线程。
					Looper.loop();
				}catch(RuntimeException e){
					;
				}
				// Without a user id after login, navigation is undone: a pushed code is popped
				// back, and a root request falls back to 10.
				if(actionData.getUserId()==null||actionData.getUserId().equals("0")){
					if(isPush){
						lastAction = actionCommads.pop();
					}else if(actionCommads.isEmpty()){
						lastAction=10;
					}
					return;
				}
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Positive codes use the forward slide with matching pop animations; -1 and -10 use
			// the reverse slide.
			if(action > 0){
				fragmentTransaction.setCustomAnimations(R.anim.bus_tickets_slide_left_in, R.anim.bus_tickets_slide_left_out, R.anim.bus_tickets_slide_right_in, R.anim.bus_tickets_slide_right_out);
			}else{
				fragmentTransaction.setCustomAnimations(R.anim.bus_tickets_slide_right_in, R.anim.bus_tickets_slide_right_out);
			}
			fragmentTransaction.replace(R.id.bus_tickets_fragment_main, curContent);
			fragmentTransaction.commit();

			navbar.setNavbarStyle(((IBaseContent) curContent).getNavbarStyle());
			navbar.setRightActionKey(((IBaseContent) curContent).getRightActionKey());
			navbar.setLeftActionKey(((IBaseContent) curContent).getLeftActionKey());
			navbar.setRightButtonResource(((IBaseContent) curContent).getRightButtonResource());
			// The title is only replaced for a positive resource id, so titles set in
			// selectFragment for 1003 and 2003 to 2006 otherwise stay.
			if(((IBaseContent) curContent).getTitleResourceId()>0){
				navbar.setTitleResourceId(((IBaseContent) curContent).getTitleResourceId());
			}
			
			// Keyed on the requested code, not lastAction, so only a direct request for 10, 20 or
			// 30 moves the tab highlight.
			switch (action) {
				case 10: 
					tabbar.setTabSelection(0);
					break;
				case 20: 
					tabbar.setTabSelection(1);
					break; 
				case 30: 
					tabbar.setTabSelection(2);
					break; 
			}			
			if(((IBaseContent) curContent).hideTabbar()){
				tabbar.hide();
			}else{
				tabbar.show();
			}
		}else if(isPush){
			lastAction = actionCommads.pop();
		}
	}


	@Override
	public void checkAndCloseIMM() {
		View view = (getWindow().peekDecorView());
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The loading view's token works because it shares the activity window; nothing
			// happens before the decor view exists.
			imm.hideSoftInputFromWindow(loading.getWindowToken(), 0);
		}
	}

	@Override
	public void showAlert(String title, String msg) { 
		AlertFragment.showAlert(getSupportFragmentManager(), title, msg);
	}

	@Override
	public void showAlert(String title, String msg, AlertFragment.DialogClickListener listener) { 
		AlertFragment.showAlert(getSupportFragmentManager(), title, msg, listener);
	}
	
	@Override
	public DoActionData getActionData() { 
		return actionData;
	}

	/**
	 * Booking steps use codes in the 1000s, order history the 2000s, help the 3000s, and 21001 the
	 * other city chooser. Some codes share a fragment class, such as 1002 and 1004, and some set
	 * the navbar title here.
	 */
	private IBaseContent selectFragment(int action){
		IBaseContent baseFragment=null;
		switch (action) {

		case 10: 
			baseFragment= new OrderDashboardFragment();
			break;

		case 20: 
			baseFragment=new MyOrderDashboardFragment();
			break;

		case 30: 
			baseFragment=new HelpDashboardFragment();
			break;

			case 1001: 
				baseFragment=new OrderCityChoiceFragment2();
				break;

	        case 1002: 
				baseFragment=new OrderDayChoiceFragment();
				break;
				
	        case 1003: 
	        	baseFragment=new OrderBusDataListFragment();
	        	navbar.setTitle(getActionData().getFromStation()+" - "+getActionData().getToStation());
				break;
	        		
	        case 1004: 
	        	baseFragment=new OrderDayChoiceFragment();
	        	break; 

	        case 1005: 
	        	baseFragment=new OrderBusDataFragment();
	        	break; 

	        case 1006: 
	        	baseFragment=new OrderContactChoiceFragment();
	        	break;
				
	        case 1007: 
				baseFragment=new OrderBusDataPayFragment();
				break;
				
				
			case 1009: 
				baseFragment=new OrderTicketDetailFragment();
				break;
			case 1010: 
				baseFragment=new OrderSendMailFragment();
				break;
				
			case 1011: 
				baseFragment=new OrderShowBarcodeFragment();
				break;
				
			case 1013:
				baseFragment=new OrderBusDataLastPayFragment();
				break;
			case 21001: 
				baseFragment=new OrderCityChoiceFragment();
				break;
				
			case 2001: 
				baseFragment=new OrderBusDataPayFragment();
				break;
				
			case 2002: 
				baseFragment=new OrderTicketDetailFragment();
				break;
				
			case 2003: 
				baseFragment=new MyOrderListFragment(MyOrderListFragment.ListContentType.ShowAll);
				navbar.setTitle(getResources().getString(R.string.bus_tickets_myorder_title));
				break;
				
			case 2004: 
				baseFragment=new MyOrderContactFragment();
				break;
				
				
			case 2005: 
				baseFragment=new MyOrderListFragment(MyOrderListFragment.ListContentType.OnlySubmit);
				navbar.setTitle("末支付订单");
				break;
			case 2006: 
				baseFragment=new MyOrderListFragment(MyOrderListFragment.ListContentType.OnlyTicketed);
				navbar.setTitle("已取票订单");
				break;
			case 3001: 
				baseFragment=new HelpWorkflowFragment();
				break;
			case 3002: 
				baseFragment=new HelpReadmeFragment();
				break;
			}
		
		return baseFragment;

}
	@Override
	public String getCacheAreaFileName(){
		return getCacheDir().getAbsolutePath()+File.pathSeparator+"areaentity.json";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	   super.onActivityResult(requestCode, resultCode, data); 
	   // LoginRequestCode and 1 are matched directly; every other request code falls to default,
	   // which reads the pay_result extra.
	   switch (requestCode) {
	   
	   default:
           if(data!=null){
               // Only success, fail and cancel are handled, ignoring case; success reports true,
               // the other two show an alert and report false, and other values do nothing.
               String result = data.getExtras().getString("pay_result");
               if(result.equalsIgnoreCase("success")){
            	   if(actionCallBackListener!=null){
            		   actionCallBackListener.callBack(true);
            	   }
               }else if(result.equalsIgnoreCase("fail")){
            	   showAlert("在线订票", "对不起，你的支付出错了，请稍后再试。");	   
            	   if(actionCallBackListener!=null){
            		   actionCallBackListener.callBack(false);
            	   }
               }else if(result.equalsIgnoreCase("cancel")){
            	   showAlert("在线订票", " 你已取消了本次订单的支付! "); 
            	   if(actionCallBackListener!=null){
            		   actionCallBackListener.callBack(false);
            	   }
               }
           }
           
           break;

	   case 1:
		   // Request code 1 reports success whatever the result code.
		   if(actionCallBackListener!=null){
			   actionCallBackListener.callBack(true);
		   }
		   break;
		   
	   case LoginRequestCode:
		   if(resultCode==RESULT_OK){
		   		actionData.setUserId(Constant.userId+"");
		 }
		   // mHandler is only set in the login branch of doAction, so this case relies on that
		   // branch having started the login.
		   Message message=mHandler.obtainMessage();
		   mHandler.sendMessage(message);
	   }
		
	}
	private static UpompResult paraseXmlAndGetRequestCode(String xmlStr) {
		UpompResult	mUpompResult=null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlStr.getBytes());
			mUpompResult= UpompPrase.getTaxiStatus(bais);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUpompResult;
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean isKeyDown = false;
		// Only the first press counts, not auto-repeat. In intent mode it finishes; with an empty
		// stack it goes to 10 unless already there, where default handling applies; otherwise it
		// clicks the navbar left button, whose key the current fragment set.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mPersonalAction!=0){
				finish();
			}else if(actionCommads.isEmpty()){
				if(lastAction!=10){
					doAction(10);
				}else{
					isKeyDown = super.onKeyDown(keyCode, event);
				}
			}else{
				navbar.performLeftButtonClick();
			}
		}else{
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
	
	@Override
    protected void onResume()
    {
		super.onResume();
		
		// A set Constant.isStartWxPay counts as a successful payment for the latest callback; it
		// is cleared on every resume, so it reports at most once.
		if(Constant.isStartWxPay)
		{
			if(actionCallBackListener!=null)
			{
				actionCallBackListener.callBack(true);
			}			
		}	
		Constant.isStartWxPay=false;
    }	
}
