/*
 * Drives the app start through to the update prompt and checks the package it downloads. The home
 * page compares its version with the one StubServer offers and shows an UpdateTipsDialog with
 * release notes. Pressing OK leads to an install intent whose file the test inspects. StubServer
 * has to be running before the launch because both the check and the download go to it.
 */
package com.dortazo.wxhf.down;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import backend.StubServer;

import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.mainPage.MainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The back end offers version 3 (stubs/server/data/game/games.json, "update"). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void checksTheVersionAndDownloadsTheNewOne() throws Exception {
		MainPageActivity home = AppStartTest.launch();
		// The empty body is deliberate. Each call takes one queued intent off the list, so the
		// loop ends with the queue empty and the install intent is the first one found later.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// screens that the start opened
		}
		// the home page checks version 1 (the manifest's) against the back end
		await(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增游戏中心\n2. 修复若干问题", text(tips.getWindow().getDecorView(), R.id.umeng_update_content));
		// the home page takes the button's broadcast and downloads with the address that the check kept
		tips.findViewById(R.id.umeng_update_id_ok).performClick();
		// Peeking does not remove the intent, so the wait leaves it for the next line to take.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The size must be exactly 40 KiB and the first text line must name version 3, so a
		// truncated or wrong file fails.
		assertEquals(40 * 1024, apk.length());
		assertEquals("wxhf update 3", new String(Files.readAllBytes(apk.toPath()), "UTF-8").split("\n")[0]);
	}
}
