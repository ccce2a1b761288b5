/*
 * Collects static helpers for the app: date formatting, appending log lines and writing files,
 * time-of-day checks, cleaning and hashing strings, plan expiry, an HTTP GET, and package and
 * process lookups. The helpers keep no state between calls. File and network failures are logged
 * through D_Log and turn into a quiet return or a null rather than an exception.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import entry.dsa2014.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ToolUtil {

    /**
     * A new SimpleDateFormat is made for each call because that class is not thread-safe; times
     * are formatted in the device's default time zone.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Appends one line to the file, making its folder; with stamp the line starts with the time. */
    public static void SaveLog(String path, String text, boolean stamp) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The file is opened in append mode, so each call adds one line ending in CRLF; a write
        // failure is only logged.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write((stamp ? timetoString(System.currentTimeMillis()) + " " : "") + text + "\r\n");
        } catch (IOException e) {
            D_Log.i("SaveLog " + path + ": " + e);
        }
    }

    /** Writes content to dir + name, making dir. */
    public static void WriteFile(String dir, String content, String name) {
        new File(dir).mkdirs();
        // The path is dir + name joined as plain text, so dir needs its trailing separator; an
        // existing file is overwritten.
        try (FileOutputStream out = new FileOutputStream(dir + name)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            D_Log.i("WriteFile " + dir + name + ": " + e);
        }
    }

    /** "yyyyMMdd,HHmmssSSS": the date and time halves each parse as an int. */
    public static String gpstimeString(long millis) {
        // Both halves fit in an int: the time half is at most 235959999.
        return format("yyyyMMdd,HHmmssSSS", millis);
    }

    public static String getFileName(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getDateENlog() {
        return timetoString(System.currentTimeMillis());
    }

    public static String timetoString(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String getHourTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /** "HH:mm" as the int HHmm. */
    public static int getTimeInt(String hhmm) {
        String[] parts = hhmm.split(":");
        // Example: "07:45" gives 7 * 100 + 45 = 745. Text without a colon, or with non-digits,
        // throws.
        return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
    }

    /** Whether the HHmm time lies in [startHour, endHour). */
    public static boolean judgeTime(int startHour, int endHour, int time) {
        // Minutes are dropped: 745 / 100 = 7, so judgeTime(7, 9, 745) is true. When startHour is
        // not below endHour, no time matches.
        int hour = time / 100;
        return hour >= startHour && hour < endHour;
    }

    /** Drops punctuation and other special characters, e.g. from a road name. */
    public static String StringFilter(String str) {
        // The character class lists ASCII and full-width punctuation. Letters, digits, inner
        // spaces, '-' and '_' are kept, and the ends are trimmed.
        return str.replaceAll("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]", "").trim();
    }

    public static String md5UpperCase(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte make a digest 32 characters long; an
                // exception yields "".
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Milliseconds left of a plan paid by the year: it runs one year from its activation time
     * ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"). -1 when it has run out, is unpaid or can't be read.
     */
    public static long getDayCount(String time, String fee) {
        if (time == null || fee == null || fee.trim().isEmpty()) {
            return -1;
        }
        // The full pattern is tried first because parse accepts a leading match, so the date-only
        // pattern would read a full timestamp and drop its time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                Calendar end = Calendar.getInstance();
                end.setTime(new SimpleDateFormat(pattern, Locale.US).parse(time.trim()));
                // The end is one calendar year after activation; a remaining time of exactly 0
                // also gives -1.
                end.add(Calendar.YEAR, 1);
                long left = end.getTimeInMillis() - System.currentTimeMillis();
                return left > 0 ? left : -1;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    public static boolean isNumeric(String str) {
        // Only ASCII digits match, at least one of them; a sign, a decimal point or the empty
        // string gives false.
        return str != null && str.matches("[0-9]+");
    }

    public static String[] splitstr(String str, String separator) {
        // Pattern.quote makes the separator literal, so "." or "|" split as plain text;
        // String.split drops trailing empty pieces.
        return str.split(Pattern.quote(separator));
    }

    /** The body of an HTTP GET, or null when it fails or the answer is not 200. */
    public static String getServerVersion(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds; a timeout is an IOException
            // and gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares, and
                // surrounding whitespace is trimmed.
                return out.toString("UTF-8").trim();
            }
        } catch (IOException e) {
            D_Log.i("getServerVersion " + url + ": " + e);
            return null;
        }
    }

    /** This app's installed version code and name. */
    public static UpdateInfo getVersionCode(Context context) {
        UpdateInfo info = new UpdateInfo();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setVersionCode(pi.versionCode);
            info.setVersionName(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.setVersionName("");
        }
        return info;
    }

    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean CheckAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the voice assistant is installed. */
    public static boolean AIOSExists(Context context) {
        // Checks the assistant's fixed package name through checkPackage.
        return checkPackage(context, "com.aispeech.aios");
    }
}
