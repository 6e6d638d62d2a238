/*
 * Runs the final payment step for a bus-ticket order: it shows the order total, fetches the user's
 * account balance, works out how much is still payable, and lets the user pay by balance (with a
 * password popup) or by one of three other payment methods. All payment paths end in callBack,
 * which re-queries the order detail and either alerts the user or hands the refreshed order on
 * through actionListener. State is shared through fields: chooseItem picks the payment path,
 * checkEd says whether the balance is applied, and getTicketResponse fills submitOrderModel,
 * errorMessage and contact for callBack's success runnable. onActivityCreated must run first,
 * because it binds the views and starts the balance fetch that sets up the payable amount.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.data.BusOrderEntity;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.data.LeftMoneyBackData;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.UserMoneyModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.MoneyPay;
import com.dortazo.wxhf.util.HttpClientPost;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBusDataLastPayFragment extends BaseContentFragment implements DoActionListener.actionCallBackListener, View.OnClickListener {

    private Button submit;
    private IWXAPI    api;
    private TextView movie_pay_leftmoney;
    private ImageView movie_pay_leftmoney_iocn;
    /** 订单总价 */
    private TextView needMoney;
    private TextView movie_pay_need;
    private LeftMoneyBackData mConfirmDeposit = null;
    private ImageView movie_cancle_input_pwd;
    private ImageView  movie_ok_input_pwd;
    private EditText   movie_pwd_input_secret;
    private PopupWindow        mPopupWindow;
    /**
     * Holds the three payment-method check icons in the order 0, 1, 2, so a list index is also the
     * chooseItem value that setShowHideChoose writes.
     */
    private List<ImageView> mPayListImageView;
    /**
     * Both callbacks of this MoneyPay are no-ops in this class.
     */
    private MoneyPay mMoneyPay = null;
    /**
     * Written by getTicketResponse from the response's errorMsg, and read by callBack's success
     * runnable to choose between an error alert and moving on.
     */
    private String errorMessage = null;
    /**
     * Rebuilt from the first order contact by each successful getTicketResponse, then stored into
     * the action data by callBack before action 1009.
     */
    private ContactEntity contact = null;
    private String mWXResponse;

    public OrderBusDataLastPayFragment() {

    }

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_order_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;
    }

    @Override
    public boolean hideTabbar() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_order_paylast, container, false);
    }

    private SubmitOrderModel currentTicket;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order being paid comes from the shared action data, so that data must already hold a
        // bus order with a ticket before this fragment starts.
        currentTicket = actionListener.getActionData().getBusDataOrder().getBusTicket();

        mMoneyPay = new MoneyPay() {
            @Override
            public void movieHandleRealseOrder() {

            }

            @Override
            public void confirmAlipayOrder() {
            }
        };
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);

        mPayListImageView  = new LinkedList<ImageView>();

        TextView busStation = (TextView) getActivity().findViewById(R.id.bus_tickets_order_paylast_stations);
        busStation.setText(currentTicket.getRoutename());

        RelativeLayout payfalbankLayout   = (RelativeLayout) getActivity().findViewById(R.id.bus_tickets_order_paylast_by_bank);
        RelativeLayout payccbbankLayout   = (RelativeLayout) getActivity().findViewById(R.id.bus_tickets_order_paylast_by_payfal);
        payfalbankLayout.setOnClickListener(this);
        payccbbankLayout.setOnClickListener(this);
        RelativeLayout paywxbankLayout    = (RelativeLayout) getActivity().findViewById(R.id.bus_tickets_order_paylast_by_paywx);
        paywxbankLayout.setOnClickListener(this);

        ImageView movie_pay_yinlianpay    = (ImageView) getActivity().findViewById(R.id.bus_tickets_order_paylast_yinlianpay);
        mPayListImageView.add(movie_pay_yinlianpay);

        ImageView movie_pay_ccbpay          = (ImageView) getActivity().findViewById(R.id.bus_tickets_order_paylast_quickpay);
        mPayListImageView.add(movie_pay_ccbpay);

        //微信支付
        ImageView movie_pay_wxpay         = (ImageView) getActivity().findViewById(R.id.bus_tickets_order_paylast_wxpay);
        mPayListImageView.add(movie_pay_wxpay);

        movie_pay_leftmoney     = (TextView) getActivity().findViewById(R.id.movie_pay_leftmoney);
        movie_pay_leftmoney_iocn = (ImageView) getActivity().findViewById(R.id.bus_tickets_order_paylast_leftmoney_iocn);
        movie_pay_leftmoney_iocn.setOnClickListener(this);

        needMoney = (TextView) getActivity().findViewById(R.id.bus_tickets_order_paylast_needpaylast);
        movie_pay_need = (TextView) getActivity().findViewById(R.id.movie_pay_need);


        // The total is fullprice times ticketnum, computed with BigDecimal.valueOf so that decimal
        // fares multiply exactly; for fullprice "35.5" and ticketnum "2" this gives 71.0 and shows
        // "71.0元".
        double price1 = Double.valueOf( currentTicket.getFullprice());
        double totalprice = BigDecimal.valueOf(price1).multiply(BigDecimal.valueOf(Integer.valueOf(currentTicket.getTicketnum()))).doubleValue();
        needMoney.setText(totalprice+"元");

        submit = (Button) getActivity().findViewById(R.id.bus_tickets_order_paylast_moviegetorder);
        submit.setEnabled(true);
        submit.setOnClickListener(this);

        // Must come last: its success runnable calls setUseLeftmoneyCheck, which reads needMoney
        // and the views bound above.
        getUCenterdePositTask();
    }
    private BaseTask task;
    private BaseDataModel<UserMoneyModel> mUCenterdePositModel;
    /**
     * Fetches the account balance and then computes the payable amount; the success path always
     * ends in setUseLeftmoneyCheck, but the failure path only zeroes the balance text.
     */
    private void getUCenterdePositTask() {
        GetUCenterdePositTask mGetUCenterdePositTask = new GetUCenterdePositTask(getActivity());

        mGetUCenterdePositTask.execute(new Runnable() {
            @Override
            public void run() {
                // A positive balance is shown as is and leaves checkEd at its current value; a
                // zero or negative balance, or a missing model or balance, unticks the balance
                // icon and shows 0.00, so setUseLeftmoneyCheck then charges the full total.
                if (mUCenterdePositModel != null && mUCenterdePositModel.getData() != null && !TextUtils.isEmpty(mUCenterdePositModel.getData().getUser_money())) {
                    if (Float.parseFloat(mUCenterdePositModel.getData().getUser_money()) > 0) {
                        movie_pay_leftmoney.setText(mUCenterdePositModel.getData().getUser_money() + "元");
                    } else {
                        movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);
                        checkEd = false;
                        movie_pay_leftmoney.setText("0.00元");
                    }
                    // isOpenLaseBill is true whenever the isopen flag is anything other than 1.
                    if(mUCenterdePositModel.getData().getIsopen() != 1){

                        isOpenLaseBill = true;
                    } else {
                        isOpenLaseBill = false;
                    }
                } else {
                    movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);
                    checkEd = false;
                    movie_pay_leftmoney.setText("0.00元");
                }
                setUseLeftmoneyCheck();
            }
        }, new Runnable() {
            @Override
            public void run() {
                //fail
                movie_pay_leftmoney.setText("0.00元");

            }
        });
    }

    @Override
    public void onDestroy() {
        // Only the payment-confirmation task created in callBack is stored in task, so that is the
        // one task cancelled here.
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
        super.onDestroy();
    }

    /**
     * Option 4 means the balance covers the whole payable amount, so the password popup opens
     * anchored on the tapped button; any other choice goes to the external payment flow.
     */
    private void doPayTicket(View v) {
        if (chooseItem == 4) {
            initPopwindow(v);
        } else {
            gotoPayByBunk();
        }
    }

    /**
     * Option 0 needs a transaction number before action 1008 can start, and option 1 goes straight
     * to action 1014; other values do nothing here.
     */
    private void gotoPayByBunk() {
        switch (chooseItem) {
            case 0:
                // A transaction number saved on the ticket by an earlier attempt is reused, so a
                // second tap does not ask the server again.
                if (currentTicket.getTransactionNumber() != null) {
                    Log.d("tickets", "已生成过交易号了，直接跳转到银联支付， 并需要一个支付回调");
                    actionListener.doAction(1008, this);

                } else {
                    // The transaction number is fetched off the UI thread; the raw response body
                    // is taken as the number, and null (from an IOException) shows a retry toast
                    // instead of starting action 1008.
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected void onPostExecute(String tn) {
                            if (tn == null) {
                                DialogHelper.showToast(getActivity(), "支付出现问题,请稍后重试.");
                                return;
                            }
                            currentTicket.setTransactionNumber(tn);
                            actionListener.doAction(1008, OrderBusDataLastPayFragment.this);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            Log.d("tickets", "还没有生成交易号，请求智慧梅州，要求一个银联的交易号");
                            String response = null;
                            try {
                                Map<String, String> params1 = new HashMap<String, String>();
                                String ordersn = currentTicket.getOrdersn();
                                String orderratlsNum = currentTicket.getOrdertitle();
                                // The order title is URL-encoded because it is free text, while
                                // ordersn is appended as it is.
                                response = HttpClientUtil.executeGet(Constant.TICKETIP+"pay/sandpay/purchase?ordertitle="+ URLEncoder.encode(currentTicket.getOrdertitle())+"&ordersn="
                                        + currentTicket.getOrdersn(), params1);
                                Log.d("tickets", "transaction response:" + response);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return response;
                        }
                    }.execute();
                }
                break;
            case 1:
                actionListener.doAction(1014, this);

            default:
                break;
        }
    }

    @Override
    public void callBack(boolean isOK) {
        if (isOK) {
            Log.d("tickets", "成功支付了");
            task = new BaseTask("支付结果确认中，请稍后",getActivity()) {
                @Override
                public void onStateError(String resString) {

                }

                @Override
                public String getData() throws Exception {
                    // getTicketResponse also overwrites errorMessage and contact, which the
                    // success runnable below reads.
                    submitOrderModel = getTicketResponse(currentTicket.getOrdersn());
                    // The check reads the status of currentTicket, not of the model just fetched;
                    // when it is Submit, the order is queried once more after a three-second wait.
                    if (currentTicket.getStatus() == BusTicketEntity.TicketStatus.Submit) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        submitOrderModel = getTicketResponse(currentTicket.getOrdersn());
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    Log.d("tickets","do order be canceller");
                }
            };
            task.execute(new Runnable() {
                @Override
                public void run() {
                    // Three outcomes: no parseable order shows a "check My Orders later" alert, a
                    // non-empty errorMessage shows that message, and otherwise the refreshed order
                    // and contact are stored in the action data and action 1009 runs.
                    if (submitOrderModel == null) {
                        Log.d("tickets", "智慧梅州服务器没有返回，可能是挂了");
                        actionListener.showAlert("在线订票", "订单确认中，请稍后在【我的订单】里核实您的订单信息！");
                        submit.setEnabled(true); //让订单重新可用
                    } else if (errorMessage != null && !"".equals(errorMessage)) {
                        Log.d("tickets","智慧梅州服务器返回错误，订单信息没有得到保存");
                        actionListener.showAlert("在线订票",errorMessage);
                        submit.setEnabled(true); //让订单重新可用
                    } else {
                    Log.d("tickets","进入展示定单页面");
                        BusOrderEntity orderEntity = new BusOrderEntity(null);
                        orderEntity.setBusTicket(submitOrderModel);
                        actionListener.getActionData().setContact(contact);
                        actionListener.getActionData().setBusDataOrder(orderEntity);
                        actionListener.doAction(1009);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    //fail
                }
            });
        } else {
            Log.d("tickets", "支付出问题了，把按键设置可用");
            submit.setEnabled(true);

        }
    }

    /**
     * Returns null when the response is not valid JSON or any key read with getString, getInt,
     * getLong or getJSONArray is missing, since each of these throws JSONException.
     */
    private SubmitOrderModel getTicketResponse(String ordersn) {
        String response = RestService.getBusTicketOrderDetail(ordersn);
        SubmitOrderModel model;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Read before data, so errorMessage is updated even when the data object later turns
            // out to be missing.
            errorMessage = jsonObject.getString("errorMsg");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            BusTicketEntity entity = new BusTicketEntity();

            entity.setOrderTitle(dataObject.getString("routename"));

            entity.setVerificationCode(dataObject.getString("verificationcode"));
            entity.setOrderSN(dataObject.getString("order_sn"));
            entity.setReachStationCode(dataObject.getString("reachstationcode"));
            entity.setEndStationCode(dataObject.getString("endstationcode"));
            entity.setScheduleCode(dataObject.getString("schedulecode"));
            entity.setRouteName(dataObject.getString("routename"));
            entity.setRouteNumber(dataObject.getString("routecode"));
            entity.setTicketNumber(dataObject.getString("orderno"));
            // Some JSON keys feed more than one field: order_sn sets both the order SN and the
            // ticket password, schedulecode both the schedule code and the bus number, and orderno
            // both the ticket number and the number.
            entity.setTicketPassword(dataObject.getString("order_sn"));
            entity.setBusNumber(dataObject.getString("schedulecode"));
            entity.setFromStation(dataObject.getString("beginstation"));
            entity.setStartStation(dataObject.getString("beginstation"));
            String day = dataObject.getString("departdate").trim(); //出发日期
            entity.setDay(day);
            entity.setToStation(dataObject.getString("endstation"));
            String time = dataObject.getString("departtime").trim();   //出发时间
            entity.setTime(time);
            entity.setSeatNumber(dataObject.getString("seatno"));   //座位号
            entity.setPrice(dataObject.getString("fullprice"));
            entity.setDoorNumber(dataObject.getString("ticketentrance"));   //检票口
            entity.setNumber(dataObject.getString("orderno"));
            // The total is seatnum times fullprice using BigDecimal; for seatnum 3 and fullprice
            // 12.5 the string is "37.5".
            String totalprice = ""+ BigDecimal.valueOf(dataObject.getInt("seatnum")).multiply(BigDecimal.valueOf(dataObject.getDouble("fullprice"))).doubleValue() ;   //总价
            entity.setTotalPrice(totalprice);   //元
            entity.setTicketCount(dataObject.getInt("seatnum"));    //张
            // setTimeInMillis treats dateline as milliseconds since the epoch.
            long times=dataObject.getLong("dateline");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(times);
            entity.setSubmitTime(cal);


            JSONArray contactsJsonArray = dataObject.getJSONArray("contacts");
            // Only the first contact is used; an empty array leaves the name, ID and phone fields
            // unset, and the contact built below then carries those unset values.
            if (contactsJsonArray.length() > 0) {
                JSONObject contactJsonObject = (JSONObject) contactsJsonArray.opt(0);
                entity.setUserName(contactJsonObject.getString("name"));
                entity.setIdNumber(contactJsonObject.getString("cardno"));
                entity.setPhoneNumber(contactJsonObject.getString("mobile"));
            }


            int status = dataObject.getInt("state");

            // state is used as an ordinal into TicketStatus, so it must lie between 0 and the
            // number of enum constants minus one.
            entity.setStatus(BusTicketEntity.TicketStatus.values()[status]);

            // Only part of the entity is copied into the model; fields such as the total price and
            // submit time stay on the local entity.
            model = new SubmitOrderModel();
            model.setDepartdate(entity.getDay());
            model.setDeparttime(entity.getTime());
            model.setEndstation(entity.getToStation());
            model.setBeginstation(entity.getStartStation());
            model.setFullprice(entity.getPrice());
            model.setSchedulecode(entity.getScheduleCode());
            model.setOrdersn(entity.getOrderSN());
            model.setRoutename(entity.getRouteName());
            model.setTicketnum(entity.getTicketCount()+"");
            model.setStatus(entity.getStatus());
            model.setVerificationCode(entity.getVerificationCode());
            model.setOrderno(entity.getTicketNumber());
            model.setBusNumber(entity.getBusNumber());
            model.setDoorNumber(entity.getDoorNumber());
            model.setSeatNumber(entity.getSeatNumber());
            model.setRouteNumber(entity.getRouteNumber());
            model.setOrdertitle(entity.getOrderTitle());

            contact = new ContactEntity();
            contact.setPersonId(entity.getIdNumber());
            contact.setName(entity.getUserName());
            contact.setPhoneNubmer(entity.getPhoneNumber());


        } catch (JSONException e) {
            model = null;
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void onClick(View v) {
        // The payable amount comes from the displayed text with its 元 suffix removed, so it
        // reflects the last run of setUseLeftmoneyCheck.
        String paymoney = movie_pay_need.getText().toString().replaceAll("元", "");
        switch (v.getId()) {


            case R.id.bus_tickets_order_paylast_moviegetorder:
                doPayTicket(v);
                break;
            case R.id.bus_tickets_order_paylast_leftmoney_iocn:

                // Turning the balance on is refused only when the balance model exists and its
                // balance is missing, empty or zero; if the model is still null, the toggle goes
                // ahead.
                if (mUCenterdePositModel != null && (mUCenterdePositModel.getData() == null || TextUtils.isEmpty(mUCenterdePositModel.getData().getUser_money()) || Float.parseFloat(mUCenterdePositModel.getData().getUser_money()) == 0)) {

                    movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);
                    checkEd = false;
                    DialogHelper.showToast(getActivity(), "你当前余额为0.00元哦.");
                    break;
                } else {
                    // Flipping checkEd and recomputing updates both the payable text and, through
                    // setUseLeftmoneyCheck, the selected payment option.
                    checkEd = !checkEd;
                    setUseLeftmoneyCheck();
                }
                // 切换余额后继续关闭密码输入框
            case R.id.movie_cancle_input_pwd:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.bus_tickets_order_paylast_by_bank:
                // When nothing is left to pay after the balance, a method tap only shows a toast
                // and forces option 4, so the balance password flow is used instead.
                if(Float.parseFloat(paymoney)<= 0.0f){
                    DialogHelper.showToast(getActivity(), "您的余额可以完全支付。");
                    chooseItem = 4;
                } else {
                    setShowHideChoose(0);
                }
                break;
            case R.id.bus_tickets_order_paylast_by_paywx:
                if(Float.parseFloat(paymoney)<= 0.0f){
                    DialogHelper.showToast(getActivity(), "您的余额可以完全支付。");
                    chooseItem = 4;
                } else {
                    setShowHideChoose(2);
                }
                break;
            case R.id.bus_tickets_order_paylast_by_payfal:
                if(Float.parseFloat(paymoney)<= 0.0f){
                    DialogHelper.showToast(getActivity(), "您的余额可以完全支付。");
                    chooseItem = 4;
                } else {
                    setShowHideChoose(1);
                }
                break;
            case R.id.movie_ok_input_pwd:
                // The password is trimmed before both the empty check and the request.
                if (TextUtils.isEmpty(movie_pwd_input_secret.getText().toString().trim())) {
                    DialogHelper.showToast(getActivity(), "密码不能为空.");
                } else {
                    final String pwd = movie_pwd_input_secret.getText().toString().trim();
                    new BaseTask("支付处理中，请稍后", getActivity()) {
                        @Override
                        public String getData() throws Exception {
                            // Runs inside the task; the result is kept in mConfirmDeposit so the
                            // success runnable can inspect it.
                            mConfirmDeposit = payByLeftMoney(currentTicket.getOrdersn(), pwd);
                            return null;
                        }

                        @Override
                        public void onStateError(String resString) {
                        }
                    }.execute(new Runnable() {
                        @Override
                        public void run() {
                            // An error code of "0" counts as success: the popup closes, the
                            // balance-success dialog shows, and callBack(true) confirms the order
                            // the same way as other methods.
                            if (mConfirmDeposit != null && "0".equals(mConfirmDeposit.getErrorCode())) {
                                mPopupWindow.dismiss();
                                popWindowsWhichType(4, null, true);
                                callBack(true);
                            } else {
                                DialogHelper.showToast(getActivity(), mConfirmDeposit == null ? "支付出现问题,请稍后重试." : mConfirmDeposit.getErrorMsg());
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    private SubmitOrderModel submitOrderModel;
    private boolean isOpenLaseBill  =false;

    /**
     * A new popup and new view references are made on every call, so the password field read in
     * onClick is always from the popup on screen.
     */
    private void initPopwindow(View view) {
        View popupView = (View) getActivity().getLayoutInflater().inflate(R.layout.movie_secret_pwd_input, null);
        movie_cancle_input_pwd = (ImageView) popupView.findViewById(R.id.movie_cancle_input_pwd);
        movie_ok_input_pwd     = (ImageView) popupView.findViewById(R.id.movie_ok_input_pwd);
        movie_pwd_input_secret     = (EditText) popupView.findViewById(R.id.movie_pwd_input_secret);
        movie_cancle_input_pwd.setOnClickListener(this);
        movie_ok_input_pwd.setOnClickListener(this);
        // The popup is created focusable so that its EditText can take keyboard input.
        mPopupWindow = new PopupWindow(popupView, -1, -1, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(view, 17, 0, 0);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled so the user can type the password straight away.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        movie_pwd_input_secret.setFocusable(true);
        movie_pwd_input_secret.setFocusableInTouchMode(true);
        movie_pwd_input_secret.requestFocus();

    }

    private boolean checkEd = true;

    /**
     * Sets the payable amount to the total minus the balance when checkEd is true, or to the full
     * total when it is false, and changes the payment choice to match.
     */
    private void setUseLeftmoneyCheck() {
        String needpaymoney;
        if (checkEd) {
            movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_choose);
            // If either amount text is still empty, the method returns after only setting the
            // icon, leaving the payable text and chooseItem unchanged.
            if(TextUtils.isEmpty(movie_pay_leftmoney.getText().toString()) || TextUtils.isEmpty(needMoney.getText().toString()))
                return;
            BigDecimal b1 = new BigDecimal(needMoney.getText().toString().replaceAll("元", ""));
            BigDecimal b2 = new BigDecimal(movie_pay_leftmoney.getText().toString().replaceAll("元", ""));
            // For a 71.0 total and a 20.00 balance this gives "51.0"; with a 100.00 balance it
            // gives "-29.0", which the check below turns into 0.00.
            needpaymoney = String.valueOf(b1.subtract(b2).doubleValue());
        } else {
            movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);
            needpaymoney = needMoney.getText().toString().replaceAll("元", "");
        }
        // A payable amount of zero or less shows 0.00, switches to balance-only option 4, and
        // unticks every payment-method icon.
        if(!TextUtils.isEmpty(needpaymoney) && Double.parseDouble(needpaymoney) <=0){
            movie_pay_need.setText("0.00元");
            chooseItem = 4;
            for (int i = 0; i < mPayListImageView.size(); i++) {
                mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
            }
        } else {
            movie_pay_need.setText(needpaymoney + "元");
            // Coming back from balance-only to a positive amount falls back to method 0 so that an
            // external payment method is always selected.
            if (chooseItem == 4) {
                setShowHideChoose(0);
            }
        }



    }
    /**
     * 0, 1 and 2 are the indexes in mPayListImageView; 4 is set only when nothing is left to pay
     * and means balance payment.
     */
    private int chooseItem = 0;

    /**
     * A flag outside 0 to 2 unticks every icon and leaves chooseItem as it was.
     */
    private void setShowHideChoose(int flag) {
        for (int i = 0; i < mPayListImageView.size(); i++) {
            if (i == flag) {
                mPayListImageView.get(i).setImageResource(R.drawable.movie_choose);
                chooseItem = flag;
            } else {
                mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
            }
        }
    }

    /**
     * Builds a non-cancellable result dialog for the given type; in this class only type 4, after
     * a balance payment, is shown. For types 1 and 2 the button dismisses the dialog explicitly
     * only when flag is false.
     */
    private void popWindowsWhichType(int type, String message, final boolean flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (type) {
            case 1://杉德支付
                builder.setTitle("杉德支付结果通知");
                builder.setMessage(message);
                builder.setInverseBackgroundForced(false);
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(!flag){
                            dialog.dismiss();
                        }
                    }
                });

                builder.create().show();
                break;
            case 2:
                builder.setTitle("支付结果通知");
                builder.setMessage(message);
                builder.setInverseBackgroundForced(false);
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(!flag){
                            dialog.dismiss();
                        }
                    }
                });

                builder.create().show();
                break;
            case 3://支付宝
                builder.setTitle("支付宝快捷支付结果通知");
                builder.setMessage(com.wisexs.xstv.util.alipay.Result.sError.get(com.wisexs.xstv.util.alipay.Result.getResult()));
                builder.setInverseBackgroundForced(false);
                builder.setCancelable(false);
                // A result code equal to "9000" labels the button as a confirmation; any other
                // code labels it as a retry.
                builder.setNegativeButton("9000".equals(com.wisexs.xstv.util.alipay.Result.getResult()) ? "确定" : "重新操作", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create().show();
                break;
            case 4:
                builder.setTitle("余额支付结果通知");
                builder.setMessage("余额支付成功.");
                builder.setInverseBackgroundForced(false);
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
                break;
            default:
                break;
        }

    }
    /**
     * 使用账户余额支付订单
     */
    public LeftMoneyBackData payByLeftMoney(String OrderNum, String pwd) {
        LeftMoneyBackData models = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("ordernum", OrderNum);
        // The raw password is not sent; it goes through MD5HashUtil.sign first.
        params.put("paypassword", MD5HashUtil.sign(pwd));
        try {
            String response = HttpClientPost.executePost("http://content.city-app.example/coach/order/balancepay", params, 20 * 1000, 20 * 1000, "2");
            models = JSONUtils.fromJson(response, new TypeToken<LeftMoneyBackData>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Inner class, so it writes the enclosing fragment's mUCenterdePositModel, which the success
     * runnable in getUCenterdePositTask then reads.
     */
    class GetUCenterdePositTask extends BaseTask {
        public GetUCenterdePositTask(Context context) {
            super(context);

        }

        @Override
        public String getData() throws Exception {
            mUCenterdePositModel = RestService.getUCenterdePosit();
            return null;
        }

        @Override
        public void onStateError(String resString) {
            // On a state error the balance text is zeroed, but setUseLeftmoneyCheck is not called
            // from here.
            movie_pay_leftmoney.setText("0.00元");
        }

    }

}
