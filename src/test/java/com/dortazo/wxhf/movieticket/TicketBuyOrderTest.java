/*
 * Buys tickets end to end. The test reads a show's times from the stub and opens the seat hall
 * with the extras the cinema's show list would pass. It then taps seats on the seat map by pixel
 * position, follows next to the confirmation screen, and ends at the payment choice. tap only hits
 * the right seats after hall has drawn the window and switched the map to full size, so hall must
 * run first. shows is static and package-visible, and TicketOrderRulesTest reuses it. setUp logs
 * in user 10001 as member M880001 with a phone number, and tearDown clears these static fields.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.next;
import static com.dortazo.wxhf.Screens.open;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxhf.movieticket.activity.TicketPayBankChooseActivity;
import com.dortazo.wxhf.movieticket.activity.TicketPayGetOrderNubmerActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel.MovieShowTimesIn;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Picking seats in a show's hall and locking them in an order (member M880001). */
@RunWith(RobolectricTestRunner.class)
public class TicketBuyOrderTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
        Constant.MOVIE_MUID = "M880001";
        Constant.userPhoneNum = "13800000001";
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
        Constant.userPhoneNum = "";
    }

    /** Today's show times of a film in a cinema, as QueryShowTimes gives them. */
    static ArrayList<MovieShowTimesIn> shows(String film, String cinema) {
        // Only today's shows, copied into an ArrayList, the type the hall's list extra is given.
        return new ArrayList<>(MovieRestService.getShowTimes(film, cinema).getList().getTodayShowtime());
    }

    /** The hall of a show, as the cinema's show list opens it (TicketCinemaMovieListAdapter's extras). */
    static TicketBuyActivity hall(ArrayList<MovieShowTimesIn> shows, int index) throws InterruptedException {
        // The chosen show and the whole list both go in, along with its line type and the cinema
        // and film names the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketBuyActivity.class)
                .putExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL, shows.get(index))
                .putExtra(TicketBuyActivity.LINETYPE, shows.get(index).getLineType())
                .putExtra(TicketBuyActivity.MOVIENAME, "星河归途")
                .putExtra(TicketBuyActivity.CINEMANO, "C01")
                .putExtra(TicketBuyActivity.CINEMANAME, "观前影城")
                .putExtra(TicketBuyActivity.MOVIESHOWTIMESMODELLIST, shows);
        TicketBuyActivity buy = open(TicketBuyActivity.class, intent);
        // The seat map is added to its container only after the hall's seats arrive.
        await(() -> ((ViewGroup) buy.findViewById(R.id.seatviewcont)).getChildCount() > 0);
        // the screen is drawn (Robolectric draws nothing by itself): the seat map then knows its
        // taken seats and shows the row numbers
        View screen = buy.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        buy.findViewById(R.id.setviewzoom).performClick(); // full size: 65 px a seat
        return buy;
    }

    /** Taps the seat in that row and column (from 0) of the hall. */
    static void tap(Activity buy, int row, int column) {
        View seats = ((ViewGroup) buy.findViewById(R.id.seatviewcont)).getChildAt(0);
        // Seats are 65 px at full size, so +30 lands inside the seat: column 4 gives x = 290 and
        // row 5 gives y = 355.
        float x = 65 * column + 30;
        float y = 65 * row + 30;
        // A down and an up at the same point make one tap.
        seats.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        seats.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void picksSeatsAndLocksThemInAnOrder() throws Exception {
        ArrayList<MovieShowTimesIn> shows = shows("F1001", "C01");
        String seqNo = shows.get(0).getSeqNo();
        Constant.MOVIE_MUID = "M880009"; // another member holds row 1 seat 2
        // Seats are written as row:column from 1, so "1:2" is the seat tapped below at row 0,
        // column 1.
        assertNotNull(MovieRestService.createOrderWithSeat(RuntimeEnvironment.getApplication(), "13800000009", seqNo, "1:2",
                "0101", "1", "0").getList());
        // Back to the test's own member before opening the hall.
        Constant.MOVIE_MUID = "M880001";

        TicketBuyActivity buy = hall(shows, 0);
        assertEquals("1号厅", text(buy, R.id.movie_buy_hallinfo));
        // One label for each of the hall's six rows.
        assertEquals(6, ((ViewGroup) buy.findViewById(R.id.seatraw)).getChildCount());
        tap(buy, 0, 1); // taken
        tap(buy, 0, 4); // the aisle
        tap(buy, 5, 0); // under repair
        // None of the three taps picked a seat, so the remark is still empty.
        assertEquals("", text(buy, R.id.movie_buy_remark));
        for (int column : new int[] {0, 2, 3, 5}) {
            tap(buy, 0, column);
        }
        // Listed in tap order, each followed by " | ". The aisle at column 4 takes no seat number,
        // so column 5 is seat 5.
        assertEquals("1排1座 | 1排3座 | 1排4座 | 1排5座 | ", text(buy, R.id.movie_buy_remark));
        // Four seats at 48 each: 4 × 48 = 192.0.
        assertEquals("￥192.0", text(buy, R.id.movie_buy_totalprice));
        tap(buy, 0, 6);
        // The fifth seat is refused with this toast, and four stay picked.
        assertEquals("一次最多选4个座位!", ShadowToast.getTextOfLatestToast());
        tap(buy, 0, 5); // changed my mind
        // Tapping a picked seat unpicks it: 3 × 48 = 144.0.
        assertEquals("￥144.0", text(buy, R.id.movie_buy_totalprice));

        // The bill check at the end reads this user's order list.
        Constant.userId = 10006;
        buy.findViewById(R.id.movie_buy_nextbut).performClick();
        TicketPayGetOrderNubmerActivity confirm = next(buy, TicketPayGetOrderNubmerActivity.class);
        // Hall name, then each seat, separated by two spaces.
        assertEquals("1号厅  1排1座  1排3座  1排4座 ", text(confirm, R.id.movie_pay_seat));
        assertEquals("144元", text(confirm, R.id.movie_pay_moviemoney));
        // The phone comes from Constant.userPhoneNum, set in setUp.
        assertEquals("13800000001", text(confirm, R.id.movie_pay_moviephone));
        confirm.findViewById(R.id.movie_pay_moviegetorder).performClick();
        // The order is fetched in the background, and the payment screen starts only after that.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(TicketPayBankChooseActivity.class.getName(), pay.getComponent().getClassName());
        MovieOrderModel order = (MovieOrderModel) pay.getSerializableExtra(TicketPayBankChooseActivity.ORDERINFO);
        assertEquals("144.00", order.getList().getOrderPrice());
        // NUMMOVIE carries the seat count.
        assertEquals("3", pay.getStringExtra(TicketPayBankChooseActivity.NUMMOVIE));
        // and enters it in the account's bill, to be paid (user 10006: no other test reads its bill)
        await(() -> RestService.getUCenterOrderList().contains("\"source_order_sn\":\"" + order.getList().getOrderNum() + "\""));
        // The bill entry's amount is negative, and the time field follows it directly.
        assertTrue(RestService.getUCenterOrderList().contains("\"order_amount\":\"-144.00\",\"time\""));
        // the order holds its seats: the hall shows them taken
        assertEquals("1,1,1,1,0,0,0,0,0", MovieRestService.getRealTimeHallAllSeats(seqNo, "1").getList().get(0).getItem().getSeatStatus());
    }
}
