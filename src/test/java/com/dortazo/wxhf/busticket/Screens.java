package com.dortazo.wxhf.busticket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the bus-ticket screens as a user would; the stand-in server answers. */
final class Screens {
    private Screens() {
    }

    /** The bus-ticket home screen, user 10001 (stubs/server/data/busticket) logged in. */
    static BusTickets_Home_Activity start() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
        return Robolectric.buildActivity(BusTickets_Home_Activity.class).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Waits until the content area shows a screen of this type. */
    static <T extends Fragment> T screen(BusTickets_Home_Activity a, Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.bus_tickets_fragment_main)));
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.bus_tickets_fragment_main));
    }

    static void click(BusTickets_Home_Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(BusTickets_Home_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView list(BusTickets_Home_Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The text of a row's view, as the list's adapter draws it. */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The message of the alert that shows next; the alert is then closed with its positive button. */
    static String alert() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void swipe(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
    }
}
