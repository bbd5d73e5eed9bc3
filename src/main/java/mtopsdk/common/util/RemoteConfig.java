package mtopsdk.common.util;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mtop SDK's switches as the config center last gave them, per config group.
 */
public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private final Map<String, Map<String, String>> switches = new ConcurrentHashMap<String, Map<String, String>>();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void updateSwitches(String groupName, Map<String, String> values) {
        // The wrapper is a view, not a copy, so callers must not change values afterwards. A null
        // groupName or values throws NullPointerException.
        switches.put(groupName, Collections.unmodifiableMap(values));
    }

    /** The group's switches; empty when none came. */
    public Map<String, String> getSwitches(String groupName) {
        // A null groupName throws NullPointerException here too.
        Map<String, String> values = switches.get(groupName);
        return values == null ? Collections.<String, String>emptyMap() : values;
    }
}
