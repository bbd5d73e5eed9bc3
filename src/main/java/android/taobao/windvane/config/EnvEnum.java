package android.taobao.windvane.config;

/**
 * WindVane environment: picks the hosts its services call.
 */
public enum EnvEnum {
    /**
     * Its lower-case name keys the server property, as in newjob.windvane.online.
     */
    ONLINE,
    PRE,
    DAILY
}
