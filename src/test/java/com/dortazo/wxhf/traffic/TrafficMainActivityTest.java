/*
 * Clicks each of the traffic hub's three entries on one activity and checks the class of the
 * screen each starts; the two arrays are parallel, so entry i must line up with screen i.
 */
package com.dortazo.wxhf.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.BusActivity;
import com.dortazo.wxhf.road.RoadActivity;
import com.dortazo.wxhf.violation.activity.ViolationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The traffic hub opens the bus, road and violation screens. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMainActivityTest {

	@Test
	public void eachEntryOpensItsScreen() {
		TrafficMainActivity a = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		int[] entries = {R.id.traffic_main_bus, R.id.traffic_main_road, R.id.traffic_main_violation};
		String[] screens = {BusActivity.class.getName(), RoadActivity.class.getName(), ViolationMainActivity.class.getName()};
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			assertEquals(screens[i], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
