/*
 * Checks the electricity search screen and the arrears list for account 1000000001, served by the
 * stub server. The search screen switches between a payments page and an arrears page. Each page
 * has a header row at index 0, and each row opens its own detail screen. At the end the account is
 * changed to one the server does not know. The screen must then show the server's message as its
 * only row.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

/** Account 1000000001 (stubs/server/data/electricity/accounts.json): two unpaid months, the rest paid. */
@RunWith(RobolectricTestRunner.class)
public class ElectricitySearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Every screen here reads the account from this static field when it loads.
        Constant.ELECTRICITY_USERID = "1000000001";
    }

    /**
     * Builds a list key such as "YYYY年03月：" for the month `back` months before now; the month is
     * always two digits.
     */
    static String month(int back) {
        YearMonth m = YearMonth.now().minusMonths(back);
        return String.format("%d年%02d月：", m.getYear(), m.getMonthValue());
    }

    @Test
    public void showsPaymentsAndArrearsWithTheirDetails() throws Exception {
        SearchActivity search = Screens.open(SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.electricity_search_list);
        // On the payments page, the header, the rows and one footer make 14.
        await(() -> list.getAdapter().getCount() == 14);
        search.findViewById(R.id.electricity_search_bt_pay_record).performClick(); // the page shown: one footer still
        assertEquals(14, list.getAdapter().getCount());
        // The newest payment is two months back.
        assertEquals(month(2), text(Screens.row(list, 1), R.id.electricity_search_list_item_key));
        assertEquals("98.50", text(Screens.row(list, 1), R.id.electricity_search_list_item_value));
        Screens.pick(list, 1);
        PayRecordDetailActivity payment = Screens.next(search, PayRecordDetailActivity.class);
        assertEquals("98.50", text(payment, R.id.electricity_pay_record_detail_summary));
        assertEquals("银行代扣", text(payment, R.id.electricity_pay_record_detail_type));
        assertEquals("长安供电营业厅", text(payment, R.id.electricity_pay_record_detail_unit));

        search.findViewById(R.id.electricity_search_bt_arrear).performClick();
        // The arrears page holds the header and two unpaid months.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("欠费总额(元)", text(Screens.row(list, 0), R.id.electricity_search_list_header_buttom));
        assertEquals(month(1), text(Screens.row(list, 1), R.id.electricity_search_list_item_key));
        assertEquals("90.42", text(Screens.row(list, 1), R.id.electricity_search_list_item_value));
        assertEquals("82.70", text(Screens.row(list, 2), R.id.electricity_search_list_item_value));
        Screens.pick(list, 2);
        ArrearDetailActivity arrear = Screens.next(search, ArrearDetailActivity.class);
        assertEquals("81.50", text(arrear, R.id.electricity_arrear_detail_fee_need));
        assertEquals("1.20", text(arrear, R.id.electricity_arrear_detail_owe_damage));
        // The total owed is the fee plus the late charge: 81.50 + 1.20 = 82.70.
        assertEquals("82.70", text(arrear, R.id.electricity_arrear_detail_owe_sum));

        // switched to an account the server does not know, on the payments page: its message, no footer
        search.findViewById(R.id.electricity_search_bt_pay_record).performClick();
        assertEquals(14, list.getAdapter().getCount());
        // The right button starts another screen. The test changes the account and then returns
        // RESULT_OK as if that screen had finished, which makes the search reload.
        search.findViewById(R.id.right_btn).performClick();
        Constant.ELECTRICITY_USERID = "1000000099";
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, null);
        await(() -> "户号不存在".equals(text(Screens.row(list, 0), R.id.electricity_search_list_header_buttom)));
        // Only the header remains, carrying the message: no rows and no footer.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void listsTheArrearsOfTheBoundAccount() throws Exception {
        ArrearListActivity arrears = Screens.open(ArrearListActivity.class);
        ListView list = (ListView) arrears.findViewById(R.id.electricity_arrear_list);
        // This list shows the same two arrears, after its header, as the search screen's arrears
        // page.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("90.42", text(Screens.row(list, 1), R.id.electricity_search_list_item_value));
        Screens.pick(list, 1);
        ArrearDetailActivity detail = Screens.next(arrears, ArrearDetailActivity.class);
        assertEquals("90.00", text(detail, R.id.electricity_arrear_detail_owe_electricity));
        // The total is 0.42 above the 90.00 owed for electricity.
        assertEquals("90.42", text(detail, R.id.electricity_arrear_detail_owe_sum));
    }
}
