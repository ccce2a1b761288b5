/*
 * Holds the decoded points of one latitude block. The constructor records the loader and block
 * index, then at once decrypts the stream and parses it into DSAPoint objects. DataLoader creates
 * one per block file, reads the points through getPoints, and empties them through clear when the
 * block leaves its window.
 */
package loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class DataBlock {

    private DataLoader loader;
    private long blockIndex;
    private List points;

    public DataBlock(DataLoader loader, InputStream blockin, long blockIndex) {
        this.loader = loader;
        this.points = new ArrayList();
        this.blockIndex = blockIndex;
        this.parsePoints(blockin);
    }

    private boolean parsePoints(InputStream blockin) {
        if (blockin == null) {
            return false;
        }

        DesStreamDecoder deDecoder = new DesStreamDecoder(this.loader);
        BufferedReader reader;
        try {
            // The key depends on the block index, so each block file has its own key; for example,
            // index 12 gives a string ending in "-12". initKey keeps only the first 8 bytes of it.
            String key = String.format("%s-%d", "DATA_KEY_PLACEHOLDER",
                    new Long(this.blockIndex));
            deDecoder.initKey(key);
            reader = deDecoder.decryptToReader(blockin);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            while (true) {
                String line;
                if ((line = reader.readLine()) == null || line.equals("end")) {
                    reader.close();
                    return true;
                }

                // Rows with fewer than 10 fields are skipped silently. In order, the fields are
                // latitude, longitude, angle, mode, voice and bNoUse, then the two record index
                // parts (field 7 is passed first), then the other latitude and longitude.
                String[] items = line.split(",");
                if (items.length >= 10) {
                    DSAPoint info = new DSAPoint();
                    info.bAngle = Short.parseShort(items[2]);
                    info.bMode = Short.parseShort(items[3]);
                    info.bNoUse = Short.parseShort(items[5]);
                    info.lLatitude = Long.parseLong(items[0]);
                    info.lLongitude = Long.parseLong(items[1]);
                    info.setVoice(Short.parseShort(items[4]));
                    info.another_lat = Long.parseLong(items[8]);
                    info.another_lng = Long.parseLong(items[9]);
                    info.setRecordIndex(Long.parseLong(items[7]), Short
                            .parseShort(items[6]));
                    // The fields at 10 and 11 are optional, and a row with exactly 11 fields keeps
                    // neither.
                    if (items.length >= 12) {
                        info.is_create_by_user = Short.parseShort(items[10]);
                        info.altitude = Long.parseLong(items[11]);
                    }
                    this.points.add(info);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void clear() {
        this.points.clear();
    }

    public final List getPoints() {
        // Returns the live list, so clear also empties what callers got.
        return this.points;
    }

    public final long getBlockIndex() {
        return this.blockIndex;
    }
}
