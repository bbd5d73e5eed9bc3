package unnamed;

/**
 * The app's preference store, as ComponentBootstrap keeps it.
 */
public class PreferenceUtil {

    public static boolean getBoolean(String key, boolean defValue) {
        // Same store as ComponentBootstrap, so keys like isFirstStart are shared.
        return ComponentBootstrap.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        ComponentBootstrap.putBoolean(key, value);
    }
}
