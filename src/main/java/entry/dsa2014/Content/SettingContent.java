package entry.dsa2014.Content;

import java.util.ArrayList;
import java.util.List;

/** The rows shown by the settings list. */
public class SettingContent {
    /**
     * One static list shared by the whole app. addItem only appends, so adding the same rows again
     * duplicates them.
     */
    public static final List<SettingItem> ITEMS = new ArrayList<>();

    public static void addItem(SettingItem item) {
        ITEMS.add(item);
    }
}
