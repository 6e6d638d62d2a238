/*
 * Follows the violation query from the traffic hub to its web page. Each screen is built from the
 * intent its predecessor started, and the page is then queried as its form would query it. A plate
 * with records and an unknown plate are checked against the server's data.
 */
package com.dortazo.wxhf.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.WebviewActivity;
import com.dortazo.wxhf.traffic.TrafficMainActivity;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.violation.activity.ViolationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The violation query, reached from the traffic hub, opens its pages (stubs/server/data/traffic/violations.json). */
@RunWith(RobolectricTestRunner.class)
public class ViolationMainActivityTest {

	@Test
	public void opensTheViolationPageThatFindsAPlatesRecords() throws Exception {
		StubServer.start();
		TrafficMainActivity hub = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		hub.findViewById(R.id.traffic_main_violation).performClick();
		// The violation screen is built from the hub's own intent, so it starts exactly as the hub
		// launched it.
		ViolationMainActivity a = Robolectric.buildActivity(ViolationMainActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// btn3 starts WebviewActivity, and its title extra becomes the header text checked below.
		a.findViewById(R.id.btn3).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("交通违法信息查询", page.getStringExtra("title"));

		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
		assertEquals("交通违法信息查询", ((TextView) web.findViewById(R.id.middle_text)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// what the page shows once a plate is typed into its form
		String html = HttpConnUtil.getHttpContent(url + "?hphm=" + URLEncoder.encode("皖A12345", "UTF-8"));
		// This plate has exactly two records and none of them is for speeding; an unknown plate
		// gets the no-records message.
		assertTrue(html, html.contains("不按导向车道行驶") && html.contains("共 2 条记录"));
		assertFalse(html.contains("超速"));
		assertTrue(HttpConnUtil.getHttpContent(url + "?hphm=X").contains("没有查到记录"));
	}
}
