/*
 * Contract between the bus-ticket screens and the host that drives them. Screens pass an integer
 * action key to doAction, and the host switches screen or performs the action; the callback
 * overload lets the host report back whether to show something. Most keys group by prefix: 10 and
 * 10xx for booking, 20 and 20xx for my orders, 30 and 30xx for help, and negative values for going
 * back. Content fragments hand these keys out through getLeftActionKey and getRightActionKey,
 * where 0 means no button. The host also shows alerts and a waiting indicator, closes the soft
 * keyboard, names the station cache file, and owns the shared DoActionData.
 */
package com.dortazo.wxhf.busticket.fragment;

/**
 * 汽车票中的处理行为的监听
 *
 */
public interface DoActionListener {
	/**
	 * 后退
	 */
	public static final int Action_Back = -1;
	/**
	 * Like Action_Back this key is negative; BaseContentFragment uses Action_Back, not this, as
	 * the default left-button key.
	 */
	public static final int Action_Back_To_Order = -10;

	
	/**
	 * 订票：起始
	 */
	public static final int Action_Order = 10;
	/**
	 * 订票：选择城市
	 */
	public static final int Action_Order_City_Choice = 1001;
	
	/**
	 * 订票：选择始发城市
	 */
	public static final int Action_Order_City_From_Choice = 21001;
	
	/**
	 * 订票：选择日期
	 */
	public static final int Action_Order_Day_Choice = 1002;	
	/**
	 * 订票：车次列表
	 */
	public static final int Action_Order_BusData_List = 1003;

	/**
	 * 车票日期选择界面
	 */
	public static final int Action_Order_BusData_Day_Choice = 1004;

	/**
	 * 订票：当前车次
	 */
	public static final int Action_Order_BusData_Order = 1005;

	/**
	 * 订票：联系人选择
	 */
	public static final int Action_Order_Contact_Choice = 1006;
	
	/**
	 * 订票：缴费界面
	 */
	public static final int Action_Order_BusData_Order_Pay = 1007;
	
	/**
	 * 订票：银联缴费界面
	 */
	public static final int Acton_Order_UPPay = 1008;
	
	/**
	 * 订票：车票列表
	 */
	public static final int Action_Order_BusData_Ticket = 1009;

	/**
	 * 订票：凭证（确定按钮）
	 */
	public static final int Action_Order_Send_Mail = 1010;
    /**
     * 订票：出示条码
     */
    public static final int Action_Order_ShowBarcode = 1011;
	/**
     * 订票：分享
     */
    public static final int Action_Order_Share = 1012;
    /**
     * 订票：最后缴费
     */
    public static final int Action_Order_BusData_Order_Last_Pay = 1013;
    
    /**
     * 订票：建行缴费
     */
    public static final int Acton_Order_CCB = 1014;
    
	/**
	 * 我的订单
	 */
	public static final int Action_MyOrder = 20;
	/**
	 * 我的订单：立刻缴费
	 */
	public static final int Action_MyOrder_Go_Order_Pay = 2001;
	/**
	 * 我的订单：去取票
	 */
	public static final int Action_MyOrder_Go_Ticket = 2002;
	/**
	 * 我的订单：车票详情
	 */
	public static final int Action_MyOrder_Ticket_List = 2003;
	/**
	 * 我的订单：联系客服
	 */
	public static final int Action_MyOrder_Contact_Manager = 2004;

	/**
	 * 我的订单：查看待支付列表
	 */
	public static final int Action_MyOrder_Waiting_Pay_List = 2005;

	/**
	 * 我的订单：查看已出票车票
	 */
	public static final int Action_MyOrder_Has_Ticketed_List = 2006;
	
	/**
	 * KB
	 */
	public static final int Action_KB = 30;
	/**
	 * KB：流程说明（业务说明）
	 */
	public static final int Action_KB_Workflow = 3001;
	/**
	 * KB：提示标签
	 */
	public static final int Action_KB_Readme= 3002;

	/************************************************************************
	 * 动作项
	 ***********************************************************************/
	/**
	 * 处理动作
	 * 
	 */
	public void doAction(int pActionType);

	/**
	 * 处理动作
	 * 
	 * @param pActionType
	 * @param callback
	 */
	public void doAction(int pActionType, actionCallBackListener callback);

	 

	/************************************************************************
	 * 提示与模式等待
	 ***********************************************************************/

	/**
	 * 显示提示
	 * 
	 * @param pTitle
	 * @param pMessage
	 */
	public void showAlert(String pTitle, String pMessage);

	/**
	 * 显示提示
	 * 
	 * @param pTitle
	 * @param pMessage
	 */
	public void showAlert(String pTitle, String pMessage,
			AlertFragment.DialogClickListener pClickListener);

	/**
	 * 动作回调
	 */
	public static interface actionCallBackListener {
		/**
		 * 回调
		 * 
		 */
		public void callBack(boolean toShow);
	}

	/**
	 * 显示等待中动画
	 */
	public void showWaitingCursor();

	/**
	 * 等待中动画：是否在显示
	 */
	public boolean isInWaiting();

	/**
	 * 隐藏等待
	 */
	public void hideWaitingCursor();
	
	/**
	 * 检查键盘列表：如果显示就关闭
	 */
	public void checkAndCloseIMM();

	
	/**
	 * DoActionData reads this file as UTF-8 when it is created and overwrites it after each area
	 * refresh, so it should point to a writable location that stays the same between runs.
	 */
	public String getCacheAreaFileName();
	
	/**
	 * 获取数据
	 */
	public DoActionData getActionData();
	
}
