/*
 * Checks the rules for seat locks, payment and activity discounts against StubServer through
 * MovieRestService. It then checks the input rules on the seat screen and the confirmation screen.
 * The order helper wraps createOrderWithSeat and turns a refused order into null, so each refusal
 * is an assertNull. Shows come from TicketBuyOrderTest.shows. The member set in setUp is cleared
 * in tearDown, since Constant's fields are static.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxhf.movieticket.activity.TicketPayGetOrderNubmerActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieBaseListModel;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.movieticket.model.MoviePayOrderByActionModel;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel.MovieShowTimesIn;
import com.dortazo.wxhf.movieticket.util.MovieSeatViewUtil;
import com.dortazo.wxhf.util.Constant;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rules that seats, orders and payment rest on, at the back end and on the screens. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
        Constant.MOVIE_MUID = "M880001";
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
    }

    private MovieOrderModel.Order order(String seqNo, String seats, String mobile, String aId) {
        MovieOrderModel order = MovieRestService.createOrderWithSeat(app, mobile, seqNo, seats, "", "1", aId);
        // Null both when the call returns null and when its list is null.
        return order == null ? null : order.getList();
    }

    @Test
    public void ordersHoldFreeSeatsUntilUnlockedAndPayOnlyWithThePayPassword() {
        String seqNo = TicketBuyOrderTest.shows("F1001", "C05").get(0).getSeqNo(); // hall 1,2,3,ZL,4,5,6
        // The ZL position in row 1 cannot be ordered.
        assertNull(order(seqNo, "1:ZL", "13800000001", "0"));
        // Five seats is over the limit of four that the hall screen also enforces.
        assertNull(order(seqNo, "1:1|1:2|1:3|1:4|1:5", "13800000001", "0"));
        // A seven-digit mobile is refused.
        assertNull(order(seqNo, "1:1", "1380000", "0"));
        // A show number not among the listed shows is refused too.
        assertNull(order("C05-F1001-20200101-2000", "1:1", "13800000001", "0"));
        MovieOrderModel.Order held = order(seqNo, "1:1|1:2", "13800000001", "0");
        // Two seats at 38.00 each make 76.00.
        assertEquals("76.00", held.getOrderPrice());
        assertNull(order(seqNo, "1:2", "13900000002", "0")); // taken

        // This pay password is refused with error code "2", and the order stays unpaid.
        assertEquals("2", MovieRestService.getConfirmDeposit(app, held.getOrderNum(), "0", true, "000000").getErrorCode());
        assertEquals(MovieRestService.NOPAY, MovieRestService.checkOrderPaystatus(held.getOrderNum()));
        // Unlocking answers "0" and frees the seats, and the status becomes UNLOCKSEAT.
        assertEquals("0", MovieRestService.unLockSeat(held.getOrderNum(), "1").getErrorCode());
        assertEquals(MovieRestService.UNLOCKSEAT, MovieRestService.checkOrderPaystatus(held.getOrderNum()));
        assertNotNull(order(seqNo, "1:2", "13900000002", "0")); // free again
        // A paid order cannot be unlocked: error code "1".
        assertEquals("1", MovieRestService.unLockSeat("MV240420001", "1").getErrorCode()); // paid
        // An unknown order number gives ORDERNUMERROR.
        assertEquals(MovieRestService.ORDERNUMERROR, MovieRestService.checkOrderPaystatus("MV000000000"));
    }

    @Test
    public void anActivityDiscountsOnlyTheShowsItCovers() {
        String covered = TicketBuyOrderTest.shows("F1001", "C03").get(0).getSeqNo();
        // An order on a show covered by activity A01; payOrderByAction lists that activity's name,
        // promotion and status.
        MovieBaseListModel<MoviePayOrderByActionModel> a01 = MovieRestService.payOrderByAction(order(covered, "4:1|4:2", "13800000001", "A01").getOrderNum());
        assertEquals("星河归途特惠场", a01.getList().get(0).getName());
        assertEquals("20.00", a01.getList().get(0).getPromotion());
        // Status "1" on the covered show, against "0" on the show it does not cover, checked
        // below.
        assertEquals("1", a01.getList().get(0).getPromotionStatus());
        String other = TicketBuyOrderTest.shows("F1001", "C05").get(0).getSeqNo();
        assertEquals("0", MovieRestService.payOrderByAction(order(other, "5:1", "13800000001", "A01").getOrderNum())
                .getList().get(0).getPromotionStatus());
        // An order with no activity ("0") gets an empty list.
        assertEquals(0, MovieRestService.payOrderByAction(order(other, "5:2", "13800000001", "0").getOrderNum()).getList().size());
    }

    @Test
    public void screensAskForSeatsAMobileAndAShowStillOn() throws Exception {
        MovieSeatViewUtil.mySeatList = null; // static: no seats picked on an earlier screen
        ArrayList<MovieShowTimesIn> gone = new ArrayList<>();
        // A hand-built show using the field names the stub's JSON uses; the hall cannot be loaded
        // for it.
        gone.add(new Gson().fromJson("{\"SeqNo\":\"C01-F1001-20200101-1030\",\"ShowDate\":\"2020-01-01\",\"ShowTime\":\"10:30\","
                + "\"HallName\":\"1号厅\",\"LineType\":\"1\",\"GuidePrice\":\"45.00\",\"Fee\":\"3.00\"}", MovieShowTimesIn.class));
        TicketBuyActivity buy = open(TicketBuyActivity.class, new Intent(app, TicketBuyActivity.class)
                .putExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL, gone.get(0)).putExtra(TicketBuyActivity.MOVIESHOWTIMESMODELLIST, gone));
        // The hall's failed load is reported only by this toast, so the test waits for it.
        await(() -> "网络超时或此部电影排期已经过期.".equals(ShadowToast.getTextOfLatestToast()));
        buy.findViewById(R.id.movie_buy_nextbut).performClick();
        // With no seat picked, the next button only toasts.
        assertEquals("请选择至少一个座位哦！", ShadowToast.getTextOfLatestToast());

        // Opened directly with the seat text and total that the hall would pass.
        TicketPayGetOrderNubmerActivity confirm = open(TicketPayGetOrderNubmerActivity.class,
                new Intent(app, TicketPayGetOrderNubmerActivity.class).putExtra(TicketPayGetOrderNubmerActivity.SEATINFO, "1排1座 |")
                        .putExtra(TicketPayGetOrderNubmerActivity.TOTALMONEY, "48.0"));
        ((EditText) confirm.findViewById(R.id.movie_pay_moviephone)).setText("0551123");
        confirm.findViewById(R.id.movie_pay_moviegetorder).performClick();
        // Seven digits fail the confirmation screen's mobile check.
        assertEquals("手机号码不正确.", ShadowToast.getTextOfLatestToast());
    }
}
