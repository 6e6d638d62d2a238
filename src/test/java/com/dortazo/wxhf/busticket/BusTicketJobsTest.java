/*
 * Drives the bus-ticket module through BusTickets_Home_Activity, which swaps fragments in one
 * content area, in the order a user takes: searching buses, ordering and paying, viewing and
 * mailing a ticket, managing orders and passengers, and the help pages. Each test begins with
 * start(), which starts StubServer, sets user 10001 and builds the activity. Before touching the
 * views of a new step, a test calls screen() to wait until the content area holds the expected
 * fragment. order() reads orders straight from the activity's order service, so a test can check
 * an order's stored status beyond what the screens show. Rows are read through rowText, which asks
 * the adapter for a fresh row view.
 */
package com.dortazo.wxhf.busticket;

import static com.dortazo.wxhf.Screens.alert;
import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.busticket.BusTicketScreens.click;
import static com.dortazo.wxhf.busticket.BusTicketScreens.list;
import static com.dortazo.wxhf.Screens.pick;
import static com.dortazo.wxhf.busticket.BusTicketScreens.rowText;
import static com.dortazo.wxhf.busticket.BusTicketScreens.screen;
import static com.dortazo.wxhf.busticket.BusTicketScreens.start;
import static com.dortazo.wxhf.busticket.BusTicketScreens.swipe;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.fragment.HelpDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.HelpReadmeFragment;
import com.dortazo.wxhf.busticket.fragment.HelpWorkflowFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderContactFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderListFragment;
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
import com.dortazo.wxhf.busticket.utils.CalendarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The bus-ticket jobs, from BusTickets_Home_Activity and its tab bar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusTicketJobsTest {

    /** From the order tab: departure, arrival, tomorrow, then the list of buses. */
    private static BusTickets_Home_Activity searchTomorrowToGuangzhou() throws Exception {
        // start() records its controller in BusTicketScreens.started, which later tests use to
        // recreate or destroy the activity.
        BusTickets_Home_Activity a = start();
        // The home screen opens on the order dashboard, where departure, arrival and day are
        // chosen.
        screen(a, OrderDashboardFragment.class);
        click(a, R.id.bus_tickets_order_from);
        screen(a, OrderCityChoiceFragment.class);
        // The departure list loads asynchronously and holds 4 entries. Picking row 0 returns to
        // the dashboard with that station set.
        await(() -> list(a).getAdapter().getCount() == 4);
        pick(list(a), 0);
        screen(a, OrderDashboardFragment.class);
        click(a, R.id.bus_tickets_order_to);
        screen(a, OrderCityChoiceFragment2.class);
        ((EditText) a.findViewById(R.id.busticket_search_edit)).setText("广州");
        click(a, R.id.Bus_Search);
        await(() -> list(a).getAdapter().getCount() == 1);
        pick(list(a), 0);
        screen(a, OrderDashboardFragment.class);
        click(a, R.id.bus_tickets_order_day);
        screen(a, OrderDayChoiceFragment.class);
        // Cell 1 of the first row in the day grid is taken as tomorrow.
        // choosesStationsAndDayThenListsTheBuses checks the resulting day title against today plus
        // one.
        View tomorrow = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.bus_tickets_day_cells)).getChildAt(0)).getChildAt(1);
        swipe(tomorrow, 5, 5, 5); // a tap
        screen(a, OrderDashboardFragment.class);
        // With stations and day set, the query switches to the bus list fragment.
        click(a, R.id.bus_tickets_order_query);
        screen(a, OrderBusDataListFragment.class);
        await(() -> list(a).getAdapter().getCount() == 3); // two buses and the footer
        return a;
    }

    @Test
    public void choosesStationsAndDayThenListsTheBuses() throws Exception {
        BusTickets_Home_Activity a = searchTomorrowToGuangzhou();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow is formatted through CalendarUtil with the same yyyy-MM-dd pattern the title
        // shows, so any other tapped cell would fail the check.
        assertEquals(CalendarUtil.getDayString(tomorrow, "yyyy-MM-dd"), text(a, R.id.bus_tickets_day_title));
        assertEquals("梅州汽车总站 - 广州省汽车客运站", text(a, R.id.bus_tickets_navbar_title));
        assertEquals("08:00", rowText(list(a), 0, R.id.bus_tickets_time));
        // The list price has a space after ￥, while the total on the order form has none.
        assertEquals("￥ 120.0", rowText(list(a), 0, R.id.bus_tickets_price));
        assertEquals("13:30", rowText(list(a), 1, R.id.bus_tickets_time));
    }

    @Test
    public void ordersForAPassengerAndPaysByBalance() throws Exception {
        BusTickets_Home_Activity a = searchTomorrowToGuangzhou();
        // Row 0 is the 08:00 bus at 120.0, which the total below is based on.
        pick(list(a), 0);
        screen(a, OrderBusDataFragment.class);
        click(a, R.id.bus_tickets_contact);
        screen(a, OrderContactChoiceFragment.class);
        // At least two saved passengers are awaited, and row 0 is chosen, before the choice is
        // submitted.
        await(() -> list(a).getAdapter().getCount() >= 2);
        pick(list(a), 0);
        click(a, R.id.bus_tickets_contact_submit);
        screen(a, OrderBusDataFragment.class);
        assertEquals("李明", text(a, R.id.bus_tickets_name));
        // The plus button raises the ticket count from 1 to 2, so the total is 2 × 120.0 = 240.0.
        click(a, R.id.bus_tickets_plus);
        assertEquals("￥240.0", text(a, R.id.bus_tickets_totalprice));
        click(a, R.id.bus_tickets_submit);
        screen(a, OrderBusDataPayFragment.class);
        assertEquals("2 张", text(a, R.id.bus_tickets_count));
        // The pay screen reuses the bus_tickets_submit id to go on to the final payment step.
        click(a, R.id.bus_tickets_submit);
        screen(a, OrderBusDataLastPayFragment.class);
        await(() -> "0.00元".equals(text(a, R.id.movie_pay_need))); // the balance covers the 240
        click(a, R.id.bus_tickets_order_paylast_moviegetorder);
        // Tapping pay opens a password pop-up, which is the latest pop-up window, and its password
        // field and OK button are found inside it.
        PopupWindow password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) password.getContentView().findViewById(R.id.movie_pwd_input_secret)).setText("123456");
        password.getContentView().findViewById(R.id.movie_ok_input_pwd).performClick();

        // A payment that succeeds lands on the ticket detail of the new order.
        screen(a, OrderTicketDetailFragment.class);
        assertTrue(text(a, R.id.bus_tickets_ticketnumber).startsWith("MZ"));
        assertEquals("梅州汽车总站 - 广州省汽车客运站", text(a, R.id.bus_tickets_stations));
        assertEquals("2 张", text(a, R.id.bus_tickets_count));
        // The order's number is read from the detail screen and then looked up in the order
        // service, where its status must be Payed.
        BusTicketEntity paid = order(a, text(a, R.id.bus_tickets_ticketnumber));
        assertEquals(BusTicketEntity.TicketStatus.Payed, paid.getStatus());
    }

    private static BusTicketEntity order(BusTickets_Home_Activity a, String orderno) {
        // The list is fetched for user "10001" with 30 as the second argument. The first order
        // whose number matches is returned, and null if none does; the delete test relies on that
        // null.
        List<BusTicketEntity> orders = a.getActionData().getOrderService().getOrderList("10001", 30);
        for (BusTicketEntity o : orders) {
            if (o.getTicketNumber().equals(orderno)) {
                return o;
            }
        }
        return null;
    }

    /** My orders, one of its lists (all, unpaid), the row of that order. */
    private static int openOrder(BusTickets_Home_Activity a, int listId, String orderno) throws Exception {
        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        // The dashboard's counts load asynchronously; the unpaid amount text becoming visible
        // marks the load as done.
        await(() -> a.findViewById(R.id.bus_tickets_myorder_money_text).getVisibility() == View.VISIBLE);
        click(a, listId);
        screen(a, MyOrderListFragment.class);
        // More than 2 rows means at least one order besides the list's header and footer rows.
        await(() -> list(a).getAdapter().getCount() > 2);
        // Positions 0 and the last one are skipped as header and footer. The index returned is an
        // adapter position that pick can use directly.
        for (int i = 1; i < list(a).getAdapter().getCount() - 1; i++) {
            if (((BusTicketEntity) list(a).getAdapter().getItem(i)).getTicketNumber().equals(orderno)) {
                return i;
            }
        }
        // Fails the test with the order number when no listed row matches it.
        throw new AssertionError(orderno + " not listed");
    }

    @Test
    public void unionPayOfAnUnpaidOrderLeavesItUnpaid() throws Exception {
        BusTickets_Home_Activity a = start();
        // The money list holds unpaid orders, and MZ100005 is one of them.
        int row = openOrder(a, R.id.bus_tickets_myorder_money_layout, "MZ100005");
        pick(list(a), row);
        screen(a, OrderBusDataPayFragment.class);
        click(a, R.id.bus_tickets_submit);
        screen(a, OrderBusDataLastPayFragment.class);
        // The balance text ends in 元 once the account balance has loaded, so the choice of payment
        // made next is not overridden by a late load.
        await(() -> text(a, R.id.movie_pay_leftmoney).endsWith("元"));
        click(a, R.id.bus_tickets_order_paylast_leftmoney_iocn); // not from the balance
        // Chooses bank payment in place of the balance deselected above.
        click(a, R.id.bus_tickets_order_paylast_by_bank);
        click(a, R.id.bus_tickets_order_paylast_moviegetorder);

        // UnionPay payment ends here with a toast saying its control is unavailable, and no
        // payment is made.
        await(() -> "银联支付控件不可用".equals(ShadowToast.getTextOfLatestToast()));
        // After that failure the pay button is enabled again.
        assertTrue(a.findViewById(R.id.bus_tickets_order_paylast_moviegetorder).isEnabled());
        // The order keeps its Submit status, since no payment went through.
        assertEquals(BusTicketEntity.TicketStatus.Submit, order(a, "MZ100005").getStatus());
    }

    @Test
    public void showsATicketItsBarcodeAndMailsIt() throws Exception {
        BusTickets_Home_Activity a = start();
        // The tickets list holds paid orders such as MZ100002.
        int row = openOrder(a, R.id.bus_tickets_myorder_tickets, "MZ100002");
        pick(list(a), row);
        screen(a, OrderTicketDetailFragment.class);
        assertEquals("MZ100002", text(a, R.id.bus_tickets_ticketnumber));
        assertEquals("7号 8号", text(a, R.id.bus_tickets_bussite));
        assertEquals("取票密码：574120", text(a, R.id.bus_tickets_num_pwd));

        click(a, R.id.bus_tickets_barcode);
        screen(a, OrderShowBarcodeFragment.class);
        ImageView barcode = (ImageView) a.findViewById(R.id.bus_tickets_barcode_image);
        // The barcode bitmap is produced asynchronously, so the wait is for a BitmapDrawable to
        // replace whatever the image held before.
        await(() -> barcode.getDrawable() instanceof BitmapDrawable);

        // The left navbar button goes back from the barcode to the ticket detail; the right one
        // opens the mail form.
        click(a, R.id.bus_tickets_navbar_left_button);
        screen(a, OrderTicketDetailFragment.class);
        click(a, R.id.bus_tickets_navbar_right_button);
        screen(a, OrderSendMailFragment.class);
        ((EditText) a.findViewById(R.id.bus_tickets_email)).setText("li.ming@example.com");
        click(a, R.id.bus_tickets_send);
        assertEquals("车票已发送到你的邮箱", alert());
    }

    @Test
    public void listsMyOrdersAndDeletesACollectedTicket() throws Exception {
        BusTickets_Home_Activity a = start();
        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        await(() -> a.findViewById(R.id.bus_tickets_myorder_pay_text).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.bus_tickets_myorder_pay_text)); // MZ100001 collected
        // Opens the list of collected tickets counted above.
        click(a, R.id.bus_tickets_myorder_pay_layout);
        screen(a, MyOrderListFragment.class);
        ListView orders = list(a);
        // Waiting on both counts ensures the header, the single order and the footer are not only
        // in the adapter but also laid out as children, since getChildAt and getTop are read next.
        await(() -> orders.getAdapter().getCount() == 3 && orders.getChildCount() == 3);
        View row = orders.getChildAt(1);
        // A horizontal drag from x 300 to x 50 through the middle of the order row reveals that
        // row's delete button.
        swipe(orders, 300, 50, row.getTop() + row.getHeight() / 2f);
        await(() -> orders.getChildAt(1).findViewById(R.id.but_tickets_myorder_delete).getVisibility() == View.VISIBLE);
        orders.getChildAt(1).findViewById(R.id.but_tickets_myorder_delete).performClick();
        alert(); // confirm
        // The row count drops from 3 to 2 as the deleted order leaves, with header and footer
        // still there.
        await(() -> orders.getAdapter().getCount() == 2);
        assertEquals(null, order(a, "MZ100001"));
        // rebuilt by the system with the list shown, the screen comes back to its start
        BusTicketScreens.started.recreate();
        // recreate() replaces the activity instance, so the new one is fetched from the controller
        // rather than using a.
        screen(BusTicketScreens.started.get(), OrderDashboardFragment.class);
    }

    @Test
    public void leavingMyOrdersAtOnceStartsNoLoad() throws Exception {
        BusTickets_Home_Activity a = start();
        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        // Opening the tickets list schedules its load about half a second later, as the comment
        // below notes.
        screen(a, MyOrderDashboardFragment.class);
        click(a, R.id.bus_tickets_myorder_tickets);
        screen(a, MyOrderListFragment.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a load started now runs here
        BusTicketScreens.started.pause().stop().destroy(); // before the list's half second is up
        // Moving the main looper 1 s forward runs anything that delay scheduled on the destroyed
        // screen; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void addsEditsAndDeletesAPassenger() throws Exception {
        BusTickets_Home_Activity a = start();
        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        // The contact entry on the dashboard opens the passenger manager, whose list has a header
        // before the passengers.
        click(a, R.id.bus_tickets_myorder_contact);
        screen(a, MyOrderContactFragment.class);
        ListView passengers = list(a);
        await(() -> passengers.getAdapter().getCount() >= 3); // the header and two passengers
        // before is the row count with the header, the reference for both the add and the delete
        // checks.
        int before = passengers.getAdapter().getCount();

        // On this screen, contact_submit opens the add form, and contact_ok saves it.
        click(a, R.id.bus_tickets_contact_submit);
        ((EditText) a.findViewById(R.id.bus_tickets_name_add)).setText("赵六");
        ((EditText) a.findViewById(R.id.bus_tickets_personid_add)).setText("44140219950808123X");
        ((EditText) a.findViewById(R.id.bus_tickets_phone_add)).setText("13700137000");
        click(a, R.id.bus_tickets_contact_ok);
        await(() -> passengers.getAdapter().getCount() == before + 1);
        int added = before; // header first, then the passengers
        assertEquals("赵六", rowText(passengers, added, R.id.bus_tickets_name));

        // The row for position added is drawn fresh by the adapter, so its edit button can be
        // pressed without an on-screen child for that row.
        passengers.getAdapter().getView(added, null, passengers).findViewById(R.id.bus_tickets_contact_edit).performClick();
        ((EditText) a.findViewById(R.id.bus_tickets_name_add)).setText("赵小六");
        click(a, R.id.bus_tickets_contact_ok);
        // The add/edit form is hidden again once the save has been applied.
        await(() -> a.findViewById(R.id.bus_tickets_contact_add_layout).getVisibility() == View.GONE);
        assertEquals("赵小六", rowText(passengers, added, R.id.bus_tickets_name));
        // The service's contact list has no header, so the adapter's position added maps to index
        // added - 1.
        assertEquals("赵小六", a.getActionData().getOrderService().getContactList("10001").get(added - 1).getName());

        passengers.getAdapter().getView(added, null, passengers).findViewById(R.id.bus_tickets_contact_del).performClick();
        alert(); // confirm
        // After the delete is confirmed, the list is back to its starting row count, and the
        // service holds one contact fewer than before's row count, header excluded.
        await(() -> passengers.getAdapter().getCount() == before);
        assertEquals(before - 1, a.getActionData().getOrderService().getContactList("10001").size());
    }

    @Test
    public void opensTheHelpPages() throws Exception {
        BusTickets_Home_Activity a = start();
        // The kb tab opens the help dashboard, which has one entry per help page.
        click(a, R.id.bus_tickets_tabbar_kb_layout);
        screen(a, HelpDashboardFragment.class);
        click(a, R.id.bus_tickets_kb_promption);
        screen(a, HelpReadmeFragment.class);
        WebView page = (WebView) a.findViewById(R.id.bus_tickets_help_content);
        // Each help page is a local asset HTML file loaded into the same bus_tickets_help_content
        // WebView id.
        assertEquals("file:///android_asset/bus_tickets_readme.html", shadowOf(page).getLastLoadedUrl());

        click(a, R.id.bus_tickets_navbar_left_button);
        screen(a, HelpDashboardFragment.class);
        click(a, R.id.bus_tickets_kb_quide);
        screen(a, HelpWorkflowFragment.class);
        page = (WebView) a.findViewById(R.id.bus_tickets_help_content);
        assertEquals("file:///android_asset/bus_tickets_workflow.html", shadowOf(page).getLastLoadedUrl());
        // The workflow page also sets the navbar title.
        assertEquals("订票流程", text(a, R.id.bus_tickets_navbar_title));
    }
}
