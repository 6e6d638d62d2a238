/*
 * Pins down the rules the weather screens depend on: how the weather answer is decoded for each
 * requested city, and the toast for a city the server does not know. It also covers the ten-city
 * limit in settings, the local city search, and whether cities are stored on the server without a
 * signed-in user. Each test talks to the stub server started in setUp. Some tests first seed
 * shared preferences or the static user id, because the screens and RestService read their state
 * from there.
 */
package com.dortazo.wxhf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.weather.database.CityData;
import com.dortazo.wxhf.weather.http.RestService;
import com.dortazo.wxhf.weather.model.WeatherModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rules the weather jobs rest on: the weather answer, the city limit and search, no user, errors. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void weatherAnswerIsDecodedPerAskedCity() {
		// Three ids are asked for, but the unknown "404" yields no entry, so two models come back
		// with error code "0", the first being 北京.
		BaseDataModel<ArrayList<WeatherModel>> res = RestService.getWeatherData("101010100,101220101,404");
		assertEquals("0", res.getErrorCode());
		assertEquals(2, res.getData().size());
		WeatherModel beijing = res.getData().get(0);
		assertEquals("北京", beijing.getNow().getCityname());
		// The forecast holds five days, starting with today.
		assertEquals(5, beijing.getFuture().size());
		assertEquals("今天", beijing.getFuture().get(0).getDay());
		assertEquals("晴", beijing.getFuture().get(0).getWeatherstate());
		assertEquals("239", beijing.getAir().getAqi());
		// no city asked: a server error
		assertEquals("1", RestService.getWeatherData("").getErrorCode());
	}

	@Test
	public void unknownCityShowsTheServersMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedprefUtil.save(context, "location_city", "404");
		// The local city is unknown and no other city is added, so the only page load fails and
		// the server's message is shown as a toast.
		SharedprefUtil.save(context, "weather_city", "");
		Robolectric.buildActivity(WeatherActivity.class).setup();
		WeatherJobsTest.await(() -> "暂无所选城市的天气".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void atMostTenCitiesCanBeAdded() {
		// Nine ids, each led by a comma, plus the local city make ten, so adding one more is
		// refused.
		SharedprefUtil.save(RuntimeEnvironment.getApplication(), "weather_city", ",1,2,3,4,5,6,7,8,9");
		// The settings screen takes its weather data from the intent extra under BUNDLE_KEY, so a
		// real answer is fetched and passed in.
		Intent intent = new Intent().putExtra(WeatherSettingsActivity.BUNDLE_KEY, RestService.getWeatherData("101010100"));
		WeatherSettingsActivity s = Robolectric.buildActivity(WeatherSettingsActivity.class, intent).setup().get();
		s.findViewById(R.id.weather_add_city_click).performClick();
		assertEquals("最多只能添加10个城市哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityIsFoundByNamePinyinOrFirstLetters() {
		CityData data = new CityData(RuntimeEnvironment.getApplication());
		// Until saveCitys runs the local store holds no cities.
		assertFalse(data.hasCitys());
		data.saveCitys(RestService.getCity().getData().getList());
		assertTrue(data.hasCitys());
		assertEquals("101220101", data.getCityId("合肥"));
		// "anq" matches the start of the pinyin, while "heb" matches the first letters of each
		// syllable of 哈尔滨.
		assertEquals("安庆", data.getCitys("anq").get(0).getCityname());
		assertEquals("哈尔滨", data.getCitys("heb").get(0).getCityname());
		assertEquals(3, data.getCitys("州").size()); // 广州, 杭州, 苏州
		// A query that matches nothing gives an empty list.
		assertEquals(0, data.getCitys("xyz").size());
	}

	@Test
	public void withoutAUserTheCitiesAreNotKeptOnTheServer() {
		Constant.userId = 0;
		// With user id 0, getCities returns null and the following createCity stores nothing, as
		// the empty list for user 8 then shows.
		assertNull(RestService.getCities());
		RestService.createCity("101270101", "成都");
		Constant.userId = 8;
		assertEquals(0, RestService.getCities().getData().size());
		RestService.createCity("101270101", "成都");
		// Once a user is set, the created city is read back by its id.
		assertEquals("101270101", RestService.getCities().getData().get(0).getCityIdString());
	}
}
