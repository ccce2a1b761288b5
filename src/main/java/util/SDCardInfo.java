package util;

/** One storage volume: where it is mounted and whether it is. */
public class SDCardInfo {
    /**
     * Cannot change after construction. mountPoint is null for an external card that is not
     * mounted.
     */
    private final String mountPoint;
    private final boolean mounted;

    public SDCardInfo(String mountPoint, boolean mounted) {
        this.mountPoint = mountPoint;
        this.mounted = mounted;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public boolean isMounted() {
        return mounted;
    }
}
