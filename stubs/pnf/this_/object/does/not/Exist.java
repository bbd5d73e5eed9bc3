/*
 * Stand-in for an outside trace hook that the code calls in three forms (probe/record, a/b,
 * isActive/mark). It probes nothing and records nothing.
 */
package pnf.this_.object.does.not;

public class Exist {

    public static boolean probe() {
        return false;
    }

    public static void record(int value) {
    }

    public static boolean a() {
        return false;
    }

    public static void b(int value) {
    }

    public static boolean isActive() {
        return false;
    }

    public static void mark(int value) {
    }
}
