/*
 * Checks the bill list of the user set in Constant.userId, served from the orders file that
 * StubServer serves. Bills are grouped by month with a header row that carries the month's totals,
 * and tapping a bill opens the movie or coach order it belongs to. A long press deletes a bill,
 * and the statement screen steps between months. The list is loaded off the main thread, so each
 * test goes through bills() or an await before reading rows.
 */
package com.dortazo.wxhf.personal;

import static com.dortazo.wxhf.personal.RegisterTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.busticket.BusTickets_Home_Activity;
import com.dortazo.wxhf.busticket.fragment.OrderTicketDetailFragment;
import com.dortazo.wxhf.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxhf.personal.activity.PersonalMyBillActivity;
import com.dortazo.wxhf.personal.activity.PersonalMyBillDetailActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.wiget.HeaderListView;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bills of user 10001 (stubs/server/data/personal/orders.json) by month, a movie and a coach order opened, a month's statement, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.needNPersonalBillTip = false;
        // Every test reads user 10001's bills unless it sets another user before opening the
        // screen.
        Constant.userId = 10001;
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
    }

    private static ListView bills(PersonalMyBillActivity activity) throws InterruptedException {
        // HeaderListView wraps a plain ListView, and rows are read from that inner list.
        ListView list = ((HeaderListView) activity.findViewById(R.id.personal_headlist)).getListView();
        // Waiting for a non-empty adapter, not just any adapter, makes sure the bills have
        // actually arrived.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void listsBillsByMonthOpensOneAndDeletesOne() throws Exception {
        PersonalMyBillActivity activity = Screens.open(PersonalMyBillActivity.class);
        ListView list = bills(activity);
        // Row 0 is the month header. It holds the month label and the month's spending, here
        // -330.00, and bill rows follow from row 1.
        assertEquals("2024年04月", Screens.text(Screens.row(list, 0), R.id.personal_head_item_timedate));
        assertEquals("-330.00", Screens.text(Screens.row(list, 0), R.id.personal_head_item_outmoney));
        assertEquals("电影票 万达影城 2张", Screens.text(Screens.row(list, 1), R.id.personal_item_name));
        assertEquals("已出票", Screens.text(Screens.row(list, 1), R.id.personal_item_status));

        Screens.row(list, 1).performClick();
        Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketOrderActivity.class.getName(), movie.getComponent().getClassName());
        // A movie bill opens TicketOrderActivity with the order number and a line type of "1",
        // rather than a screen of its own.
        assertEquals("MV240420001", movie.getStringExtra(TicketOrderActivity.ORDERNUM));
        assertEquals("1", movie.getStringExtra(TicketOrderActivity.LINETYPE));

        assertEquals("已支付", Screens.text(Screens.row(list, 2), R.id.personal_item_status)); // coach order BT100002
        Screens.row(list, 2).performClick();
        Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A coach bill opens the coach ticket home screen. The order detail fragment is swapped in
        // only after its own request, so the test waits for that fragment type.
        BusTickets_Home_Activity coach = Screens.next(activity, BusTickets_Home_Activity.class);
        Screens.await(() -> coach.getSupportFragmentManager().findFragmentById(R.id.bus_tickets_fragment_main) instanceof OrderTicketDetailFragment);
        assertEquals("MZ100002", Screens.text(coach, R.id.bus_tickets_ticketnumber));
        assertEquals("7号 8号", Screens.text(coach, R.id.bus_tickets_bussite));
        // The detail shows the ticket number, the seats and the pick-up password that the coach
        // order holds.
        assertEquals("取票密码：574120", Screens.text(coach, R.id.bus_tickets_num_pwd));

        // getChildAt counts visible child views, not adapter positions. With the list at the top,
        // child 2 is the coach bill at row 2.
        list.getChildAt(2).performLongClick();
        assertEquals("确定要删除此条账单吗?", Screens.alert());
        // The delete is a server request, so the success toast is awaited before the list is read
        // again.
        awaitToast("订单删除成功");
        // With the coach bill gone, the recharge bill moves up into row 2, and the server's order
        // list no longer holds BT100002.
        assertEquals("账户充值", Screens.text(Screens.row(list, 2), R.id.personal_item_name));
        assertFalse(RestService.getUCenterOrderList().contains("BT100002"));
    }

    @Test
    public void aMonthOfFailedRechargesHasNoIncome() throws Exception {
        // User 10002's month holds only a failed recharge. A failed bill adds nothing to income,
        // so the header shows 0.00.
        Constant.userId = 10002;
        ListView list = bills(Screens.open(PersonalMyBillActivity.class));
        assertEquals("交易失败", Screens.text(Screens.row(list, 1), R.id.personal_item_status));
        assertEquals("0.00", Screens.text(Screens.row(list, 0), R.id.personal_head_item_incomemoney));
    }

    @Test
    public void showsAMonthsStatementAndTheMonthBefore() throws Exception {
        PersonalMyBillActivity activity = Screens.open(PersonalMyBillActivity.class);
        // Tapping the list header opens the statement screen, which starts at the latest month
        // once its data loads.
        activity.findViewById(R.id.personal_bill_head).performClick();
        PersonalMyBillDetailActivity detail = Screens.next(activity, PersonalMyBillDetailActivity.class);
        Screens.await(() -> "2024-04".equals(Screens.text(detail, R.id.personal_detail_title)));

        detail.findViewById(R.id.personal_pre).performClick();
        // The previous-month button changes the title without a wait, so that month's figures are
        // already loaded when the title changes.
        assertEquals("2024-03", Screens.text(detail, R.id.personal_detail_title));
        ListView list = ((HeaderListView) detail.findViewById(R.id.mybill_detail_list)).getListView();
        // The month before holds a single coach purchase of 120. It is therefore 100% of the
        // spending, with a count of 1 and a total of 120.
        assertEquals("汽车票：100%", Screens.text(Screens.row(list, 1), R.id.personal_billdetail__name));
        assertEquals("1笔消费", Screens.text(Screens.row(list, 1), R.id.personal_billdetail__number));
        assertEquals("支出：120元", Screens.text(Screens.row(list, 1), R.id.personal_billdetail__price));
        assertEquals("汽车票 梅州—广州", Screens.text(Screens.row(list, 2), R.id.personal_item_name));
    }
}
