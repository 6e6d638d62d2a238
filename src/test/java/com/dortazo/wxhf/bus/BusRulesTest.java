/*
 * Checks the guards around the bus features with nobody signed in. It covers report validation,
 * clearing a search key, the sign-in prompt for favourites, missing route endpoints and a failed
 * plan. It reuses BusJobsTest's helpers and ends with a direct RestService call for a route
 * between two nearby points.
 */
package com.dortazo.wxhf.bus;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.bus.BusJobsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the bus jobs rest on: empty fields, sign-in, plans and the server's errors. */
@RunWith(RobolectricTestRunner.class)
public class BusRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// 0 means nobody is signed in, which is what makes saving a favourite raise the sign-in
		// alert.
		Constant.userId = 0;
	}

	/**
	 * Opens a station report for the given key with the content filled in but the phone left
	 * empty. Callers set the phone when they need one.
	 */
	private static BusDetailReportActivity report(String key) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BusDetailReportActivity.class)
				.putExtra(BusDetailReportActivity.DETAIL_REPORT_NAME_KEY, "站点")
				.putExtra(BusDetailReportActivity.DETAIL_REPORT_KEY_KEY, key)
				.putExtra(BusDetailReportActivity.DETAIL_REPORT_TYPE_KEY, BusDetailReportActivity.DETAIL_REPORT_TYPE_STATION);
		BusDetailReportActivity report = Screens.open(BusDetailReportActivity.class, it);
		((EditText) report.findViewById(R.id.bus_detail_report_input_content)).setText("站牌位置有误");
		return report;
	}

	@Test
	public void aReportNeedsAPhoneAndAKnownStation() throws Exception {
		BusDetailReportActivity noPhone = report("S04");
		noPhone.findViewById(R.id.bus_detail_report_upload).performClick();
		// The missing phone stops the upload before any dialog opens.
		assertNull("nothing is sent", ShadowDialog.getLatestDialog());

		BusDetailReportActivity unknown = report("S99");
		((EditText) unknown.findViewById(R.id.bus_detail_report_input_phone)).setText("13800000001");
		unknown.findViewById(R.id.bus_detail_report_upload).performClick();
		// The server does not know S99, and its message is shown as a toast.
		await(() -> "报错的线路或站点不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A failed report leaves the screen open, unlike the successful one in BusJobsTest.
		assertFalse(unknown.isFinishing());
	}

	@Test
	public void anEmptyKeyBringsBackTheHistory() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BusSearchActivity.class)
				.putExtra(BusSearchActivity.SEARCH_TYPE_KEY, 1002);
		BusSearchActivity search = Screens.open(BusSearchActivity.class, it);
		EditText key = (EditText) search.findViewById(R.id.bus_search_edit);
		ListView results = (ListView) search.findViewById(R.id.bus_search_route_listview);
		key.setText("广场");
		// 广场 matches two places, so the list has rows before the key is cleared.
		await(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 2);
		// A key of only whitespace counts as empty. The asserts follow with no await, so hiding
		// and emptying the list happen at once.
		key.setText("  ");
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(0, results.getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.bus_search_history_layout).getVisibility());
	}

	@Test
	public void savingAFavouriteAsksToSignIn() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BusStationDetailActivity.class)
				.putExtra(BusStationDetailActivity.STATION_DETAIL_SCODE_KEY, "S07");
		BusStationDetailActivity station = Screens.open(BusStationDetailActivity.class, it);
		menu(station, R.id.bus_line_detail_pop_btn2);
		assertEquals("您还没有登录，请登录后继续", Screens.alert());
	}

	@Test
	public void plansNeedTwoPlacesWithStationsNearBoth() throws Exception {
		BusActivity bus = BusJobsTest.bus();
		bus.findViewById(R.id.bus_switch).performClick();
		// The start field is prefilled with the current position, so the missing target is
		// reported first.
		bus.findViewById(R.id.bus_switch_do_search).performClick();
		assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());
		// Clearing the start leaves both fields empty, and the start is the one reported.
		bus.findViewById(R.id.bus_start_clear).performClick();
		bus.findViewById(R.id.bus_switch_do_search).performClick();
		assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());

		// Results are injected by calling onActivityResult directly, without opening the search
		// screen. strlatlon puts longitude first.
		bus.onActivityResult(BusActivity.STARTACTIVITY_TYPE_SEARCH_START, BusActivity.RESULT_OK,
				new Intent().putExtra("name", "远处").putExtra("strlatlon", "118.0,32.0"));
		bus.onActivityResult(BusActivity.STARTACTIVITY_TYPE_SEARCH_TARGET, BusActivity.RESULT_OK,
				new Intent().putExtra("name", "太湖广场").putExtra("strlatlon", "120.29,31.555"));
		// No station lies near the far-away start, so planning fails and the failure toast shows.
		bus.findViewById(R.id.bus_switch_do_search).performClick();
		await(() -> "搜索换乘方案失败，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));

		// Called on the test thread rather than through a screen. From 120.301,31.588 to
		// 120.305,31.562 the first plan is a direct 1路 ride of four stops.
		JSONObject direct = new JSONObject(RestService.getBusBigCity("120.301,31.588", "120.305,31.562"))
				.getJSONArray("result").getJSONObject(0);
		assertEquals("1路", direct.getString("routeContent"));
		assertTrue(direct.getString("detail").startsWith("直达，共4站"));
	}
}
