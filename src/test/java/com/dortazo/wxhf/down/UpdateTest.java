package com.dortazo.wxhf.down;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import backend.StubServer;

import com.dortazo.wxhf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The back end offers version 3 (stubs/server/data/game/games.json, "update"). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void checksTheVersionAndDownloadsTheNewOne() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		DownRestService.postServicePushDatas(home, "1");
		await(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增游戏中心\n2. 修复若干问题", text(tips.getWindow().getDecorView(), R.id.umeng_update_content));
		tips.findViewById(R.id.umeng_update_id_ok).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("UPDOWNLBROADCAST", sent.get(sent.size() - 1).getAction());
		assertEquals("更新", sent.get(sent.size() - 1).getStringExtra("STUS"));

		// what the home page does on that broadcast: it has no address of its own
		new UpdateManager(home, "", "").showDownloadDialog();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(40 * 1024, apk.length());
		assertEquals("wxhf update 3", new String(Files.readAllBytes(apk.toPath()), "UTF-8").split("\n")[0]);
	}
}
