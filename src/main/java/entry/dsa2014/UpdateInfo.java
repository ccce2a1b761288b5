/*
 * Holds version fields that are filled through setters; strings that are never set stay null and
 * the code stays 0.
 */
package entry.dsa2014;

/** An app version: the installed one, or the one the update server offers. */
public class UpdateInfo {
    private String versionName;
    /**
     * Stays 0 until set, as ToolUtil.getVersionCode leaves it when the package lookup fails.
     */
    private int versionCode;
    private String description;
    private String size;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, and the description comes last although it is
        // declared before size.
        return "UpdateInfo{" + versionName + ", " + versionCode + ", " + size + ", " + description + "}";
    }
}
