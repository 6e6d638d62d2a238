/*
 * Checks the balance screen, the recharge order it creates, the payment step that leaves the order
 * unpaid, and the recharge records. Each test picks a user through balanceOf, which sets the
 * shared Constant login and waits for the balance to load. The expected figures are read back
 * through RestService, so they follow the server's data rather than fixed numbers. tearDown clears
 * the login for the next test.
 */
package com.dortazo.wxhf.personal;

import static com.dortazo.wxhf.personal.RegisterTest.awaitToast;
import static com.dortazo.wxhf.personal.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.personal.activity.PersonalBalanceActivity;
import com.dortazo.wxhf.personal.activity.PersonalMyLeftmoneyActivity;
import com.dortazo.wxhf.personal.activity.PersonalPayActivity;
import com.dortazo.wxhf.personal.activity.PersonalPayDetailActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxhf.personal.model.DepositRecordModle;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Balance, recharge orders (the payment stand-ins leave them unpaid) and recharge records. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Turned off so the personal screens open without the bill tip getting in the way of the
        // clicks.
        Constant.needNPersonalBillTip = false;
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.userInfo = null;
    }

    /**
     * userId and userInfo must both be set before the screen opens, because it starts as whoever
     * Constant holds. userInfo is fetched through RestService for that user.
     */
    private static PersonalMyLeftmoneyActivity balanceOf(int uid) throws InterruptedException {
        Constant.userId = uid;
        Constant.userInfo = RestService.getUserInfo().getData();
        PersonalMyLeftmoneyActivity balance = Screens.open(PersonalMyLeftmoneyActivity.class);
        // The balance arrives off the main thread, so the screen counts as ready only once the
        // amount text is not empty.
        Screens.await(() -> !Screens.text(balance, R.id.personal_all_money).isEmpty());
        return balance;
    }

    @Test
    public void rechargesThroughAnOrderThatStaysUnpaid() throws Exception {
        PersonalMyLeftmoneyActivity balance = balanceOf(10002);
        assertEquals(RestService.getUCenterdePosit().getData().getUser_money(), Screens.text(balance, R.id.personal_all_money));
        // The account line shows the user's mobile number with its middle four digits masked.
        assertEquals("139****0002", Screens.text(balance, R.id.rechargemoney_account));

        balance.findViewById(R.id.personal_chong).performClick();
        // With no amount typed, the click is refused at once with a toast and no order is created.
        assertEquals("请输入充值金额.", ShadowToast.getTextOfLatestToast());
        type(balance, R.id.rechargemoney_money, "50");
        balance.findViewById(R.id.personal_chong).performClick();
        // The order is created by a request, so the pay screen starts only after it returns. peek
        // leaves the intent in place for Screens.next to take.
        Screens.await(() -> shadowOf(balance).peekNextStartedActivity() != null);
        PersonalPayActivity pay = Screens.next(balance, PersonalPayActivity.class);
        // The order comes in as a Serializable extra, so the generic cast cannot be checked and
        // the warning is suppressed.
        @SuppressWarnings("unchecked")
        BaseDataModel<CenterCreatedRechargeOrderModel> order = (BaseDataModel<CenterCreatedRechargeOrderModel>)
                pay.getIntent().getSerializableExtra(PersonalPayActivity.CenterCreatedRechargeOrder);
        // Recharge order numbers start with "CZ".
        assertTrue(order.getData().getOrder_sn().startsWith("CZ"));
        assertEquals("50", pay.getIntent().getStringExtra(PersonalPayActivity.COUNTMONEY));

        pay.findViewById(R.id.personal_pay_button).performClick();
        // Without a payment widget, the pay button only raises this toast. The screen stays open
        // and the order is never paid.
        awaitToast("银联支付控件不可用");
        assertFalse(pay.isFinishing());
        // The server still lists the order with status "0" and the amount as "50.00", which shows
        // it was saved but stayed unpaid.
        assertTrue(RestService.getUCenterOrderList().contains("\"status\":\"0\",\"order_title\":\"账户充值\",\"order_amount\":\"50.00\""));
    }

    @Test
    public void showsTheRechargeRecords() throws Exception {
        PersonalMyLeftmoneyActivity balance = balanceOf(10001);
        // geomark_view1 opens the records screen, whose pager fills once its request returns.
        balance.findViewById(R.id.geomark_view1).performClick();
        PersonalPayDetailActivity detail = Screens.next(balance, PersonalPayDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.kline_page);
        Screens.await(() -> pager.getAdapter() != null);
        // One pager page for this user's records.
        assertEquals(1, pager.getAdapter().getCount());

        DepositRecordModle records = RestService.getDepositRecord().getData();
        // User 10001 has two record entries. The first is month "3" with "200.00", read straight
        // from RestService rather than from the screen.
        assertEquals(2, records.getList().size());
        assertEquals("3", records.getList().get(0).getMonth());
        assertEquals("200.00", records.getList().get(0).getAmount());
    }

    @Test
    public void balanceScreenOpensTheRecharge() {
        // This screen needs no login or data. Its button only starts PersonalPayActivity.
        PersonalBalanceActivity balance = Screens.open(PersonalBalanceActivity.class);
        balance.findViewById(R.id.personal_balance_button).performClick();
        assertEquals(PersonalPayActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }
}
