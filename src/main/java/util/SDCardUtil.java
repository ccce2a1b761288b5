package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SDCardUtil {
    /**
     * "internal": the primary external storage; "external": a removable card, mounted when the
     * system lists a second app storage directory.
     */
    public static Map<String, SDCardInfo> getSDCardInfo(Context context) {
        Map<String, SDCardInfo> map = new HashMap<>();
        map.put("internal", new SDCardInfo(Environment.getExternalStorageDirectory().getPath(),
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())));
        File[] dirs = context.getExternalFilesDirs(null);
        String path = null;
        // Entry 0 is the primary storage. Entry 1 is null when that volume is not available.
        if (dirs.length > 1 && dirs[1] != null) {
            path = dirs[1].getPath();
            int android = path.indexOf("/Android/");
            // Cutting at "/Android/" turns the app's own folder into the volume root, e.g.
            // "/storage/X/Android/data/..." becomes "/storage/X".
            path = android > 0 ? path.substring(0, android) : path;
        }
        map.put("external", new SDCardInfo(path, path != null));
        return map;
    }
}
