package entry.dsa2014.Content;

/** One row of the settings list: its title (a setting_id entry) and up to three value lines; "" hides a line. */
public class SettingItem {
    public String id = "";
    public String oneContent = "";
    public String twoContent = "";
    public String threeContent = "";

    public String getId() {
        return id;
    }

    public String getOneContent() {
        return oneContent;
    }

    @Override
    public String toString() {
        // Empty value lines keep their separating spaces. With only oneContent "x" set, the result
        // is "a: x  ".
        return id + ": " + oneContent + " " + twoContent + " " + threeContent;
    }
}
