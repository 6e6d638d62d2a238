/*
 * Checks the water login's input rules and the server's refusals, that the letter screen needs a
 * bound account, and that the XML services in RestService come back parsed into model lists with
 * the stubbed values. setUp clears the static user id and private user id before each test. Those
 * Constant fields are shared between tests and would otherwise carry a signed-in state into the
 * next one.
 */
package com.dortazo.wxhf.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.water.model.WaterNewsModel;
import com.dortazo.wxhf.water.model.WaterNoticeModel;
import com.dortazo.wxhf.water.model.http.RestService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Input checks, server errors and the XML services that the pull parsers read. */
@RunWith(RobolectricTestRunner.class)
public class WaterRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Constant.userId = 0;
		Constant.WATER_PRIVATEUSERID = "";
	}

	@Test
	public void accountNumberIsCheckedBeforeAndByTheServer() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText uid = (EditText) a.findViewById(R.id.water_login_userid);
		// A value of only spaces is refused as empty, so whitespace alone does not count as an
		// account number.
		uid.setText("  ");
		a.findViewById(R.id.water_login_submit).performClick();
		assertEquals("户号不能为空", ShadowToast.getTextOfLatestToast());
		// Eleven digits is refused as too long, and after this refusal the field is expected to be
		// cleared.
		uid.setText("12345678901");
		a.findViewById(R.id.water_login_submit).performClick();
		assertEquals("户号不能超过10位", ShadowToast.getTextOfLatestToast());
		assertEquals("", uid.getText().toString());
		uid.setText("1234");
		a.findViewById(R.id.water_login_submit).performClick();
		// An account number that passes both local checks goes to the server, whose refusal
		// arrives asynchronously as a toast, so the test polls for it.
		WaterJobsTest.await(() -> "户号不存在".equals(ShadowToast.getTextOfLatestToast()));

		// The same unknown account queried directly: the arrear list answers with error code "1"
		// and the pay record carries no data.
		assertEquals("1", RestService.getArrearList("1234").getErrorCode());
		assertNull(RestService.getPayRecord("1234").getData());
	}

	@Test
	public void letterNeedsABoundAccount() {
		LetterActivity a = Robolectric.buildActivity(LetterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class)).setup().get();
		// With both user ids cleared in setUp, the letter screen shows this notice in place of
		// letters.
		assertEquals("请先绑定账号", ((TextView) a.findViewById(R.id.letter_view)).getText().toString());
	}

	@Test
	public void xmlServicesAreParsed() {
		List<WaterNewsModel> prices = RestService.getWaterNewsList();
		assertEquals(2, prices.size());
		assertEquals("居民生活用水", prices.get(0).getSname());
		assertEquals("9.25", prices.get(0).getSj_3());
		assertEquals("6.40", prices.get(1).getZj());

		// The created date of the second entry must equal the day the test runs, so the stub
		// serves today's date in that field.
		assertEquals(LocalDate.now().toString(), RestService.getWaterNewsListPr().get(1).getCj());
		assertEquals("300000", RestService.getWaterNewsListPr().get(1).getVL());

		List<WaterNoticeModel> repairs = RestService.getWaterNoticList();
		assertEquals(3, repairs.size());
		assertEquals("建华大街供水管道抢修完成", repairs.get(2).getTitle());
		assertEquals("5月12日8时至18时，建设北大街以东区域停水。", RestService.getWaterNewsListNo().get(0).getContent());
		// The area query for the city name yields three entries.
		assertEquals(3, RestService.getAreaImp("石家庄市").size());
	}
}
