/*
 * Blank check passed straight to the mtop SDK's StringUtils.
 */
package unnamed;

import mtopsdk.common.util.StringUtils;

public class StringHelper {

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }
}
