/*
 * Tests the movie-ticket payment screen against the stub server, one locked order per test. pay()
 * creates an order holding seats on the show in seqNo, opens TicketPayBankChooseActivity with that
 * order in its intent, and waits until the screen has loaded. From there one test pays from the
 * balance and checks the ticket screen. Another bills the order and asks for a WeChat prepay id. A
 * third sends it to the bank page and lets it come back unfinished. The Constant user fields are
 * global, so setUp sets them and tearDown clears them.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.alert;
import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.open;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketCCBActivity;
import com.dortazo.wxhf.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxhf.movieticket.activity.TicketPayBankChooseActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order that holds seats: from the balance, or through a payment stand-in that leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TicketPayOrderTest {
    /**
     * The show every test books; it is read again in each setUp, after the stub server is up.
     */
    private String seqNo;

    @Before
    public void setUp() throws Exception {
        // Must come before shows(), which asks the server for the show list.
        StubServer.start();
        Constant.userId = 10001;
        Constant.MOVIE_MUID = "M880001";
        // Index 1 is the second show of that cinema and film; its seat price is why one seat costs
        // 48 throughout.
        seqNo = TicketBuyOrderTest.shows("F1001", "C01").get(1).getSeqNo(); // 48.00 a seat
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
    }

    /** The payment screen of an order, as the order confirmation opens it. */
    private TicketPayBankChooseActivity pay(String seats) throws InterruptedException {
        // Seats are "row:column", so "2:3" later reads 2排3座. Each test takes different seats, so
        // one test's lock never blocks another's on the same show.
        MovieOrderModel order = MovieRestService.createOrderWithSeat(RuntimeEnvironment.getApplication(), "13800000001",
                seqNo, seats, "0101", "1", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketPayBankChooseActivity.class)
                .putExtra(TicketPayBankChooseActivity.ORDERINFO, order)
                .putExtra(TicketPayBankChooseActivity.LineType, "1")
                .putExtra(TicketPayBankChooseActivity.CINEMANAME, "观前影城")
                .putExtra(TicketPayBankChooseActivity.NUMMOVIE, "1")
                .putExtra(TicketPayBankChooseActivity.MOVIENAME, "星河归途");
        TicketPayBankChooseActivity pay = open(TicketPayBankChooseActivity.class, intent);
        // Checking this field waits for the screen's own loading; clicking earlier would act on an
        // unfilled screen.
        await(() -> "0".equals(text(pay, R.id.movie_pay_need))); // the balance covers it
        return pay;
    }

    private static String orderNum(TicketPayBankChooseActivity pay) {
        // Reads back the order object put in the intent, since pay() returns only the screen.
        return ((MovieOrderModel) pay.getIntent().getSerializableExtra(TicketPayBankChooseActivity.ORDERINFO)).getList().getOrderNum();
    }

    private static double balance() {
        // The balance comes back as text and is parsed to a double, so comparisons use a 0.001
        // delta.
        return Double.parseDouble(RestService.getUCenterdePosit().getData().getUser_money());
    }

    @Test
    public void paysFromTheBalanceAndGetsThePickUpCode() throws Exception {
        // Read before the order is made, so the later check proves that only the payment, 48.00,
        // came off.
        double before = balance();
        TicketPayBankChooseActivity pay = pay("2:3");
        assertEquals("48.00", text(pay, R.id.movie_pay_totolmoney));
        assertEquals("暂无活动", text(pay, R.id.movie_activity_name));

        // With the balance covering the amount, the pay button opens a password popup, found as
        // the application's latest popup window.
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        PopupWindow password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) password.getContentView().findViewById(R.id.movie_pwd_input_secret)).setText("123456");
        password.getContentView().findViewById(R.id.movie_ok_input_pwd).performClick();
        assertEquals("余额支付成功.", alert());
        // The same screen ends with 520 after the unfinished bank payment in the last test.
        assertEquals(521, shadowOf(pay).getResultCode());
        assertEquals(before - 48, balance(), 0.001);

        String orderNum = orderNum(pay);
        // Opens the ticket screen directly, with the order number and the same line type "1" the
        // payment screen was given.
        TicketOrderActivity ticket = open(TicketOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TicketOrderActivity.class).putExtra(TicketOrderActivity.ORDERNUM, orderNum).putExtra(TicketOrderActivity.LINETYPE, "1"));
        await(() -> !text(ticket, R.id.order_movie_name).isEmpty());
        assertEquals("星河归途", text(ticket, R.id.order_movie_name));
        assertEquals("2排3座", text(ticket, R.id.order_seat2));
        // The pick-up code is exactly eight digits.
        assertTrue(text(ticket, R.id.order_number).matches("\\d{8}"));
    }

    @Test
    public void weChatPayGetsAPrepayIdForTheBilledOrder() throws Exception {
        TicketPayBankChooseActivity pay = pay("5:6");
        String orderNum = orderNum(pay);
        // Switched after the order exists, so only the billing call below runs as the other
        // account.
        Constant.userId = 10006; // billed to an account whose bills no test reads
        MovieRestService.createOrder("1", "0", "48.00", "1", "<星河归途> 电影票购买", orderNum); // as the order screen bills it
        // Tapping the balance icon turns balance payment off, which leaves no way to pay until one
        // is chosen.
        pay.findViewById(R.id.movie_pay_leftmoney_iocn).performClick();
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick(); // with no way to pay chosen
        await(() -> "请选择支付方式.".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.movie_payby_wx).performClick();
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        // The dialog must be an unshown ProgressDialog carrying the WeChat start message, which
        // means the prepay request has finished.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()
                && "微信支付启动中...".equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
        assertNotEquals("订单不存在或已支付", ShadowToast.getTextOfLatestToast()); // WeChat then opens with the prepay id
        // Compare the last test, where the status turns to "0" once the seats are released.
        assertEquals("1", MovieRestService.checkOrderPaystatus(orderNum)); // still unpaid
    }

    @Test
    public void aPaymentStandInLeavesItUnpaidAndTheSeatsAreFreed() throws Exception {
        double before = balance();
        TicketPayBankChooseActivity pay = pay("3:4");
        pay.findViewById(R.id.movie_pay_leftmoney_iocn).performClick(); // not from the balance
        // Without the balance the whole 48.00 is now owed.
        assertEquals("48.00", text(pay, R.id.movie_pay_need));
        pay.findViewById(R.id.movie_payby_ccb).performClick();
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        // Peek leaves the intent queued; the next line takes it so it can be handed back as the
        // result.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent ccb = shadowOf(pay).getNextStartedActivity();
        assertEquals(TicketCCBActivity.class.getName(), ccb.getComponent().getClassName());
        String orderNum = ccb.getStringExtra(TicketCCBActivity.ORDERNUM);

        // Returning RESULT_OK with no data is not taken as paid; the screen still reports the
        // payment unfinished.
        shadowOf(pay).receiveResult(ccb, Activity.RESULT_OK, null); // back from the bank's page
        assertEquals("支付失败,由于您支付未完成哦.", alert());
        assertEquals(520, shadowOf(pay).getResultCode());
        // Row list index 2 is seat row 3; its first four statuses all read "0" once seat 3:4 is
        // released.
        await(() -> MovieRestService.getRealTimeHallAllSeats(seqNo, "1").getList().get(2).getItem().getSeatStatus()
                .startsWith("0,0,0,0"));
        assertEquals("0", MovieRestService.checkOrderPaystatus(orderNum)); // seats unlocked, nothing paid
        // Nothing was charged, so the balance is exactly as before.
        assertEquals(before, balance(), 0.001);
    }
}
