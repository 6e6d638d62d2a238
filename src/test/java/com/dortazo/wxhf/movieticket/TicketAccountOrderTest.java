/*
 * Drives the movie account screens under Robolectric against StubServer. It covers three things:
 * logging in through LoginActivity when no movie member is known, opening one of the member's
 * orders, and deleting a collected film. The Screens helpers open activities, wait with await
 * until background loads finish, and follow a started intent with next. The shared state is
 * Constant.userId and Constant.MOVIE_MUID: log-in fills them, and tearDown clears them so each
 * test starts logged out.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.next;
import static com.dortazo.wxhf.Screens.open;
import static com.dortazo.wxhf.Screens.pick;
import static com.dortazo.wxhf.Screens.row;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketAccountActivity;
import com.dortazo.wxhf.movieticket.activity.TicketAccountCollectionActivity;
import com.dortazo.wxhf.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The movie account: log-in, the member's orders, collected films (user 10001, member M880001). */
@RunWith(RobolectricTestRunner.class)
public class TicketAccountOrderTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
    }

    /** The list row (after the header) whose given text view shows the text. */
    private static int rowOf(ListView list, int id, String shown) {
        // Starts at 1 to skip the list header. getView with a null convertView builds a fresh row
        // from the current adapter data. With only a header, or no match, the method returns -1.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows that lack the view are skipped before text is read from them.
            if (row.findViewById(id) != null && text(row, id).equals(shown)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void logsInAndOpensAnOrderOfTheMember() throws Exception {
        TicketAccountActivity account = open(TicketAccountActivity.class);
        // With MOVIE_MUID empty, the account screen starts another activity after its background
        // work, so the test waits for that.
        await(() -> shadowOf(account).peekNextStartedActivity() != null);
        LoginActivity login = next(account, LoginActivity.class); // no movie member yet
        ((EditText) login.findViewById(R.id.login_username)).setText("hfzhang");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
        login.findViewById(R.id.login_login).performClick();
        // The log-in fills the movie member id in the background; waiting for this exact MUID
        // shows the account was mapped to member M880001.
        await(() -> "M880001".equals(Constant.MOVIE_MUID));

        // A new account screen now finds a member and shows the order list instead of sending the
        // user to log in.
        TicketAccountActivity orders = open(TicketAccountActivity.class);
        ListView list = orders.findViewById(R.id.ticketaccount_lv);
        await(() -> rowOf(list, R.id.movie_account_orderlist_item_ordername, "老街茶馆") > 0);
        // Looked up again after the wait, because the lambda's result is not kept.
        int row = rowOf(list, R.id.movie_account_orderlist_item_ordername, "老街茶馆");
        assertEquals("订单状态:已出票", text(row(list, row), R.id.movie_account_orderlist_item_orderpaystaus));
        assertEquals("万达影城", text(row(list, row), R.id.movie_account_orderlist_item_orderciname));
        // Tapping the row opens TicketOrderActivity with the order number in ORDERNUM.
        pick(list, row);
        TicketOrderActivity ticket = next(orders, TicketOrderActivity.class);
        assertEquals("MV240420001", ticket.getIntent().getStringExtra(TicketOrderActivity.ORDERNUM));
        // The order number field stays empty until the details load in the background.
        await(() -> !text(ticket, R.id.order_number).isEmpty());
        assertEquals("58231946", text(ticket, R.id.order_number));
        // The order's seats, joined by six spaces.
        assertEquals("3排3座      3排4座", text(ticket, R.id.order_seat2));
    }

    @Test
    public void listsCollectedFilmsAndDeletesOne() throws Exception {
        // Sets the member directly, skipping the log-in screen.
        Constant.userId = 10001;
        Constant.MOVIE_MUID = "M880001";
        // The result is discarded.
        MovieRestService.MovieLogin("10001");
        MovieRestService.MovieCollectFilm(RuntimeEnvironment.getApplication(), "F1004", "M880001"); // from the film's page

        TicketAccountActivity account = open(TicketAccountActivity.class);
        // Tapping this view opens TicketAccountCollectionActivity, whose list holds the collected
        // films.
        account.findViewById(R.id.movie_collect_cinema_name).performClick();
        TicketAccountCollectionActivity films = next(account, TicketAccountCollectionActivity.class);
        ListView list = films.findViewById(R.id.account_collection_lv_main);
        await(() -> list.getAdapter().getCount() > 0);
        int row = -1;
        // Scans from 0 (this list has no header) and stops at the first matching row. A
        // non-matching row sets row back to -1, so the loop continues.
        for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
            row = text(row(list, i), R.id.movie_account_collection_item_activityname).equals("森林里的小熊") ? i : -1;
        }
        if (row < 0) {
            fail("the collected film is not listed");
        }
        // Saved before deleting, so the wait below can see the list shrink by exactly one.
        int count = list.getAdapter().getCount();
        films.getRightBtn().performClick(); // 编辑
        View shown = row(list, row);
        // Edit mode shows each row's delete button.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_delete).getVisibility());
        shown.findViewById(R.id.btn_delete).performClick();
        // The delete runs in the background; the list only shrinks once the stub has answered.
        await(() -> list.getAdapter().getCount() == count - 1);
        // A page of 100 keeps the deleted film from being missed by paging alone.
        assertFalse(MovieRestService.MovieQueryFilmCollection(RuntimeEnvironment.getApplication(), "", "0", "100")
                .getList().getCollection().stream().anyMatch(c -> "森林里的小熊".equals(c.getCFilmName())));
    }
}
