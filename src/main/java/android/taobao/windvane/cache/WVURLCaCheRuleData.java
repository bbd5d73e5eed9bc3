package android.taobao.windvane.cache;

import java.util.regex.Pattern;

/**
 * One URL-cache rule; ruleType 0 matches by regular expression, 1 by prefix.
 */
public class WVURLCaCheRuleData {
    public int ruleType;
    public Pattern pattern;
    public String resourceType;
    public String resourceVersion;
    public int isForPage;
}
