package mtopsdk.common.util;

/**
 * String checks of the mtop SDK; the wswitch helpers hand on to these.
 */
public class StringUtils {

    /** null, empty or only whitespace */
    public static boolean isBlank(String str) {
        // trim() drops every character up to U+0020, so a string of tabs or newlines counts as
        // blank.
        return str == null || str.trim().length() == 0;
    }
}
