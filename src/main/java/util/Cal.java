package util;

import DataControl.CNewUserDefineCamera;

/** Geometry on positions in 1e-5 degrees; distances in metres, angles in degrees clockwise from north. */
public class Cal {
    private static final double EARTH_RADIUS = 6378137.0;

    public static long CalculateGeoDistance(long lon1, long lat1, long lon2, long lat2) {
        return CNewUserDefineCamera.CalculateGeoDistance(lon1, lat1, lon2, lat2);
    }

    public static double doubleCalculateGeoDistance(long lon1, long lat1, long lon2, long lat2) {
        return CNewUserDefineCamera.doubleCalculateGeoDistance(lon1, lat1, lon2, lat2);
    }

    /** Bearing from point 1 to point 2, 0..359. */
    public static int CalLineAngle(long lon1, long lat1, long lon2, long lat2) {
        double dy = (lat2 - lat1);
        // A degree of longitude shrinks by cos(latitude), so dx is scaled to match dy before
        // atan2.
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians(lat1 / 100000.0));
        // Passing (dx, dy) rather than (dy, dx) measures clockwise from north, so due east gives
        // 90.
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(dx, dy)));
        // Adding 360 moves negative angles into the 0..359 range, for example -90 becomes 270.
        return (angle + 360) % 360;
    }

    /** Offset {dx, dy} in 1e-5 degrees of a point a short step (10 units) ahead on bearing angle. */
    public static int[] CalVirtualDistance(int angle) {
        double rad = Math.toRadians(angle);
        // Bearings run from north, so sin gives x and cos gives y. Bearing 90 gives {10, 0}.
        return new int[] {(int) Math.round(10 * Math.sin(rad)), (int) Math.round(10 * Math.cos(rad))};
    }

    /** Latitude of the point distance metres from (lon, lat) on bearing angle. */
    public static long CalLat(long lon, long lat, int angle, int distance) {
        double dLat = distance * Math.cos(Math.toRadians(angle)) / EARTH_RADIUS;
        // This is a flat step, suited to short distances. Going 1000 m north adds about 898 units
        // of 1e-5 degrees.
        return lat + Math.round(Math.toDegrees(dLat) * 100000.0);
    }

    /** Longitude of the point distance metres from (lon, lat) on bearing angle. */
    public static long CalLong(long lon, long lat, int angle, int distance) {
        double dLon = distance * Math.sin(Math.toRadians(angle))
                / (EARTH_RADIUS * Math.cos(Math.toRadians(lat / 100000.0)));
        return lon + Math.round(Math.toDegrees(dLon) * 100000.0);
    }

    /** 0: under the limit (or no limit); 1: within 10 % below it; 2: over it. */
    public static int calSpeedAndLimit(long speedLimit, int speed) {
        // With a limit of 60, speeds below 54 give 0, 54 to 60 give 1, and 61 and up give 2.
        if (speedLimit <= 0 || speed < speedLimit * 0.9) {
            return 0;
        }
        return speed > speedLimit ? 2 : 1;
    }
}
