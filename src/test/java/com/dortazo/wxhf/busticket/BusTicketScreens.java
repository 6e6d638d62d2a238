package com.dortazo.wxhf.busticket;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the bus-ticket screens as a user would (with com.dortazo.wxhf.Screens); the stand-in server answers. */
final class BusTicketScreens {
    private BusTicketScreens() {
    }

    /** The screen that start() opened last, to rebuild it as the system does. */
    static ActivityController<BusTickets_Home_Activity> started;

    /** The bus-ticket home screen, user 10001 (stubs/server/data/busticket) logged in. */
    static BusTickets_Home_Activity start() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
        started = Robolectric.buildActivity(BusTickets_Home_Activity.class).setup();
        return started.get();
    }

    /** Waits until the content area shows a screen of this type. */
    static <T extends Fragment> T screen(BusTickets_Home_Activity a, Class<T> type) throws InterruptedException {
        Screens.await(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.bus_tickets_fragment_main)));
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.bus_tickets_fragment_main));
    }

    static void click(BusTickets_Home_Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static ListView list(BusTickets_Home_Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The text of a row's view, as the list's adapter draws it. */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return Screens.text(row, id);
    }

    static void swipe(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
    }
}
