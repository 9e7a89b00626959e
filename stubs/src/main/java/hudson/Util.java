/*
 * Stand-in for Jenkins core (a host program, not rebuilt here).
 */
package hudson;

public final class Util {

    private Util() {
    }

    public static String fixNull(String text) {
        return text == null ? "" : text;
    }
}
