/*
 * Confirms a recharge order and pays it through one of five channels. The order model and the
 * amount arrive as intent extras. The five option icons are kept in payWayList in a fixed order;
 * tapping one records its index in ChooseFlag and swaps the selected and unselected images. The
 * pay button dispatches on ChooseFlag: UnionPay runs a background request for a transaction number
 * and then launches the plugin, the two Alipay options go through MoneyPay, one option opens
 * TicketCCBActivity for a result, and WeChat fetches a prepay id before calling WxPayUtil. Results
 * that come back through onActivityResult are shown in a dialog, and on success the screen closes
 * with result code 521.
 */
package com.dortazo.wxhf.personal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.activity.TicketCCBActivity;
import com.dortazo.wxhf.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.MoneyPay;
import com.dortazo.wxhf.util.wxpay.WxPayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值确认，选择支付方式
 */
public class PersonalPayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the amount string; callers must use this key and
     * CenterCreatedRechargeOrder when they start the screen.
     */
    public static final String COUNTMONEY = "COUNTMONEY";
    /**
     * Order model read from the intent. Every pay option takes the order number from
     * getData().getOrder_sn(), so the model must be present before the pay button is pressed.
     */
    private BaseDataModel<CenterCreatedRechargeOrderModel> uCenterCreatedRechargeOrder = null;
    private String countMoney = "";
    private Context mContext;
    private MoneyPay mMoneyPay;
    private Button personal_pay_button;
    private ImageView personal_pay_yinlian;
    private ImageView personal_pay_alipayquick;
    private ImageView personal_pay_ailpaywebview;
    private ImageView personal_pay_ccbpaywebview;
    private ImageView personal_pay_wx;

    //当前选中的支付方式
    private int ChooseFlag = 0;
    /**
     * The order of the adds in findView defines the indices used by ChooseFlag and by the pay
     * button's switch: 0 UnionPay, 1 Alipay quick, 2 Alipay web, 3 the TicketCCBActivity option, 4
     * WeChat.
     */
    private List<ImageView> payWayList;

    /**
     * WeChat API handle, later passed to WxPayUtil.gotoWx.
     */
    private IWXAPI api;

    /**
     * Raw body of the prepay-id request, written by the task's getData and parsed by its success
     * Runnable.
     */
    private String mWXResponse;

    /**
     * Set from the last payment result in handleYinLianPay and read again when the dialog button
     * is pressed.
     */
    private boolean successFul = false;
    public static final String CenterCreatedRechargeOrder = "CenterCreatedRechargeOrder";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.personal_pay);

        mContext = this;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);

        // Clears the shared Constant.isStartWxPay flag each time this screen is created.
        Constant.isStartWxPay = false;

        // MoneyPay needs these two callbacks implemented; here they do nothing, so only its pay
        // methods are used.
        mMoneyPay = new MoneyPay(){

            @Override
            public void movieHandleRealseOrder() {

            }

            @Override
            public void confirmAlipayOrder() {

            }
        };
        setTitle("充值确认");
        // getDate must run before any click because the click handler reads the order and the
        // amount it stores.
        getDate();
        findView();
    }

    private void getDate() {
        uCenterCreatedRechargeOrder = (BaseDataModel<CenterCreatedRechargeOrderModel>) getIntent().getSerializableExtra(CenterCreatedRechargeOrder);
        countMoney = getIntent().getStringExtra(COUNTMONEY);
    }


    private void findView() {

        personal_pay_button = (Button) findViewById(R.id.personal_pay_button);
        personal_pay_button.setOnClickListener(this);

        payWayList = new LinkedList<ImageView>();

        personal_pay_yinlian = (ImageView) findViewById(R.id.personal_pay_yinlian);
        payWayList.add(personal_pay_yinlian);
        personal_pay_yinlian.setOnClickListener(this);

        personal_pay_alipayquick = (ImageView) findViewById(R.id.personal_pay_alipayquick);
        payWayList.add(personal_pay_alipayquick);
        personal_pay_alipayquick.setOnClickListener(this);

        personal_pay_ailpaywebview = (ImageView) findViewById(R.id.personal_pay_ailpaywebview);
        payWayList.add(personal_pay_ailpaywebview);
        personal_pay_ailpaywebview.setOnClickListener(this);

        personal_pay_ccbpaywebview = (ImageView) findViewById(R.id.personal_pay_ccbpay);
        payWayList.add(personal_pay_ccbpaywebview);
        personal_pay_ccbpaywebview.setOnClickListener(this);

        personal_pay_wx = (ImageView)findViewById(R.id.personal_pay_wxpay);
        payWayList.add(personal_pay_wx);
        personal_pay_wx.setOnClickListener(this);
    }
    
    /**
     * Walks the list and marks exactly one icon as chosen. For example, flag 3 gives index 3 the
     * chosen image and the other four the unchosen one, and sets ChooseFlag to 3. A flag outside 0
     * to 4 unmarks all five and leaves ChooseFlag unchanged.
     */
    private void setShowHide(int flag){
        for (int i = 0; i < payWayList.size(); i++) {
            if(i == flag){
                payWayList.get(i).setImageResource(R.drawable.movie_choose);
                ChooseFlag = flag;
            }else {
                payWayList.get(i).setImageResource(R.drawable.movie_unchoose);
            }
        }
    }


    /**
     * 手机杉德充值
     * @param num ：订单号
     */
    private void shanDePay(final String num) {

        // The network call for the transaction number runs in doInBackground, off the main thread,
        // and onPostExecute hands the result to pay on the main thread.
        AsyncTask<Void,Void,String > task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String tn) {
                pay(tn);
            }

            @Override
            protected String doInBackground(Void... params) {
                String tn = null;

                Log.d("tickets", "还没有生成交易号，请求示例平台，要求一个银联的交易号");
                try {
                    Map<String, String> params1 = new HashMap<>();
                    params1.put("OrderNum", num);
                    // The order number is sent as the OrderNum query parameter, and the response
                    // body is used directly as the transaction number. If the request throws, tn
                    // stays null and is still passed on.
                    tn = HttpClientUtil.executeGet("http://content.payportal.example:8001/api/sanpay/purchase", params1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return tn;
            }
        };

        task.execute();
    }

    private void pay(String tn){

        // 进行交易
        int ret = UPPayAssistEx.startPay(this, null, null, tn, "00");

        // When the UnionPay plugin is missing, the user is offered its installation instead of a
        // payment; a completed payment reports back through onActivityResult.
        if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
            UPPayAssistEx.installUPPayPlugin(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Icon taps only change the selection; nothing is paid until personal_pay_button is
        // pressed. The WeChat icon maps to 4 and the TicketCCBActivity icon to 3, matching their
        // positions in payWayList.
        switch (v.getId()) {
            case R.id.personal_pay_yinlian: {
                setShowHide(0);
                break;
            }

            case R.id.personal_pay_alipayquick:{
                setShowHide(1);
                break;
            }
            case R.id.personal_pay_ailpaywebview: {
                setShowHide(2);
                break;
            }
            case R.id.personal_pay_wxpay:{
                setShowHide(4);
                break;
            }
            case R.id.personal_pay_ccbpay:{
                setShowHide(3);
                break;
            }
            case R.id.personal_pay_button: {
                // ChooseFlag starts at 0, so pressing pay without choosing an option takes the
                // UnionPay path.
                switch (ChooseFlag) {

                    case 0:{
                        DialogHelper.showToast(mContext, "银联充值");
                        shanDePay(uCenterCreatedRechargeOrder.getData().getOrder_sn());

                        break;
                    }

                    case 1:{
                        DialogHelper.showToast(mContext, "支付宝快捷充值");
                        // Passes the order number, a fixed subject and body, the amount from the
                        // intent, and true.
                        mMoneyPay.payByAlipayQuick(mContext,
                                uCenterCreatedRechargeOrder.getData().getOrder_sn(),"充值","充值",
                                countMoney, true);
                        break;
                    }
                    case 2:{
                        DialogHelper.showToast(mContext, "支付宝网页支付");
                        mMoneyPay.payByAlipayWebView(mContext,
                                uCenterCreatedRechargeOrder.getData().getOrder_sn());
                        break;
                    }
                    case 3: {
                        //建设银行支付
                        DialogHelper.showToast(mContext,"建设银行支付");
                        //跳转到建设银行支付页面
                        Intent intent = new Intent();
                        intent.putExtra("ORDERNUM", uCenterCreatedRechargeOrder.getData().getOrder_sn());
                        intent.setClass(mContext, TicketCCBActivity.class);
                        // Request code 1. Whatever comes back also passes through
                        // handleYinLianPay, which does not look at the request code.
                        startActivityForResult(intent, 1);
                        break;
                    }

                    case 4: {
                        //微信支付
                        DialogHelper.showToast(mContext,"微信支付");
                        // BaseTask runs getData and then the first Runnable given to execute, so
                        // mWXResponse is set before it is read.
                        BaseTask task = new BaseTask("微信支付启动中...",this) {
                            @Override
                            public void onStateError(String resString) {

                            }

                            @Override
                            public String getData() throws Exception {
                                Map<String, String> params1 = new HashMap<>();
                                params1.put("OrderNum", uCenterCreatedRechargeOrder.getData()
                                        .getOrder_sn());
                                // The order number goes in as OrderNum, and the body is kept as a
                                // string for parsing in the success Runnable.
                                mWXResponse = HttpClientUtil.executeGet("http://content.payportal.example:8001/api/wxpay/getpreid", params1);
                                return null;
                            }
                        };
                        task.execute( new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(mWXResponse)){
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(mWXResponse);
                                        // Status 1 means the body also holds data.prepayid, which
                                        // is handed to gotoWx; any other status shows the server's
                                        // msg field. A body that fails to parse is only logged.
                                        if(jsonObject.getInt("status") == 1) {
                                            String prepayid = jsonObject.getJSONObject("data").getString("prepayid");
                                            WxPayUtil.gotoWx(api,prepayid);
                                        } else{
                                            String msg = jsonObject.getString("msg");
                                            DialogHelper.showToast(mContext,msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else{
                                    DialogHelper.showToast(mContext, "启动失败，请稍后重试");
                                }

                            }
                        },new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                        break;

                    }

                    default:
                        break;

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to handleYinLianPay, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        handleYinLianPay(requestCode, resultCode, data);
    }

    /**
     * Reads pay_result from the returned extras and maps success, fail and cancel, ignoring case,
     * to a message and to successFul. A null data returns before anything is shown. An
     * unrecognised non-empty value shows a dialog with an empty message and leaves successFul as
     * it was.
     */
    private void handleYinLianPay(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");

        if (!TextUtils.isEmpty(str)) {
            String messageStr = "";
            if (str.equalsIgnoreCase("success")) {
                successFul = true;
                messageStr = "支付成功";
            } else if (str.equalsIgnoreCase("fail")) {
                successFul = false;
                messageStr = "对不起，你的支付出错了，请稍后再试。";
            } else if (str.equalsIgnoreCase("cancel")) {
                successFul = false;
                messageStr = "你已取消了本次充值!";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("充值结果通知");
            builder.setMessage(messageStr);
            builder.setInverseBackgroundForced(false);
            // The dialog cannot be closed by back or by touching outside it, so the user must
            // press the button.
            builder.setCancelable(false);
            if(successFul){
            }

            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success the screen returns result code 521 to its caller and
                            // closes; otherwise only the dialog closes, so another option can be
                            // tried.
                            if(successFul){
                                Intent intent = new Intent();
                                setResult(521, intent);
                                finish();
                            }else{
                                 dialog.dismiss();
                            }
                        }
                    }
            );

            builder.create().show();
        }
    }

}
