/*
 * Tests DateUtils.daysBetween, which counts calendar-day changes inside one year and returns 0
 * across a year end or when the dates are reversed.
 */
package com.valmelor.oversea.games.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void countsCalendarDaysWithinOneYear() {
        // 23:00 to 01:00 next day is only two hours apart, yet it counts as one day because
        // calendar dates are compared, not 24-hour periods.
        assertEquals(1, DateUtils.daysBetween(at(2026, Calendar.MARCH, 1, 23), at(2026, Calendar.MARCH, 2, 1)));
        assertEquals(0, DateUtils.daysBetween(at(2026, Calendar.MARCH, 2, 1), at(2026, Calendar.MARCH, 2, 23)));
        assertEquals(2, DateUtils.daysBetween(at(2026, Calendar.MARCH, 1, 12), at(2026, Calendar.MARCH, 3, 12)));
        // December 31 to January 1 changes the year, so the result is 0 rather than 1.
        assertEquals(0, DateUtils.daysBetween(at(2026, Calendar.DECEMBER, 31, 12), at(2027, Calendar.JANUARY, 1, 12)));
        // A later start than end gives 0, not a negative count.
        assertEquals(0, DateUtils.daysBetween(at(2026, Calendar.MARCH, 3, 12), at(2026, Calendar.MARCH, 1, 12)));
        // A start time of 0 lies in another year, so this also gives 0.
        assertEquals(0, DateUtils.daysBetween(0, at(2026, Calendar.MARCH, 1, 12)));
    }
}
