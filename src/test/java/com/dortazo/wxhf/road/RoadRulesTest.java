/*
 * Checks what the road screens refuse: blank or over-long keywords, a line or point with no map
 * position, and an empty report, each shown by an immediate toast. It also covers the followed
 * page for a user with no settings and the network-failure toast for a server that cannot be
 * reached. The last test skips the screens and calls the stub's HTTP methods directly to see which
 * followed roads it picks.
 */
package com.dortazo.wxhf.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** What the road screens refuse, and how they meet an empty setting or an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class RoadRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		Constant.userId = 0;
	}

	/**
	 * Takes a View, such as a screen's decor view, and looks up the EditText by id inside it.
	 */
	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void emptyOrTooLongEntriesAreRefused() throws Exception {
		KeywordSettingActivity keywords = Screens.open(KeywordSettingActivity.class);
		// Whitespace only counts as empty.
		type(keywords.getWindow().getDecorView(), R.id.road_keyword_setting_add_keyword_edittext, "  ");
		keywords.findViewById(R.id.road_keyword_setting_add_keyword_submit).performClick();
		assertEquals("请输入正确的关键词", ShadowToast.getTextOfLatestToast());
		// These are 11 characters, one over the 10-character limit.
		type(keywords.getWindow().getDecorView(), R.id.road_keyword_setting_add_keyword_edittext, "长江中路金寨路口东向西");
		keywords.findViewById(R.id.road_keyword_setting_add_keyword_submit).performClick();
		assertEquals("请输入的关键词字数不能超过10个字", ShadowToast.getTextOfLatestToast());

		LineAddActivity line = Screens.open(LineAddActivity.class); // a title but no point on the map
		line.findViewById(R.id.road_line_add_top_submit).performClick();
		assertEquals("请设置路线", ShadowToast.getTextOfLatestToast());
		PointAddActivity point = Screens.open(PointAddActivity.class);
		point.findViewById(R.id.road_point_add_top_submit).performClick();
		assertEquals("您还没有确定锚点的位置", ShadowToast.getTextOfLatestToast());

		// Uploading needs a user; the report text is left empty on purpose.
		Constant.userId = 9201;
		RoadActivity road = Screens.open(RoadActivity.class);
		road.findViewById(R.id.road_function_layout_upload).performClick();
		road.getmRightBtn().performClick();
		assertEquals("路况的信息不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followedPageBeforeAnySettingSaysSo() throws Exception {
		// A user who has saved no road settings.
		Constant.userId = 9202;
		RoadActivity a = Screens.open(RoadActivity.class);
		a.findViewById(R.id.road_function_layout_focus).performClick();
		// The empty-state view must show alongside the toast.
		Screens.await(() -> "你还没有设置要关注的路况".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		String url = Constant.URL;
		// Nothing listens on port 1 of the local host, so the request fails fast. The finally
		// block restores the URL for later tests.
		Constant.URL = "http://127.0.0.1:1/Json";
		try {
			Screens.open(RoadActivity.class);
			Screens.await(() -> Constant.NetworkFeedback.NETWORK_FAILED.getValue().equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Constant.URL = url;
		}
	}

	/** The server picks followed roads by shown points (within their range) and lines (within 1 km). */
	@Test
	public void followedPointsAndLinesPickRoadsNearThem() throws Exception {
		// The anchor's first field is 1 and the route's is 0; replacing the route's field with 1
		// below makes the route count as shown. minutes=100000 is wide enough that report age does
		// not drop anything.
		String set = Constant.URL + "?method=SaveRoadset&userId=9203&roadScope=10000&roadKeyword=&roadKeywordShow=1"
				+ "&roadAnchorShow=1&roadRouteShow=1&roadAnchor=" + URLEncoder.encode("1|家|117.2400,31.8210|1000", "UTF-8")
				+ "&roadRoute=" + URLEncoder.encode("0|上班|117.2650,31.8400|117.3000,31.8800", "UTF-8");
		HttpConnUtil.getHttpContent(set);
		String got = HttpConnUtil.getHttpContent(Constant.URL + "?method=GetRoadAttention&minutes=100000&userId=9203");
		JSONObject o = new JSONObject(got);
		assertEquals(0, o.getInt("errorCode"));
		assertEquals(1, o.getJSONArray("list").length()); // the hidden line adds nothing
		assertEquals("望江西路", o.getJSONArray("list").getJSONObject(0).getString("location"));

		// "%7C" is the encoded "|", so this swaps only the route's leading 0 for a 1; the result
		// grows from 1 road to 3.
		HttpConnUtil.getHttpContent(set.replace("0%7C%E4%B8%8A%E7%8F%AD", "1%7C%E4%B8%8A%E7%8F%AD"));
		got = HttpConnUtil.getHttpContent(Constant.URL + "?method=GetRoadAttention&minutes=100000&userId=9203");
		assertEquals(3, new JSONObject(got).getJSONArray("list").length());
		// Without pos the server answers with errorCode 1.
		assertTrue(HttpConnUtil.getHttpContent(Constant.URL + "?method=GetRoadPosition&minutes=60").contains("\"errorCode\":1"));
	}
}
