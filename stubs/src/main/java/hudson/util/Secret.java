/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a secret value; this stand-in keeps it in memory as given.
 */
package hudson.util;

public final class Secret {

    private final String value;

    private Secret(String value) {
        this.value = value;
    }

    public static Secret fromString(String value) {
        return new Secret(value);
    }

    public String getPlainText() {
        return value;
    }
}
