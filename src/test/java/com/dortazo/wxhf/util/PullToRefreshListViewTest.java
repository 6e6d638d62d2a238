/*
 * Builds a PullToRefreshListView with no activity, counts onRefresh calls in a field, and drags it
 * with Screens.drag. A short pull must not refresh, a long one refreshes once, and further pulls
 * are ignored until onRefreshComplete.
 */
package com.dortazo.wxhf.util;

import static com.dortazo.wxhf.Screens.drag;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists' refresh: a pull down past the header asks for a refresh; a short pull does not. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private int refreshes;

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        list.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        // The view is never attached to a window, so it is measured and laid out by hand at
        // 480x800 to give it real bounds for the drags.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // A 30-pixel pull stays short of the header and asks for nothing.
        drag(list, 30);
        assertEquals(0, refreshes);
        drag(list, 600);
        assertEquals(1, refreshes);
        // While a refresh is running, another long pull does not call the listener again.
        drag(list, 600); // still refreshing: no second request
        assertEquals(1, refreshes);
        list.onRefreshComplete();
        // onRefreshComplete resets the state, so the same 600-pixel pull refreshes again.
        drag(list, 600);
        assertEquals(2, refreshes);
    }
}
