/*
 * Enum that names three environments: ONLINE, PREPARE and TEST.
 */
package mtopsdk.mtop.domain;

/**
 * Gateway environment.
 */
public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
