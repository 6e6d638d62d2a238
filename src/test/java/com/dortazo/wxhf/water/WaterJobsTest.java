/*
 * Drives the water-service screens against the server's water data: login by account number, the
 * account list, bill search, nearby sites with maps, news and notice pages, the latest letter and
 * the hotline. Screens are built directly by start() from explicit intents instead of being
 * reached by clicks. Several screens read Constant fields that setUp and tearDown reset. The
 * static await pumps the main looper and sleeps so background requests can post their results, and
 * alert() finds the dialog a screen shows.
 */
package com.dortazo.wxhf.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.water.model.NoticeItemModel;
import com.dortazo.wxhf.water.model.PayRecordModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The water jobs against the stand-in server (stubs/server/data/water): account 1000001, user 7. */
@RunWith(RobolectricTestRunner.class)
public class WaterJobsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		// With userId 0 the account screen lists the account the login saved without waiting; the
		// test that sets 7 waits for the server's bound accounts instead.
		Constant.userId = 0;
		Constant.WATER_PRIVATEUSERID = "";
	}

	@After
	public void tearDown() {
		Constant.userId = 0;
		// The sites test sets a position, and the site list depends on it, so it is cleared for
		// later tests.
		Constant.lat = 0.0;
		Constant.lng = 0.0;
	}

	/**
	 * Up to 100 rounds; each advances the main looper 100 ms, running what worker threads posted,
	 * then checks, then sleeps 50 ms. That gives at most about 15 s of real time before the test
	 * fails.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The latest alert that is not a progress dialog, or null. */
	static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it is excluded by type, and isShowing keeps a
		// dismissed alert from counting.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/**
	 * Returns the first overlay of the given type on the map, or fails the test naming the type.
	 */
	private static Overlay overlay(MapView map, Class<?> type) {
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				return o;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views are ready when the
	 * call returns.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Intent intent(Class<?> type) {
		return new Intent(context, type);
	}

	@Test
	public void loginConfirmsAddressThenAccountIsListedAndUnbound() throws Exception {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		((EditText) login.findViewById(R.id.water_login_userid)).setText("1000001");
		login.findViewById(R.id.water_login_submit).performClick();
		// The account number is checked by the server, and the address it returns is shown in an
		// alert for confirmation.
		await(() -> alert() != null);
		assertEquals("长安区建设北大街12号3单元501", shadowOf(alert()).getMessage().toString());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming posts the next step to the main looper, so it is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// SearchActivity receives the account under its BUNDLE_KEY extra.
		assertEquals("1000001", next.getStringExtra(SearchActivity.BUNDLE_KEY));

		AccountActivity accounts = start(AccountActivity.class, intent(AccountActivity.class));
		ListView list = (ListView) accounts.findViewById(R.id.account_listview);
		assertEquals(1, list.getAdapter().getCount());
		// The right button switches the list into edit mode; the row is then built from the
		// adapter so it carries the delete control.
		accounts.getmRightBtn().performClick();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1000001", text(row, R.id.accound_id_text));
		row.findViewById(R.id.account_detel).performClick();
		// Deleting the only account hides the list and shows the account_record view in its place.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, accounts.findViewById(R.id.account_record).getVisibility());
	}

	@Test
	public void signedInUserGetsBoundAccountsFromServerAndPicksOne() throws Exception {
		Constant.userId = 7;
		AccountActivity a = start(AccountActivity.class, intent(AccountActivity.class));
		ListView list = (ListView) a.findViewById(R.id.account_listview);
		// Visibility, adapter and count are checked together because the list is filled only after
		// the request.
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("1000002", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("1000002", shadowOf(a).getResultIntent().getStringExtra("account"));
		// Picking the row sets result code 1 with the account extra and also stores it in
		// Constant.WATER_PRIVATEUSERID, which setUp clears first.
		assertEquals("1000002", Constant.WATER_PRIVATEUSERID);
	}

	@Test
	public void searchShowsPaymentsArrearsPricesAndOpensPaymentDetail() throws Exception {
		SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class).putExtra(SearchActivity.BUNDLE_KEY, "1000001"));
		ListView pays = (ListView) a.findViewById(R.id.water_jf_list);
		ListView arrears = (ListView) a.findViewById(R.id.water_qf_list);
		ListView prices = (ListView) a.findViewById(R.id.water_sj_list);
		// header + rows + footer
		await(() -> pays.getAdapter().getCount() == 5 && arrears.getAdapter().getCount() == 4 && prices.getAdapter().getCount() == 3);

		// The tab buttons switch which of the three lists is visible.
		a.findViewById(R.id.water_qf).performClick();
		assertEquals(View.VISIBLE, arrears.getVisibility());
		View arrear = arrears.getAdapter().getView(2, null, arrears);
		assertEquals("2024-04", text(arrear, R.id.water_search_list_item_key));
		assertEquals("49.7", text(arrear, R.id.water_search_list_item_value));

		a.findViewById(R.id.water_gz).performClick();
		View price = prices.getAdapter().getView(0, null, prices);
		assertEquals("居民生活用水", text(price, R.id.water_search_list_item_sj_title));
		assertEquals("合计", text(price, R.id.water_search_list_item_sj_total));
		assertEquals("4.05", text(price, R.id.water_search_list_item_sj_total_value));

		a.findViewById(R.id.water_jf_record).performClick();
		ListAdapter adapter = pays.getAdapter();
		// Clicking the row view at position 2 with its id, as a tap would, starts the detail
		// screen with the record as a serializable extra.
		pays.performItemClick(adapter.getView(2, null, pays), 2, adapter.getItemId(2));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("2024-02", ((PayRecordModel) detail.getSerializableExtra("PayRecordModel")).getYm());
		Activity d = start(PayRecordDetailActivity.class, detail);
		// The detail shows two decimals; the fee and punishment fields sum to the value in the
		// type field: 41.00 + 3.20 = 44.20.
		assertEquals("41.00", text(d.getWindow().getDecorView(), R.id.electricity_pay_record_detail_fee));
		assertEquals("3.20", text(d.getWindow().getDecorView(), R.id.electricity_pay_record_detail_punishment));
		assertEquals("44.20", text(d.getWindow().getDecorView(), R.id.electricity_pay_record_detail_type));
	}

	@Test
	public void sitesNearbyByDistanceWithRouteAndMap() throws Exception {
		// The position is set before the screen opens, since the site list is built around
		// Constant.lat and Constant.lng.
		Constant.lat = 38.046;
		Constant.lng = 114.521;
		SitelistActivity a = start(SitelistActivity.class, intent(SitelistActivity.class));
		ListView list = (ListView) a.findViewById(R.id.elec_site_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		a.findViewById(R.id.middle_linearlayout).performClick();
		// Choosing the third option in the range dialog widens the range to 2000 m, which brings
		// in a second site 1.03 km away.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("2000米", text(a.getWindow().getDecorView(), R.id.ele_function));
		View far = list.getAdapter().getView(1, null, list);
		assertEquals("中华南大街营业厅", text(far, R.id.elec_sitelist_pointtitle));
		assertEquals("1.03 公里", text(far, R.id.elec_sitelist_pointdistance));

		// The route intent carries the tapped position as num, here 1.
		list.performItemClick(far, 1, 1);
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(1, route.getIntExtra("num", -1));
		SiteLineActivity line = start(SiteLineActivity.class, route);
		MapView lineMap = (MapView) line.findViewById(R.id.main_mapLineView);
		((SiteLineActivity.MyOverItemT) overlay(lineMap, SiteLineActivity.MyOverItemT.class)).onTap(0);
		assertEquals("中华南大街营业厅", text(lineMap, R.id.site_title));

		a.findViewById(R.id.map_button).performClick();
		// The map button starts SiteMap, whose first marker is the nearer site.
		SiteMap map = start(SiteMap.class, shadowOf(a).getNextStartedActivity());
		MapView mapView = (MapView) map.findViewById(R.id.main_mapView);
		((SiteMap.MyOverItemT) overlay(mapView, SiteMap.MyOverItemT.class)).onTap(0);
		assertEquals("建设北大街营业厅", text(mapView, R.id.site_title));
		assertEquals("长安区建设北大街20号供", text(mapView, R.id.site_address));
	}

	@Test
	public void newsPageAndNoticeDetailLoadFromServer() throws Exception {
		NewsModel news = new NewsModel();
		news.setNewsIdString("3003");
		ArrayList<NewsModel> list = new ArrayList<NewsModel>();
		list.add(news);
		// The screen takes the news id, the channel name used as its title, and a list of
		// NewsModel.
		NewsContentActivity a = start(NewsContentActivity.class, intent(NewsContentActivity.class)
				.putExtra("newsId", "3003").putExtra("channelName", "企业动态").putExtra("NewsModelArrayList", list));
		assertEquals("企业动态", a.getmTitle().getText().toString());
		WebView page = (WebView) a.findViewById(R.id.news_content_adapter_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page URL points at port 2203 under wateraffair, with the news id as the file name.
		assertTrue(url, url.contains(":2203/wateraffair/news/Clientview/3003.html"));
		assertTrue(HttpConnUtil.getHttpContent(url).contains("供水公司开通网上营业厅"));

		// The notice is built from JSON by Gson, as the server would send it; its detail URL is
		// loaded into the web view unchanged.
		NoticeItemModel item = new Gson().fromJson("{\"title\":\"裕华路排水管道检修公告\",\"date\":\"2024-05-05\","
				+ "\"detail\":\"http://127.0.0.1/water/main/detail?newsid=3005\"}", NoticeItemModel.class);
		NoticeDetailedActivity n = start(NoticeDetailedActivity.class,
				intent(NoticeDetailedActivity.class).putExtra(NoticeDetailedActivity.BUNDLE_KEY, item));
		// The header line is "日期:" followed by the notice's date.
		assertEquals("日期:2024-05-05", text(n.getWindow().getDecorView(), R.id.water_gs_title));
		assertEquals(item.getDetail(), shadowOf((WebView) n.findViewById(R.id.water_gs_web)).getLastLoadedUrl());
	}

	@Test
	public void letterShowsLatestNoticeOfThisDevice() throws Exception {
		Constant.WATER_PRIVATEUSERID = "1000001";
		// The letter is looked up by this device id together with the account in
		// WATER_PRIVATEUSERID.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		LetterActivity a = start(LetterActivity.class, intent(LetterActivity.class));
		TextView letter = (TextView) a.findViewById(R.id.letter_view);
		// The letter arrives after a request, so the test waits for any text before comparing.
		await(() -> letter.getText().length() > 0);
		assertEquals("您的户号1000001本期水费39.30元，请及时缴纳。", letter.getText().toString());
	}

	@Test
	public void hotlineOpensDialer() {
		WaterTelActivity a = start(WaterTelActivity.class, intent(WaterTelActivity.class));
		a.findViewById(R.id.water_tel_bt).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in and needs no call
		// permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000000", dial.getDataString());
	}
}
