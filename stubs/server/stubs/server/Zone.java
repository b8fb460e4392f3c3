/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A service zone: a circle with a minimum wait, daily fully booked windows (local time) and any
 * fully booked intervals added while running.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class Zone {

    public final String id;
    public final double latitude;
    public final double longitude;
    public final double radiusKm;
    /** Shortest wait the zone quotes, in minutes. */
    public final int minimumWait;
    /** Daily windows {startMinuteOfDay, endMinuteOfDay}, local time, end exclusive. */
    final int[][] dailyFullyBooked;
    /** Extra intervals {startMillis, endMillis}, end exclusive. */
    final List<long[]> fullyBooked = new ArrayList<>();

    Zone(String id, double latitude, double longitude, double radiusKm, int minimumWait,
         int[][] dailyFullyBooked) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusKm = radiusKm;
        this.minimumWait = minimumWait;
        this.dailyFullyBooked = dailyFullyBooked;
    }

    public boolean contains(double lat, double lng) {
        return Tables.distanceKm(latitude, longitude, lat, lng) <= radiusKm;
    }

    /**
     * The fully booked intervals that end after {@code now}: the daily windows from yesterday to
     * three days ahead, and the extra intervals, ordered by start.
     */
    public synchronized List<long[]> fullyBookedIntervals(long now) {
        List<long[]> result = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (int d = 0; d < 5; d++) {
            for (int[] window : dailyFullyBooked) {
                Calendar start = (Calendar) day.clone();
                start.add(Calendar.MINUTE, window[0]);
                Calendar end = (Calendar) day.clone();
                end.add(Calendar.MINUTE, window[1]);
                if (end.getTimeInMillis() > now) {
                    result.add(new long[] {start.getTimeInMillis(), end.getTimeInMillis()});
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (long[] interval : fullyBooked) {
            if (interval[1] > now) {
                result.add(interval.clone());
            }
        }
        result.sort((a, b) -> Long.compare(a[0], b[0]));
        return result;
    }

    /** The first time at or after {@code time} that lies in no fully booked interval ({@code time} when free). */
    public long nearestBookableTime(long time, long now) {
        long t = time;
        boolean moved = true;
        while (moved) {
            moved = false;
            for (long[] interval : fullyBookedIntervals(now)) {
                if (interval[0] <= t && t < interval[1]) {
                    t = interval[1];
                    moved = true;
                }
            }
        }
        return t;
    }

    synchronized void addFullyBooked(long startMillis, long endMillis) {
        fullyBooked.add(new long[] {startMillis, endMillis});
    }
}
