package uk.co.beldanor.lib.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the zone-info reply says about a pickup point: the wait for a taxi in minutes and the
 * fully booked time intervals.
 * <p>
 * The fully booked intervals come from the server as "startMillis-endMillis,startMillis-endMillis"
 * (epoch milliseconds). An interval holds its start and not its end: a booking at its end is
 * accepted again. Intervals that overlap or touch are joined, so the end of an interval is always a
 * bookable time.
 */
public class ZoneInfo {

    /**
     * The wait for a taxi in minutes; -1 while the zone gave no wait time.
     */
    public int waitTime = -1;

    /**
     * Fully booked intervals as {start, end} in milliseconds, sorted by start and not overlapping.
     */
    private final List<long[]> mFBIntervals = new ArrayList<>();

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Reads the fully booked intervals of the reply. null or "" means none; an entry that is not two
     * numbers joined by "-" is skipped.
     */
    public void setFBIntervals(String fullyBookedTimes) {
        mFBIntervals.clear();
        if (fullyBookedTimes == null || fullyBookedTimes.trim().isEmpty()) {
            return;
        }
        List<long[]> intervals = new ArrayList<>();
        for (String interval : fullyBookedTimes.split(",")) {
            String[] times = interval.trim().split("-");
            if (times.length != 2) {
                continue;
            }
            try {
                long start = Long.parseLong(times[0].trim());
                long end = Long.parseLong(times[1].trim());
                if (start < end) {
                    intervals.add(new long[]{start, end});
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(intervals, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        for (long[] interval : intervals) {
            long[] last = mFBIntervals.isEmpty() ? null : mFBIntervals.get(mFBIntervals.size() - 1);
            if (last != null && interval[0] <= last[1]) {
                last[1] = Math.max(last[1], interval[1]);
            } else {
                mFBIntervals.add(interval);
            }
        }
    }

    /**
     * True when a booking for timeMillis falls in a fully booked interval.
     */
    public boolean isInFlullyBookedZone(long timeMillis) {
        return findInterval(timeMillis) != null;
    }

    /**
     * The nearest time from timeMillis on that can be booked: the end of the fully booked interval
     * that holds timeMillis, or timeMillis itself when it is not fully booked.
     */
    public long getNearestAvailableBookTime(long timeMillis) {
        long[] interval = findInterval(timeMillis);
        return interval == null ? timeMillis : interval[1];
    }

    /**
     * Milliseconds from timeMillis to the nearest bookable time; 0 when timeMillis is not fully
     * booked. For example 20:44:30 in an interval ending at 21:00 gives 930000 (15.5 minutes).
     */
    public long getNearestFBBTimeInterval(long timeMillis) {
        return getNearestAvailableBookTime(timeMillis) - timeMillis;
    }

    private long[] findInterval(long timeMillis) {
        for (long[] interval : mFBIntervals) {
            if (timeMillis >= interval[0] && timeMillis < interval[1]) {
                return interval;
            }
        }
        return null;
    }
}
