package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalTest {
    // 0.01 degree of latitude, at 39.9 N, 116.4 E.
    private static final long LON = 11640000, LAT = 3990000;

    @Test
    public void distanceBearingAndDestinationAgree() {
        // The long version gives whole metres: 1113 for 1113.19.
        assertEquals(1113, Cal.CalculateGeoDistance(LON, LAT, LON, LAT + 1000));
        assertEquals(1113.19, Cal.doubleCalculateGeoDistance(LON, LAT, LON, LAT + 1000), 0.01);
        // Bearings run clockwise from north: 0 north, 90 east, 180 south, 270 west.
        assertEquals(0, Cal.CalLineAngle(LON, LAT, LON, LAT + 1000));
        assertEquals(90, Cal.CalLineAngle(LON, LAT, LON + 1000, LAT));
        assertEquals(180, Cal.CalLineAngle(LON, LAT, LON, LAT - 1000));
        assertEquals(270, Cal.CalLineAngle(LON, LAT, LON - 1000, LAT));
        // 500 m on a bearing of 60 degrees, and back again on -120 (wAngle - 180).
        long lat = Cal.CalLat(LON, LAT, 60, 500), lon = Cal.CalLong(LON, LAT, 60, 500);
        // The tolerance is 2 m on the distance and 1 degree on the bearing.
        assertEquals(500, Cal.CalculateGeoDistance(LON, LAT, lon, lat), 2);
        assertEquals(60, Cal.CalLineAngle(LON, LAT, lon, lat), 1);
        // A tolerance of 1 unit is 0.00001°, about 1.1 m of latitude.
        assertEquals(LAT, Cal.CalLat(lon, lat, -120, 500), 1);
        assertEquals(LON, Cal.CalLong(lon, lat, -120, 500), 1);
    }

    @Test
    public void speedAgainstLimit() {
        // Against a limit of 60: 50 gives 0, 55 and 60 give 1, and 61 gives 2.
        assertEquals(0, Cal.calSpeedAndLimit(60, 50));
        assertEquals(1, Cal.calSpeedAndLimit(60, 55));
        assertEquals(1, Cal.calSpeedAndLimit(60, 60));
        assertEquals(2, Cal.calSpeedAndLimit(60, 61));
        // Safety points carry no real limit (500), and no limit at all means nothing to compare.
        assertEquals(0, Cal.calSpeedAndLimit(500, 120));
        assertEquals(0, Cal.calSpeedAndLimit(0, 120));
    }
}
