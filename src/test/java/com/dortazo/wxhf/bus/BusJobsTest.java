/*
 * Drives the bus screens end to end under Robolectric against StubServer's bus data: nearby lines
 * and stations, line search and detail, favourite lines, stations and routes, route planning and
 * error reports. Each test begins with bus(), which opens BusActivity and waits for its nearby
 * line list to fill. From there it moves from screen to screen with Screens.next. Results are
 * handed back by hand with back(), because a Robolectric parent only sees a child's result when
 * receiveResult is called. setUp starts the server and sets the user before every test, so the
 * favourites each test reads are those the server holds for user 10001.
 */
package com.dortazo.wxhf.bus;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.row;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The bus jobs around the location 31.57,120.30 (stubs/server/data/bus): 三阳广场 334 m away on 1路
 * and 2路; user 10001 keeps 2路 and 清名桥 as favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {

	@Before
	public void setUp() throws Exception {
		// Started before each test, ahead of any screen, because the screens load their lists from
		// this server as soon as they open.
		StubServer.start();
		// userId is a static field, so it is set again before every test; the favourite lists the
		// bus screen fetches are the ones for this user.
		Constant.userId = 10001;
	}

	static ListView list(Activity activity, int id) {
		// PullToRefreshListView wraps the real list; getRefreshableView returns that inner
		// ListView, whose count and rows the tests read.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The bus screen once its nearby lists have come in. */
	static BusActivity bus() throws InterruptedException {
		BusActivity bus = Screens.open(BusActivity.class);
		ListView lines = list(bus, R.id.bus_line_nearby_listview);
		// The nearby lines arrive asynchronously. 8 is the row count the server's data gives for
		// this location, and a test reading rows before this wait would find the list still empty.
		await(() -> lines.getCount() == 8);
		return bus;
	}

	/** Hands the child screen's result to the screen that opened it. */
	static void back(Activity parent, Activity child) {
		// The child's own start intent, result code and result data are passed to the parent's
		// shadow, which calls its onActivityResult as if the child had finished; the child need
		// not actually be finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps a button of the title bar's pop-up menu. */
	static void menu(com.dortazo.wxhf.common.BaseActivity screen, int button) {
		screen.getmRightBtn().performClick();
		// The right title button opens a pop-up at once, so the latest pop-up window is the one
		// just shown, and the button is looked up in its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void showsNearbyLinesAndStationsAndTheFavourites() throws Exception {
		BusActivity bus = bus();
		ListView lines = list(bus, R.id.bus_line_nearby_listview);
		View first = row(lines, 0);
		assertEquals("1路", text(first, R.id.bus_line_nearby_list_item_name));
		assertEquals("2站", text(first, R.id.bus_line_nearby_list_item_state1));
		assertEquals("三阳广场(334米) 开往清名桥", text(first, R.id.bus_line_nearby_list_item_discription));
		// Row 2 checks the other form of the state text: a phrase rather than a stop count.
		assertEquals("即将进站", text(row(lines, 2), R.id.bus_line_nearby_list_item_state1));
		View station = row(list(bus, R.id.bus_station_nearby_listview), 0);
		assertEquals("三阳广场(334米)", text(station, R.id.bus_station_nearby_list_item_name));
		// A station row lists every line that stops there, joined by "、".
		assertEquals("1路、2路", text(station, R.id.bus_station_nearby_list_item_discription));

		ListView favLines = list(bus, R.id.bus_line_fav_listview);
		// Favourites load separately from the nearby lists, so they get a wait of their own even
		// though the nearby list is already full.
		await(() -> favLines.getCount() == 1);
		assertEquals("梁溪路-人民路口", text(row(favLines, 0), R.id.bus_line_fav_list_item_startstation));
		assertEquals("清名桥", text(row(list(bus, R.id.bus_station_fav_listview), 0), R.id.bus_station_fav_list_item_name));
	}

	@Test
	public void searchesALineAndShowsItsStationsInEitherDirection() throws Exception {
		BusActivity bus = bus();
		// Tapping the line search field opens BusSearchActivity, and typing into its edit box
		// starts the search; no button is pressed.
		bus.findViewById(R.id.bus_line_search_edit).performClick();
		BusSearchActivity search = Screens.next(bus, BusSearchActivity.class);
		((EditText) search.findViewById(R.id.bus_search_edit)).setText("1");
		ListView results = (ListView) search.findViewById(R.id.bus_search_route_listview);
		// The results list is hidden until a search answers. Both conditions are awaited, so the
		// check cannot pass on an earlier, stale visible list. The two rows are the two directions
		// of 1路.
		await(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 2);
		assertEquals("火车站-清名桥", text(row(results, 0), R.id.bus_search_item_discription));
		assertEquals("清名桥-火车站", text(row(results, 1), R.id.bus_search_item_discription));

		// Row 1 is the reverse direction, and the detail's start-end text confirms which direction
		// was opened.
		Screens.pick(results, 1);
		BusLineDetailActivity line = Screens.next(search, BusLineDetailActivity.class);
		ListView stops = list(line, R.id.bus_line_detail_listview);
		// The first and last of the 6 stops are the two ends of the chosen direction, in travel
		// order.
		await(() -> stops.getCount() == 6);
		assertEquals("清名桥-火车站", text(line, R.id.bus_line_detail_startstation));
		assertEquals("06:00-21:30", text(line, R.id.bus_line_detail_first_last_value));
		assertEquals("清名桥", text(row(stops, 0), R.id.bus_line_detail_station_name));
		assertEquals("火车站", text(row(stops, 5), R.id.bus_line_detail_station_name));
	}

	@Test
	public void savesAndRemovesANearbyLineAsAFavourite() throws Exception {
		BusActivity bus = bus();
		// Nearby row 4 is 5路, the line that later shows up among the favourites.
		Screens.pick(list(bus, R.id.bus_line_nearby_listview), 4);
		BusLineDetailActivity line = Screens.next(bus, BusLineDetailActivity.class);
		ListView stops = list(line, R.id.bus_line_detail_listview);
		await(() -> stops.getCount() == 4);
		assertEquals("1站", text(row(stops, 1), R.id.bus_line_detail_station_state));

		// Pop-up button 2 toggles the favourite: the first tap saves it and the second removes it,
		// as the two toasts show.
		menu(line, R.id.bus_line_detail_pop_btn2);
		await(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The result intent carries the line's LGuid, which the bus screen needs when the result
		// is handed back.
		assertEquals("5_0", shadowOf(line).getResultIntent().getStringExtra("LGuid"));
		back(bus, line);
		ListView favLines = list(bus, R.id.bus_line_fav_listview);
		// Handing back the result makes the bus screen reload its favourites. The new line follows
		// the existing 2路, so the list reaches 2 rows with 5路 at row 1.
		await(() -> favLines.getCount() == 2);
		assertEquals("5路", text(row(favLines, 1), R.id.bus_line_fav_list_item_name));

		menu(line, R.id.bus_line_detail_pop_btn2);
		await(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		back(bus, line);
		// Removing the favourite and handing back the result again brings the list back to its
		// single starting row.
		await(() -> favLines.getCount() == 1);
	}

	@Test
	public void showsAStationsLinesAndSavesItAsAFavourite() throws Exception {
		BusActivity bus = bus();
		// The station tab must be shown before a nearby station row can be picked.
		bus.findViewById(R.id.bus_station).performClick();
		Screens.pick(list(bus, R.id.bus_station_nearby_listview), 0);
		BusStationDetailActivity station = Screens.next(bus, BusStationDetailActivity.class);
		ListView lines = list(station, R.id.bus_station_detail_listview);
		await(() -> lines.getCount() == 4);
		assertEquals("人民中路", text(station, R.id.bus_station_detail_addrcontent));
		assertEquals("距您约334米", text(station, R.id.bus_station_detail_distance));
		assertEquals("1路", text(row(lines, 0), R.id.bus_station_detail_list_item_name));
		assertEquals("2站", text(row(lines, 0), R.id.bus_station_detail_list_item_state1));

		// The station detail's pop-up uses the same button id as the line detail's for its
		// favourite toggle.
		menu(station, R.id.bus_line_detail_pop_btn2);
		await(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// a line looked at and left with back keeps the station's new favourite as the result
		Screens.pick(lines, 0);
		// The line detail's result goes to the station screen first, and then the station's result
		// goes to the bus screen, in the order the screens would close.
		back(station, Screens.next(station, BusLineDetailActivity.class));
		back(bus, station);
		ListView favStations = list(bus, R.id.bus_station_fav_listview);
		// The new favourite station is appended after the existing one, at row 1.
		await(() -> favStations.getCount() == 2);
		assertEquals("三阳广场", text(row(favStations, 1), R.id.bus_station_fav_list_item_name));

		menu(station, R.id.bus_line_detail_pop_btn2);
		await(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a place for the start or target field from the place search. */
	static void place(BusActivity bus, int field, String key) throws InterruptedException {
		bus.findViewById(field).performClick();
		BusSearchActivity search = Screens.next(bus, BusSearchActivity.class);
		((EditText) search.findViewById(R.id.bus_search_edit)).setText(key);
		ListView results = (ListView) search.findViewById(R.id.bus_search_route_listview);
		// Only visibility is awaited here, not a row count, since the first result is all that is
		// picked.
		await(() -> results.getVisibility() == View.VISIBLE);
		Screens.pick(results, 0);
		// The search screen finishes itself after a pick. Waiting for that ensures its result
		// intent is set before it is handed back.
		await(search::isFinishing);
		// The picked place fills whichever field, start or target, opened the search.
		back(bus, search);
	}

	@Test
	public void plansARouteShowsItsStepsAndSavesIt() throws Exception {
		BusActivity bus = bus();
		// Switches the bus screen to its route-planning view, where the start and target fields
		// are.
		bus.findViewById(R.id.bus_switch).performClick();
		place(bus, R.id.bus_start_edit, "火车站");
		place(bus, R.id.bus_target_edit, "太湖");
		// The target field shows the full name of the first match, not the key "太湖" that was
		// typed.
		assertEquals("太湖广场", text(bus, R.id.bus_target_edit));
		bus.findViewById(R.id.bus_switch_do_search).performClick();
		ListView plans = (ListView) bus.findViewById(R.id.bus_switch_route_listview);
		await(() -> plans.getVisibility() == View.VISIBLE);
		assertEquals("1路 换乘 5路", text(row(plans, 0), R.id.bus_switch_route_list_item_name));
		// The summary joins the transfer count, stop count, walking distance and time: one
		// transfer, 5 stops, no walk, 17 minutes.
		assertEquals("换乘1次，共5站，步行0米，约17分钟", text(row(plans, 0), R.id.bus_switch_route_list_item_detail));

		Screens.pick(plans, 0);
		BusRouteDetailActivity detail = Screens.next(bus, BusRouteDetailActivity.class);
		LinearLayout steps = (LinearLayout) detail.findViewById(R.id.body_layout);
		// The 7 step rows are: start at 0, the first line at 2, the ride to the transfer at 4, and
		// arrival at 6. The rows between them are not checked.
		assertEquals(7, steps.getChildCount());
		assertEquals("从火车站出发", text(steps.getChildAt(0), R.id.bus_route_detail_text));
		assertEquals("1路", text(steps.getChildAt(2), R.id.bus_route_detail_text_line));
		assertEquals("，经过3站，到达太湖广场", text(steps.getChildAt(4), R.id.bus_route_detail_text2));
		assertEquals("到达太湖广场", text(steps.getChildAt(6), R.id.bus_route_detail_text));

		// Saves the route through the same pop-up favourite button id.
		menu(detail, R.id.bus_line_detail_pop_btn2);
		// Tapping a step's line name opens BusSearchActivity. Its result is handed back before the
		// detail's own, so the saved route is still what reaches the bus screen.
		steps.getChildAt(2).findViewById(R.id.bus_route_detail_text_line).performClick(); // a line looked up, then back
		back(detail, Screens.next(detail, BusSearchActivity.class));
		back(bus, detail);
		ListView saved = (ListView) bus.findViewById(R.id.bus_switch_fav_listview);
		// The saved-route list starts empty in this test, so one row means the route was saved.
		await(() -> saved.getCount() == 1);
		assertEquals("火车站", text(row(saved, 0), R.id.bus_switch_fav_list_item_line1));
		assertEquals("1路 换乘 5路", text(row(saved, 0), R.id.bus_switch_fav_list_item_discription));
	}

	@Test
	public void plansARouteFromTheLocatedPosition() throws Exception {
		BusActivity bus = bus();
		bus.findViewById(R.id.bus_switch).performClick();
		// With no start picked, the start field shows the located-position text, and the planner
		// starts from the coordinates.
		assertEquals("当前位置", text(bus, R.id.bus_start_edit));
		place(bus, R.id.bus_target_edit, "太湖");
		bus.findViewById(R.id.bus_switch_do_search).performClick();
		ListView plans = (ListView) bus.findViewById(R.id.bus_switch_route_listview);
		await(() -> plans.getVisibility() == View.VISIBLE);
		// 5路 from 中山路, a walk of 379 m from the located 31.57,120.30
		assertEquals("5路", text(row(plans, 0), R.id.bus_switch_route_list_item_name));
		// The 379 m walk is the distance from the located point to the boarding stop, which is why
		// it is not 0 as it was when starting at a station.
		assertEquals("直达，共2站，步行379米，约11分钟", text(row(plans, 0), R.id.bus_switch_route_list_item_detail));
	}

	@Test
	public void reportsAnErrorOnALine() throws Exception {
		// The line detail is opened straight from a hand-built intent carrying the line's name and
		// guid, skipping the bus screen.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity.class)
				.putExtra(BusLineDetailActivity.LINE_DETAIL_NAME_KEY, "2路")
				.putExtra(BusLineDetailActivity.LINE_DETAIL_GUID_KEY, "2_0");
		BusLineDetailActivity line = Screens.open(BusLineDetailActivity.class, it);
		// Pop-up button 3 opens the error report for the shown line.
		menu(line, R.id.bus_line_detail_pop_btn3);
		BusDetailReportActivity report = Screens.next(line, BusDetailReportActivity.class);
		// The report screen shows the line name it was given by the line detail.
		assertEquals("2路", text(report, R.id.bus_detail_report_name));
		((EditText) report.findViewById(R.id.bus_detail_report_input_content)).setText("末班车时间有误");
		((EditText) report.findViewById(R.id.bus_detail_report_input_phone)).setText("13800000001");
		report.findViewById(R.id.bus_detail_report_upload).performClick();
		// The report screen finishes after the upload, so the toast is read only once the
		// submission is done.
		await(report::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}
}
