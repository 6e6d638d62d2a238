package com.dortazo.wxhf.movieticket;

import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.movieticket.activity.TicketTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        TicketTabActivity tab = Screens.open(TicketTabActivity.class);
        System.out.println("PROBE tabs=" + tab.getTabHost().getTabWidget().getTabCount() + " cur=" + tab.getTabHost().getCurrentTab()
            + " act=" + tab.getLocalActivityManager().getCurrentActivity() + " view=" + tab.getTabHost().getCurrentView());
        System.out.println("PROBE act0=" + tab.getLocalActivityManager().getActivity("movie"));
    }
}
