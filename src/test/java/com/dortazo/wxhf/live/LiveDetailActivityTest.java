/*
 * Opens a programme's detail screen against the stub server, in two ways. The first is from the
 * channel list's on-air programme, then playing it. The second is directly from a schedule id,
 * showing its latest comment and opening its column page. onAirNow() goes through the channel list
 * as the app does and waits until the detail shows the tapped programme's title. The expected URLs
 * are built from Constant's host, base address and app version, so they follow those fields.
 */
package com.dortazo.wxhf.live;

import backend.StubServer;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A programme's detail: opened from the channel list, played through the player, its column's page. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** The detail of the programme on air now on the first channel, opened from the channel list. */
    private static LiveDetailActivity onAirNow() throws Exception {
        // setup() takes the channel screen through its create, start and resume steps before the
        // channels are read.
        LivesActivity lives = Robolectric.buildActivity(LivesActivity.class).setup().get();
        LinearLayout channels = (LinearLayout) lives.findViewById(R.id.live_channel_layout);
        // Each of the three channels is a Gallery added once the schedule loads.
        await(() -> channels.getChildCount() == 3);
        Gallery first = (Gallery) channels.getChildAt(0);
        // The selected position is the programme on air now on the first channel.
        int now = first.getSelectedItemPosition();
        // The position is passed as both the position and the id of the click.
        first.performItemClick(first.getAdapter().getView(now, null, first), now, now);
        LiveDetailActivity detail = Screens.next(lives, LiveDetailActivity.class);
        // The expected title is read from the adapter's LiveModel, since it depends on the time
        // the test runs.
        String title = ((LiveModel) first.getAdapter().getItem(now)).getTitle();
        await(() -> title.equals(text(detail, R.id.live_detail_name)));
        return detail;
    }

    @Test
    public void showsTheProgrammeAndPlaysIt() throws Exception {
        LiveDetailActivity detail = onAirNow();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_playicon).getVisibility());

        // Tapping the picture starts a view intent for the stream instead of an in-app player.
        detail.findViewById(R.id.live_detail_img_layout).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The query string is cut off before comparing, so only the host and path are checked.
        assertEquals("http://" + Constant.SERVER_HOST + "/live/1_500k_.m3u8", play.getData().toString().replaceAll("\\?.*", ""));
    }

    @Test
    public void showsTheLatestCommentAndOpensTheColumnPage() throws Exception {
        Intent it = new Intent().putExtra("programScheduleId", LiveTestData.schedule("102", -1))
                .putExtra("programType", 0).putExtra("currTab", 0);
        LiveDetailActivity detail = Screens.open(LiveDetailActivity.class, it);
        await(() -> "早间新闻".equals(text(detail, R.id.live_detail_name)));
        assertEquals("07:00-09:00", text(detail, R.id.live_detail_time));
        // The comment panel is shown only when the programme has a comment, and it shows the
        // latest one's author.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_comm_panel).getVisibility());
        assertEquals("小张", text(detail, R.id.live_detail_comm_name));

        // The right button opens the column's introduction page.
        detail.findViewById(R.id.right_transparent_btn).performClick();
        LiveIntroductionActivity intro = Screens.next(detail, LiveIntroductionActivity.class);
        WebView web = (WebView) intro.findViewById(R.id.live_introd_webview);
        // The page is the column's detail at the base address with the app version appended as a
        // query parameter.
        assertEquals(Constant.IP + "column/detail/11.html?appVersion=" + Constant.appVersion, shadowOf(web).getLastLoadedUrl());
    }
}
