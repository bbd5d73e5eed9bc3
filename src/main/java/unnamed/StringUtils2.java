package unnamed;

import mtopsdk.common.util.StringUtils;

public class StringUtils2 {

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }
}
