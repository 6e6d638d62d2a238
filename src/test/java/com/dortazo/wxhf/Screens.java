/*
 * Static helpers shared by the screen tests. They open activities through Robolectric's
 * controller, follow the intents one screen starts, read TextViews, draw list rows, and send
 * synthetic taps and drags. await is what handles timing: it alternates looper time with real
 * sleeps, so work posted to the main thread and work on background threads can both finish before
 * a condition is checked.
 */
package com.dortazo.wxhf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user would, for every area's tests. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper and waits (10 s at most) until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms each: the looper clock advances by 10 s in total. The real 50 ms
        // sleep in each round gives background threads wall time to post their results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after an idle, so even one that already holds costs a
            // 50 ms idle.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // fail throws AssertionError, so the calling test stops here.
        fail("timed out");
    }

    public static <T extends Activity> T open(Class<T> type) {
        // setup runs create, start, postCreate, resume and visible, just as the intent variant
        // below does.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen that the intent opens, set up as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen of that type that the activity started (others are skipped), opened. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            // Each call consumes one started intent, so the intents skipped here are also gone for
            // any later call to next.
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                fail("expected " + type.getSimpleName());
            }
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return open(type, intent);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A list row as the list's adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void pick(ListView list, int position) {
        // The position is also passed as the row id, so listeners that read the id get the
        // position.
        list.performItemClick(row(list, position), position, position);
    }

    /** A tap on the view, dx pixels right of its centre. */
    public static void tap(View view, float dx) {
        // The tap point is the view's centre shifted by dx. For a view 200 px wide, dx 30 gives x
        // = 130.
        float x = view.getWidth() / 2f + dx, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press delay, so the view
        // handles the pair as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work that the view posted on the up event before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn down the view by distance pixels from near its top, as a list is pulled to refresh. */
    public static void drag(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        // The finger moves at x 50 to y 10, then 40, then 10 + distance. With a distance of 300 it
        // ends at y 310. The looper is not idled here, so callers use await afterwards.
        float[] ys = {10, 40, 10 + distance};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }

    /** The message of the alert (not a progress dialog) that shows next; it is then closed with its positive button (its negative one where it has only that). */
    public static String alert() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null" instead of throwing.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        (ok.getVisibility() == View.VISIBLE ? ok : dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
