package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

public class MapUtils {
    /**
     * The sentence spoken for the traffic items of msg, a JSON array of strings each like
     * "<type digit>...-<text>E:<lon>,N:<lat>": the texts, joined.
     */
    public static String parseTrace(String msg) {
        StringBuilder sb = new StringBuilder();
        for (String item : new Gson().fromJson(msg, String[].class)) {
            // Without a "-", indexOf returns -1 and the whole item is kept.
            String text = item.substring(item.indexOf("-") + 1);
            int pos = text.indexOf("E:");
            // Trailing ASCII or full-width commas and whitespace before "E:" are dropped.
            // "1-拥堵，E:1,N:2" gives "拥堵".
            text = (pos >= 0 ? text.substring(0, pos) : text).replaceAll("[,，\\s]+$", "");
            if (!text.isEmpty()) {
                // Items are joined with a full-width comma, with none before the first. Empty
                // texts are skipped.
                sb.append(sb.length() > 0 ? "，" : "").append(text);
            }
        }
        return sb.toString();
    }

    /** Hands a destination point {lon, lat[, name]} in degrees to the navigation app. */
    public static void sendPointToMap(Context context, String[] point) {
        String lat = point[1].trim(), lon = point[0].trim();
        String name = point.length > 2 ? "(" + point[2].trim() + ")" : "";
        // geo URIs put latitude first, so the {lon, lat} order of point is swapped here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            D_Log.i("no navigation app for " + intent.getData());
        }
    }
}
