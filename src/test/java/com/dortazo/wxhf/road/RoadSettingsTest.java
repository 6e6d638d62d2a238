/*
 * Covers the followed keywords, lines and points without the stub server: each is added through
 * its add screen and must appear in the list. Each screen is then opened again with Screens.open,
 * which reads storage afresh, so an item that survives there was saved and not only held by an
 * adapter. Removal goes through a row's edit icon and the dialog's first item, followed by another
 * fresh open to show the item is gone from storage too.
 */
package com.dortazo.wxhf.road;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The followed keywords, lines and points: added, listed, kept in the database, removed. */
@RunWith(RobolectricTestRunner.class)
public class RoadSettingsTest {

	/**
	 * The settings lists are plain ListViews, unlike the pull-to-refresh road list.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The row's edit icon, then the dialog's first item (删除). */
	private static void remove(ListView list, int editId) {
		// The edit icon opens the dialog whose first item removes the row.
		Screens.row(list, 0).findViewById(editId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Lets the removal run on the main looper before callers check counts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keywordsAreAddedKeptAndRemoved() throws Exception {
		RoadSettingActivity settings = Screens.open(RoadSettingActivity.class);
		settings.findViewById(R.id.road_setting_keyword_layout).performClick();
		KeywordSettingActivity a = Screens.next(settings, KeywordSettingActivity.class);
		((EditText) a.findViewById(R.id.road_keyword_setting_add_keyword_edittext)).setText("拥堵");
		a.findViewById(R.id.road_keyword_setting_add_keyword_submit).performClick();
		assertEquals("拥堵", Screens.text(Screens.row(list(a, R.id.road_keyword_setting_list), 0), R.id.keyword_text));

		// after a restart: counted on the settings screen and listed again
		assertEquals("1", Screens.text(Screens.open(RoadSettingActivity.class).getWindow().getDecorView(), R.id.road_setting_keyword_num));
		KeywordSettingActivity again = Screens.open(KeywordSettingActivity.class);
		ListView list = list(again, R.id.road_keyword_setting_list);
		assertEquals(1, list.getAdapter().getCount());
		remove(list, R.id.road_keyword_list_item_edit);
		assertEquals(0, list.getAdapter().getCount());
		// A new screen reads storage again, so a count of 0 there shows that the removal was
		// saved.
		assertEquals(0, list(Screens.open(KeywordSettingActivity.class), R.id.road_keyword_setting_list).getAdapter().getCount());
	}

	@Test
	public void linesAreDrawnOnTheMapKeptAndRemoved() throws Exception {
		LineSettingActivity lines = Screens.open(LineSettingActivity.class);
		lines.findViewById(R.id.road_line_setting_top_add).performClick();
		LineAddActivity add = Screens.next(lines, LineAddActivity.class);
		((EditText) add.findViewById(R.id.road_line_add_edit_bar)).setText("上班路线");
		// Two taps at different offsets give the line its points; without any, submit is refused.
		Screens.tap(add.findViewById(R.id.road_line_add_map), 0);
		Screens.tap(add.findViewById(R.id.road_line_add_map), 60);
		add.findViewById(R.id.road_line_add_top_submit).performClick();

		// A successful submit returns to the line list.
		LineSettingActivity listed = Screens.next(add, LineSettingActivity.class);
		ListView list = list(listed, R.id.road_line_setting_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上班路线", Screens.text(Screens.row(list, 0), R.id.road_line_describe));
		// the saved line opens with its title
		list.performItemClick(Screens.row(list, 0), 0, 0);
		LineAddActivity view = Screens.next(listed, LineAddActivity.class);
		assertEquals("上班路线", Screens.text(view.getWindow().getDecorView(), R.id.road_line_add_info_title));

		// Removes through the list screen opened earlier, which is still alive.
		remove(list, R.id.road_line_list_item_edit);
		LineSettingActivity restarted = Screens.open(LineSettingActivity.class);
		assertEquals(0, list(restarted, R.id.road_line_setting_list).getAdapter().getCount());
		// An empty list shows the no-data layout in its place.
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.road_line_setting_no_data_layout).getVisibility());
	}

	@Test
	public void pointsArePlacedOnTheMapKeptAndRemoved() throws Exception {
		PointSettingActivity points = Screens.open(PointSettingActivity.class);
		points.findViewById(R.id.road_point_setting_top_add).performClick();
		PointAddActivity add = Screens.next(points, PointAddActivity.class);
		((EditText) add.findViewById(R.id.road_point_add_edit_describe)).setText("公司");
		add.findViewById(R.id.road_point_add_edit_range_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 1公里
		// A single tap sets the anchor point.
		Screens.tap(add.findViewById(R.id.road_point_add_map), 0);
		add.findViewById(R.id.road_point_add_top_submit).performClick();

		PointSettingActivity listed = Screens.next(add, PointSettingActivity.class);
		ListView list = list(listed, R.id.road_point_setting_list);
		assertEquals("公司", Screens.text(Screens.row(list, 0), R.id.road_point_describe));
		list.performItemClick(Screens.row(list, 0), 0, 0);
		PointAddActivity view = Screens.next(listed, PointAddActivity.class);
		View info = view.getWindow().getDecorView();
		// The range chosen in the dialog is stored and shown back.
		assertEquals("锚点范围:1公里", Screens.text(info, R.id.road_point_add_info_range));
		// the map's centre, where it was tapped
		assertEquals("(103.848561,36.058395)", Screens.text(info, R.id.road_point_add_info_pos));

		remove(list, R.id.road_point_list_item_edit);
		// A fresh screen confirms that the point is gone from storage.
		assertEquals(0, list(Screens.open(PointSettingActivity.class), R.id.road_point_setting_list).getAdapter().getCount());
	}
}
