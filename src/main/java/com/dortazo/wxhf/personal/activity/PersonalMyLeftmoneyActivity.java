/*
 * Shows the user's balance next to a masked account number, and turns an amount the user types
 * into a recharge order that is handed to PersonalPayActivity. Two inner BaseTask subclasses make
 * the network calls. Each getData stores its RestService result in an outer field and returns
 * null, and the first Runnable given to execute reads that field on the activity side. The balance
 * is fetched again in every onResume, so it refreshes whenever the screen comes back to the front.
 * Entering the screen may also start TipActivity first, when the shared Constant flag is set.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxhf.personal.model.UserMoneyModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;

/**
 * 个人中心我的余额界面
 */
public class PersonalMyLeftmoneyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMoney;                                                     // 充值金额
    private Context mContext;                                                    // 上下文对象
    private TextView mPayMoney, mAccount, personal_all_money;                    // 总余额
    private RelativeLayout mGeomarkView;
    /**
     * Holds the most recent recharge-order task; a new one is created on every tap that passes the
     * amount checks.
     */
    private CenterCreatedRechargeOrderTask mCenterCreatedRechargeOrderTask;
    /**
     * Written by CenterCreatedRechargeOrderTask.getData and read by the callback that passes it to
     * PersonalPayActivity; it stays null until getData assigns it.
     */
    private BaseDataModel<CenterCreatedRechargeOrderModel> uCenterCreatedRechargeOrder = null;
    /**
     * Set by GetUCenterdePositTask.getData; the balance callback checks it, its data and the
     * user_money string before showing anything.
     */
    private BaseDataModel<UserMoneyModel> mUCenterdePositModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setInitLayout(R.layout.personal_myleftmoneyyes);
        mContext = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setTitle("我的余额");

        // 跳进来时的提示页面
        if (Constant.needNPersonalBillTip) {
            // TipActivity receives type 6, and this activity is not finished; it carries on with
            // its own setup underneath the tip.
            Intent intent = new Intent(this, TipActivity.class);
            intent.putExtra("type", 6);
            startActivity(intent);
        }

        // findView must run before initView, because initView writes into mAccount.
        findView();
        initView();

    }


    private void findView() {
        mPayMoney = (TextView) findViewById(R.id.personal_chong);      // 立即充值按钮
        mAccount = (TextView) findViewById(R.id.rechargemoney_account);     // 充值账号
        mMoney = (EditText) findViewById(R.id.rechargemoney_money);          // 充值金额
        personal_all_money = (TextView) findViewById(R.id.personal_all_money);          // 总余额
        mGeomarkView = (RelativeLayout) findViewById(R.id.geomark_view1);          // 查看流水
        // Both clickable views send their clicks to this activity's onClick, which switches on the
        // view id.
        mPayMoney.setOnClickListener(this);
        mGeomarkView.setOnClickListener(this);
    }

    /**
     * Masks the mobile number as its first three characters, four asterisks and everything from
     * index 7 on, so an 11-character number keeps characters 0–2 and 7–10. A mobile string shorter
     * than 7 characters makes substring throw.
     */
    private void initView() {
        // 初始化帐号信息
        mAccount.setText(Constant.userInfo.getMobile().subSequence(0, 3)
                + "****" + Constant.userInfo.getMobile().substring(7));
    }

    // 界面重载进入
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the balance each time the screen returns
        // to the front, for example after PersonalPayActivity, started with request code 111,
        // closes.
        getUCenterdePositTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_chong: {
                // Empty text is caught first. Any other text goes through parseMoney, so input
                // that will not parse, such as a lone ".", becomes 0 and fails the 0.01 minimum,
                // just as 0.005 does. Only text that reaches the else branch starts an order, and
                // the raw text, not the parsed number, is what gets sent.
                if (TextUtils.isEmpty(mMoney.getText().toString())) {
                    DialogHelper.showToast(mContext, "请输入充值金额.");
                } else if (parseMoney(mMoney.getText().toString()) < 0.01) {
                    DialogHelper.showToast(mContext, "充值金额必须大于0.01元");
                } else {
                    getUCenterRechargeOrder();
                }
            }
            break;
            // Opens the payment-detail list; the intent carries no extras.
            case R.id.geomark_view1: {
                Intent intent = new Intent(mContext, PersonalPayDetailActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }


    // 解析充值金额，无法解析时按0处理
    private double parseMoney(String text) {
        try {
            // Double.parseDouble ignores leading and trailing whitespace, so " 5 " parses as 5.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 充值订单生成
    private void getUCenterRechargeOrder() {

        // The amount goes to the task as text. The first Runnable opens PersonalPayActivity with
        // the order model from getData and the amount text, using request code 111. The second
        // Runnable does nothing.
        mCenterCreatedRechargeOrderTask = new CenterCreatedRechargeOrderTask(mContext, mMoney.getText().toString());
        mCenterCreatedRechargeOrderTask.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent(mContext, PersonalPayActivity.class);
                                                        intent.putExtra("CenterCreatedRechargeOrder", uCenterCreatedRechargeOrder);
                                                        intent.putExtra("COUNTMONEY", mMoney.getText().toString());
                                                        startActivityForResult(intent, 111);
                                                    }
                                                }, new Runnable() {

                                                    @Override
                                                    public void run() {
                                                    }
                                                }
        );

    }

    // 充值订单生成
    class CenterCreatedRechargeOrderTask extends BaseTask {
        /**
         * Amount sent to RestService; only the (Context, String) constructor sets it.
         */
        private String totleMoney;

        /**
         * Does not set totleMoney, so getData would send null as the amount.
         */
        public CenterCreatedRechargeOrderTask(
                String preDialogMessage, Context context) {
            super(preDialogMessage, context);
        }

        public CenterCreatedRechargeOrderTask(Context context, String totleMoney) {
            super("充值账单生成中，请稍后...", context);
            this.totleMoney = totleMoney;
        }

        @Override
        public String getData() throws Exception {

            // The order model reaches the activity through the outer field, not through the return
            // value, which is always null here.
            uCenterCreatedRechargeOrder = RestService.uCenterCreatedRechargeOrder(this.totleMoney);

            return null;
        }

        /**
         * Left empty, so a failed order request shows no message from this class.
         */
        @Override
        public void onStateError(String msg) {
        }

    }


    // 个人中心——可用余额
    private void getUCenterdePositTask() {
        GetUCenterdePositTask mGetUCenterdePositTask = new GetUCenterdePositTask(
                mContext);
        mGetUCenterdePositTask.execute(new Runnable() {

                                           @Override
                                           public void run() {
                                               // Shows "0.00元" when the model, its data or the
                                               // user_money string is missing or empty. Otherwise
                                               // the server string is shown as it is, with no
                                               // formatting added.
                                               if (mUCenterdePositModel != null
                                                       && mUCenterdePositModel.getData() != null
                                                       && !TextUtils.isEmpty(mUCenterdePositModel.getData().getUser_money())) {
                                                   personal_all_money.setText(mUCenterdePositModel.getData().getUser_money());
                                               } else {
                                                   personal_all_money.setText("0.00元");
                                               }
                                           }
                                       }, new Runnable() {

                                           @Override
                                           public void run() {
                                               // The second Runnable resets the display to the same
                                               // zero text.
                                               personal_all_money.setText("0.00元");
                                           }
                                       }
        );
    }

    class GetUCenterdePositTask extends BaseTask {

        public GetUCenterdePositTask(Context context) {
            // Uses the one-argument BaseTask constructor, unlike the recharge task, which passes a
            // dialog message.
            super(context);
        }

        @Override
        public String getData() throws Exception {
            // The result reaches the balance callback through mUCenterdePositModel.
            mUCenterdePositModel = RestService.getUCenterdePosit();
            return null;
        }

        @Override
        public void onStateError(String msg) {
            // 获取失败时显示默认余额
            personal_all_money.setText("0.00元");
        }

    }
}
