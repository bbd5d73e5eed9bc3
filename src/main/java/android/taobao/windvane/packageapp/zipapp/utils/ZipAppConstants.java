package android.taobao.windvane.packageapp.zipapp.utils;

/**
 * Package-app states (status) and update types (updateType).
 */
public class ZipAppConstants {
    /**
     * Compared as plain ints, so the four values must stay distinct.
     */
    public static final int UNINSTALLED = 0;
    public static final int NEWEST = 1;
    public static final int FORCE_ONLINE = 2;
    public static final int FORCE_UPDATE = 3;
}
