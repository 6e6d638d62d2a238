/*
 * Builds the schedule ids the live tests expect: the programme id, a hyphen, then the day
 * formatted as yyyyMMdd.
 */
package com.dortazo.wxhf.live;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The stand-in server's live data, as the tests name it (stubs/server/data/live). */
final class LiveTestData {
    private LiveTestData() {
    }

    /** A programme's schedule id on the day that is offset days from today. */
    static String schedule(String programId, int offset) {
        Calendar cal = Calendar.getInstance();
        // Offset -3 gives the date three days before today, so every id follows the clock the
        // tests run at.
        cal.add(Calendar.DATE, offset);
        return programId + "-" + new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }
}
