package entry.dsa2014;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "entry.dsa2014";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Zenlane";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "V1.31.H30.P07.U2.CL";
}
