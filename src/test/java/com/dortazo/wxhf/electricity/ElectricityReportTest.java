/*
 * Checks the monthly and quarterly usage reports for account 1000000001, which are loaded from the
 * stub server. Each test waits for the report list to fill and compares a row with the detail
 * screen that the row opens. The quarterly test works out its expected row count and labels from
 * the current month, so it passes in any month.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.util.List;

/** Monthly and quarterly use of account 1000000001 over the default ranges (the last 13 months, the last 4 quarters). */
@RunWith(RobolectricTestRunner.class)
public class ElectricityReportTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The report screens read the account from this static field, so it must be set before
        // they open.
        Constant.ELECTRICITY_USERID = "1000000001";
    }

    @Test
    public void showsUseByMonthWithItsDetail() throws Exception {
        MonthReportActivity report = Screens.open(MonthReportActivity.class);
        ListView list = (ListView) report.findViewById(R.id.electricity_month_report_list);
        // Fourteen rows: row 0 is the header, row 1 is the oldest month (twelve months back), and
        // row 13 opens the full bill list.
        await(() -> list.getAdapter().getCount() == 14);
        assertEquals(ElectricitySearchTest.month(12), text(Screens.row(list, 1), R.id.electricity_search_list_item_key));
        assertEquals("210.0", text(Screens.row(list, 1), R.id.electricity_search_list_item_value));

        Screens.pick(list, 1);
        // Peeking leaves the intent queued, so `Screens.next` can still consume it. The same
        // intent is reused below to open the bill screen directly.
        Intent opened = shadowOf(report).peekNextStartedActivity();
        CurrentDetailActivity detail = Screens.next(report, CurrentDetailActivity.class);
        assertEquals("月报表", text(detail, R.id.electricity_current_detail_top_title));
        assertEquals("125.0", text(detail, R.id.electricity_current_detail_peak_value));
        assertEquals("85.0", text(detail, R.id.electricity_current_detail_valley_value));
        BillDetailActivity bill = Screens.open(BillDetailActivity.class, opened);
        // The bill adds up as peak plus valley: 125.0 + 85.0 = 210.0 units, and 68.75 + 25.5 =
        // 94.25 in price.
        assertEquals("68.75", text(bill, R.id.electricity_bill_detail_peak_price));
        assertEquals("25.5", text(bill, R.id.electricity_bill_detail_valley_price));
        assertEquals("210.0", text(bill, R.id.electricity_bill_detail_summary_value));
        assertEquals("94.25", text(bill, R.id.electricity_bill_detail_summary_price));

        Screens.pick(list, 13);
        // `getNextStartedActivity` removes the intent, unlike the peek above.
        Intent all = shadowOf(report).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(12, ((List<?>) all.getSerializableExtra("BillModelList")).size());
    }

    @Test
    public void showsUseByQuarterWithItsDetail() throws Exception {
        // If the current month opens a quarter, only three quarters fit the range; otherwise four
        // do. For April, (4 - 1) % 3 = 0 gives 3; for May, 1 gives 4. The list adds one header
        // row.
        int quarters = (YearMonth.now().getMonthValue() - 1) % 3 == 0 ? 3 : 4;
        SeasonReportActivity report = Screens.open(SeasonReportActivity.class);
        ListView list = (ListView) report.findViewById(R.id.electricity_season_report_list);
        await(() -> list.getAdapter().getCount() == quarters + 1);
        YearMonth now = YearMonth.now();
        // Quarter number of the current month: May gives (5 + 2) / 3 = 2.
        assertEquals(String.valueOf((now.getMonthValue() + 2) / 3), text(report, R.id.electricity_season_report_time_to));
        // The range starts in the year of the month nine months back, shown as two digits.
        assertEquals(String.valueOf(now.minusMonths(9).getYear() % 100), text(report, R.id.electricity_season_report_time_from_year));
        // The row's value is read before the click, so the detail screen can be compared with it.
        String use = text(Screens.row(list, 1), R.id.electricity_search_list_item_value);
        Screens.pick(list, 1);
        CurrentDetailActivity detail = Screens.next(report, CurrentDetailActivity.class);
        assertEquals("季报表", text(detail, R.id.electricity_current_detail_top_title));
        assertEquals(use, text(detail, R.id.electricity_current_detail_summary_value));
    }
}
