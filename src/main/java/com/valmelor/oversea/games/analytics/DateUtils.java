/*
 * Computes the calendar-day gap between two epoch-millisecond times in the device's default time
 * zone, because Calendar.getInstance uses that zone.
 */
package com.valmelor.oversea.games.analytics;

import java.util.Calendar;
import java.util.Date;

final class DateUtils {

    /** Calendar-day difference within the same year; 0 for invalid, reversed or cross-year ranges. */
    static int daysBetween(long startAt, long endAt) {
        if (startAt <= 0) {
            return 0;
        }
        if (endAt < startAt) {
            return 0;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date(startAt));
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date(endAt));
        if (endCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
            return 0;
        }
        // Subtracts day-of-year values, not elapsed time: 23:59 on one day to 00:01 on the next
        // gives 1, though only two minutes passed.
        return (endCal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR));
    }
}
