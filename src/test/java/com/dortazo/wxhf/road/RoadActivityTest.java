/*
 * Robolectric tests of the road-condition screens against StubServer: the nearby list and a
 * report's detail, the loading dialog when the screen is paused, followed keywords on the map and
 * list, uploading a report, and the image and video choosers. The position comes from the
 * wxhf.location system property, as "latitude,longitude", and the user comes from the static
 * Constant.userId. setUp saves the property's earlier value and tearDown restores it, so one
 * test's position cannot leak into the next. Some tests replace the AsyncTask executor with a
 * list, which holds background work until the test runs it.
 */
package com.dortazo.wxhf.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.baidu.mapapi.map.MapView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Road conditions near the user (stubs/server/data/traffic/roads.json), followed roads and a new report. */
@RunWith(RobolectricTestRunner.class)
public class RoadActivityTest {
	/**
	 * The property's value before the test, or null if it was unset.
	 */
	private String location;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		location = System.getProperty("wxhf.location");
		System.setProperty("wxhf.location", "31.8610,117.2830"); // 长江中路与金寨路交口
		Constant.userId = 0;
	}

	@After
	public void tearDown() {
		// System.setProperty throws on a null value, so a property that was unset before the test
		// is cleared instead.
		if (location == null) {
			System.clearProperty("wxhf.location");
		} else {
			System.setProperty("wxhf.location", location);
		}
		Constant.userId = 0;
	}

	static ListView list(RoadActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.road_list)).getRefreshableView();
	}

	@Test
	public void listsTheRoadsNearThePositionAndOpensOne() throws Exception {
		RoadActivity a = Screens.open(RoadActivity.class);
		ListView list = list(a);
		// within 10 km and 100000 minutes, newest first: 合淮路 is 15 km away, the 管制 report too old
		Screens.await(() -> list.getAdapter().getCount() == 5);
		View first = Screens.row(list, 0);
		assertEquals("长江中路金寨路口车多拥堵，东向西排队约500米", Screens.text(first, R.id.road_list_item_content));
		assertEquals("拥堵", Screens.text(first, R.id.road_list_item_road_type));
		assertEquals("金寨路高架两车追尾，占用一条车道，请绕行", Screens.text(Screens.row(list, 1), R.id.road_list_item_content));

		// The row is clicked at position 0 with id 0. The detail labels are read through the decor
		// view, and the image button, once clicked, shows the full picture.
		list.performItemClick(first, 0, 0);
		RoadDetailActivity d = Screens.next(a, RoadDetailActivity.class);
		assertEquals("路况地点：长江中路与金寨路交口", Screens.text(d.getWindow().getDecorView(), R.id.road_detail_location));
		assertTrue(Screens.text(d.getWindow().getDecorView(), R.id.road_detail_type_description).endsWith("拥堵"));
		View image = d.findViewById(R.id.road_detail_get_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.road_detail_full_image).getVisibility());
	}

	@Test
	public void leavingDuringTheFirstLoadClosesItsDialog() {
		// The queued tasks are added to a list that is never run, so the first load stays pending
		// and its dialog stays up until pause closes it.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add); // the load waits
		ActivityController<RoadActivity> road = Robolectric.buildActivity(RoadActivity.class).setup();
		// Idling the main looper runs the UI work that setup posted, including showing the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		road.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void followedKeywordsPickTheFollowedRoads() throws Exception {
		Constant.userId = 9101;
		RoadActivity a = Screens.open(RoadActivity.class);
		Screens.await(() -> list(a).getAdapter().getCount() == 5);
		// the followed page, shown as a map, has nothing to follow yet
		a.findViewById(R.id.road_function_layout_focus).performClick();
		Screens.await(() -> "你还没有设置要关注的路况".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.road_bottom_layout_map).performClick();
		a.getmRightBtn().performClick();
		RoadSettingActivity settings = Screens.next(a, RoadSettingActivity.class);
		settings.findViewById(R.id.road_setting_keyword_layout).performClick();
		KeywordSettingActivity keywords = Screens.next(settings, KeywordSettingActivity.class);
		((EditText) keywords.findViewById(R.id.road_keyword_setting_add_keyword_edittext)).setText("积水");
		keywords.findViewById(R.id.road_keyword_setting_add_keyword_submit).performClick();

		// back on the road screen the settings go to the server, then the followed map is drawn from its new roads
		shadowOf(a).receiveResult(new Intent(a, RoadSettingActivity.class), Activity.RESULT_OK, null);
		Screens.await(() -> list(a).getAdapter().getCount() == 1);
		MapView map = a.findViewById(R.id.road_map);
		// findFirst().get() throws if the map has no RoadActivity.Overlay, and that fails the test
		// just as a null first item would.
		assertNotNull(map.getOverlays().stream().filter(o -> o instanceof RoadActivity.Overlay)
				.map(o -> ((RoadActivity.Overlay) o).getItem(0)).findFirst().get()); // the followed road's marker
		a.findViewById(R.id.road_bottom_layout_list).performClick();
		assertEquals("望江西路地道积水，小车慎行", Screens.text(Screens.row(list(a), 0), R.id.road_list_item_content));

		// pulled down, the followed page reloads its own roads
		View pull = a.findViewById(R.id.road_list);
		Screens.drag(pull, 600);
		// During a refresh the header shows the refreshing label. The pull label returns once the
		// followed page's single road is loaded again.
		assertEquals("正在刷新...", Screens.text(pull, R.id.pull_to_refresh_text));
		Screens.await(() -> "下拉刷新".equals(Screens.text(pull, R.id.pull_to_refresh_text)));
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("望江西路地道积水，小车慎行", Screens.text(Screens.row(list(a), 0), R.id.road_list_item_content));

		// left for the nearby page while the followed roads reload, the nearby page keeps its own roads
		a.findViewById(R.id.road_function_layout_position).performClick();
		Screens.await(() -> list(a).getAdapter().getCount() == 5);
		a.findViewById(R.id.road_function_layout_focus).performClick();
		List<Runnable> reload = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(reload::add);
		Screens.drag(pull, 600);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.road_function_layout_position).performClick();
		reload.forEach(Runnable::run); // the reload's answer comes in after the switch
		shadowOf(Looper.getMainLooper()).idle();
		// The late followed-page answer, a single road, must not replace the five nearby rows, and
		// the header must be back to its pull label.
		assertEquals(5, list(a).getAdapter().getCount());
		assertEquals("下拉刷新", Screens.text(pull, R.id.pull_to_refresh_text));
	}

	@Test
	public void uploadsAReportThatThenShowsNearby() throws Exception {
		Constant.userId = 9102;
		// Set before the screen opens, so the report is filed at this position.
		System.setProperty("wxhf.location", "31.9600,117.4100"); // 合淮路北段
		RoadActivity a = Screens.open(RoadActivity.class);
		a.findViewById(R.id.road_function_layout_upload).performClick();
		((EditText) a.findViewById(R.id.road_upload_layout_et)).setText("北二环出口车多缓行");
		a.getmRightBtn().performClick();
		// The latest dialog can be null, or an earlier one, so null and showing are checked before
		// the title.
		Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "上传成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) a.findViewById(R.id.road_upload_layout_et)).getText().toString());

		// pos is given longitude first, the reverse of the property: 31.9600,117.4100 becomes
		// 117.41,31.96. Because userId is 0, not 9102, the report is expected to be visible to
		// other users.
		String near = HttpConnUtil.getHttpContent(Constant.URL + "?method=GetRoadPosition&pos=117.41,31.96&minutes=60&userId=0");
		assertTrue(near, near.contains("北二环出口车多缓行") && near.contains("合淮路北段"));
	}

	/** Picks an item of the upload page's image or video chooser; returns what it started, if anything. */
	private static Intent choose(RoadActivity a, int layout, int item) {
		// Clicking the layout opens the chooser dialog. From the uses here, image item 0 is the
		// camera, item 1 is a pick and item 2 is cancel. The started intent is taken from the
		// queue, or null if the item started nothing.
		a.findViewById(layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void cancelledPicksAndAFailedVideoAreShownAsSuch() throws Exception {
		Constant.userId = 9102;
		ActivityController<RoadActivity> road = Robolectric.buildActivity(RoadActivity.class).setup();
		RoadActivity a = road.get();
		// The queue is emptied first, so the next getNextStartedActivity returns the chooser's
		// intent.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the settings tip
		}
		a.findViewById(R.id.road_function_layout_upload).performClick();
		// An 8×8 PNG gives the picked URI a real file behind it.
		File picture = new File(a.getCacheDir(), "road.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent picker = choose(a, R.id.road_upload_layout_get_image_layout, 1);
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After cancel, the saved state still holds the picked picture's URI under image_uri.
		assertNull(choose(a, R.id.road_upload_layout_get_image_layout, 2)); // cancel keeps the picture
		Bundle state = new Bundle();
		road.saveInstanceState(state);
		assertEquals(Uri.fromFile(picture).toString(), state.getString("image_uri"));

		// the camera, left without a picture, leaves no empty media row behind and nothing picked
		Intent camera = choose(a, R.id.road_upload_layout_get_image_layout, 0);
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// The camera's EXTRA_OUTPUT URI should be the first URI deleted. After that, the saved
		// state has no image_uri, so the earlier pick is dropped as well.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(a.getContentResolver()).getDeletedUris().get(0));
		road.saveInstanceState(state = new Bundle());
		assertNull(state.getString("image_uri"));

		// the video's transfer fails (no FTP server here): the report is not shown as uploaded
		Intent videos = choose(a, R.id.road_upload_layout_get_video_layout, 1);
		// The same PNG file serves as the picked video.
		shadowOf(a).receiveResult(videos, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) a.findViewById(R.id.road_upload_layout_et)).setText("北二环出口车多缓行");
		a.getmRightBtn().performClick();
		Screens.await(() -> "路况视频上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("上传成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}
}
