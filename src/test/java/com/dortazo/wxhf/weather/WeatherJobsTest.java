/*
 * Exercises the weather screens end to end: the pager of city pages, adding a city from the list
 * or by search, removing one in settings and switching the background. setUp sets user 7 and
 * stores the local city id and a comma-led list of added city ids in shared preferences, which the
 * screens read on start, so every test begins with two cities. await pumps the main looper while
 * background loads finish. settings walks from the weather screen to the settings screen, and
 * cities reads the user's city ids back from the server to confirm a change was stored there.
 */
package com.dortazo.wxhf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.weather.database.CityData;
import com.dortazo.wxhf.weather.http.RestService;
import com.dortazo.wxhf.weather.model.CityBigDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The weather jobs: local city 合肥, added city 北京 (stubs/server/data/weather), user 7. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Constant.userId = 7;
		context = RuntimeEnvironment.getApplication();
		SharedprefUtil.save(context, "location_city", "101220101");
		// Added cities are kept as ids each preceded by a comma; an empty string means none are
		// added, as the removal test shows.
		SharedprefUtil.save(context, "weather_city", ",101010100");
	}

	/**
	 * Polls up to 100 times: each round advances the main looper by 100 ms of virtual time so
	 * posted callbacks run, then sleeps 50 ms of real time so background threads can progress,
	 * failing after about 5 s of real waiting.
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static WeatherActivity weather() throws InterruptedException {
		WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.weather_pager_layout);
		// Two pages are expected, the local city plus the one city added in setUp.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		return a;
	}

	/** The settings screen, opened from the weather screen's city button. */
	private static WeatherSettingsActivity settings(WeatherActivity a) {
		a.findViewById(R.id.weather_addcity).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Started intents are taken off the queue in start order until the settings one is
		// reached, so that intent must have been queued.
		while (!WeatherSettingsActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(a).getNextStartedActivity(); // the tip screen opens first
		}
		return Robolectric.buildActivity(WeatherSettingsActivity.class, next).setup().get();
	}

	@Test
	public void showsEachCityAndMovesBetweenThem() throws Exception {
		WeatherActivity a = weather();
		assertEquals("合肥", text(a, R.id.weather_titler));
		// There is one page-indicator dot per city.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.weather_top_point_layout)).getChildCount());
		ViewPager pager = (ViewPager) a.findViewById(R.id.weather_pager_layout);
		pager.setCurrentItem(1);
		// Idling the looper lets the page change update the title before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", text(a, R.id.weather_titler));
		// 北京 today: 0° to 7°, AQI 239 (stubs/server/data/weather/weather.json)
		assertEquals("7", text(pager.getChildAt(1), R.id.weather_top_up_degree));
		assertEquals("239", text(pager.getChildAt(1), R.id.weather_pollute_degree));
		assertEquals("重度污染", text(pager.getChildAt(1), R.id.weather_pollute_level));
	}

	@Test
	public void addsACityFoundByNameOrAmongTheHotOnes() throws Exception {
		// the city list as the splash screen stores it
		new CityData(context).saveCitys(RestService.getCity().getData().getList());
		WeatherAddCityActivity a = Robolectric.buildActivity(WeatherAddCityActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.weather_mycity_list);
		// Before any text is typed the list holds six entries, the first of them 北京.
		await(() -> list.getAdapter().getCount() == 6);
		pick(list, 0); // 北京 is added already
		assertEquals("所选城市已添加过", ShadowToast.getTextOfLatestToast());
		// A refused pick leaves the screen open.
		assertFalse(a.isFinishing());

		EditText search = (EditText) a.findViewById(R.id.weather_search);
		search.setText("");
		assertEquals(14, list.getAdapter().getCount()); // an empty search lists every city
		// "nanj" matches the start of the pinyin and leaves only 南京.
		search.setText("nanj");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("南京", list.getAdapter().getItem(0));
		pick(list, 0);
		// The new id is appended to the stored list with a leading comma, so ",101010100" becomes
		// ",101010100,101190101".
		assertEquals(",101010100,101190101", SharedprefUtil.get(context, "weather_city", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		await(() -> cities().contains("101190101")); // also kept for the user on the server
	}

	private static void pick(ListView list, int position) {
		// Builds a fresh row view for the position and passes it to performItemClick, so the
		// listener runs as for a tap on a list that was never laid out; the id passed is the
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String cities() {
		String ids = "";
		// Each server-kept id is joined with a leading comma, e.g. ",101010100,101190101", so
		// contains() can look for one id.
		for (CityBigDataModel m : RestService.getCities().getData()) {
			ids += "," + m.getCityIdString();
		}
		return ids;
	}

	@Test
	public void removesACity() throws Exception {
		WeatherSettingsActivity s = settings(weather());
		ListView list = (ListView) s.findViewById(R.id.weather_city_selected_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0°~7°", text(list.getAdapter().getView(1, null, list), R.id.city_degree)); // 北京 today
		// The listener is called directly with a null view; position 0 is the local city, whose
		// removal is refused with a toast.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("当前城市不能删除", ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0); // 删除所选项
		assertEquals(1, list.getAdapter().getCount());
		// Removing 北京 leaves the stored list as "" rather than ",".
		assertEquals("", SharedprefUtil.get(context, "weather_city", null));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// The server copy is updated asynchronously, so the test polls until the id is gone.
		await(() -> !cities().contains("101010100"));
	}

	@Test
	public void backgroundSettingIsKeptAcrossARestart() throws Exception {
		WeatherSettingsActivity s = settings(weather());
		s.findViewById(R.id.weather_settings_color).performClick();
		assertTrue(s.isFinishing());
		// A new WeatherActivity stands for a restart: its layout having a ColorDrawable background
		// shows the choice was persisted, not just held by the old screen.
		assertTrue(weather().findViewById(R.id.weather_layout).getBackground() instanceof ColorDrawable);

		// Picking the picture background replaces the colour, so the next new screen's background
		// is no longer a ColorDrawable.
		settings(weather()).findViewById(R.id.weather_settings_pic).performClick();
		assertFalse(weather().findViewById(R.id.weather_layout).getBackground() instanceof ColorDrawable);
	}
}
