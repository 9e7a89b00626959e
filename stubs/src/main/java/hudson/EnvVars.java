/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a build's environment variables.
 */
package hudson;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvVars extends TreeMap<String, String> {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_.]*)\\}|\\$([A-Za-z_][A-Za-z0-9_]*)");

    /**
     * Replaces each ${NAME} and $NAME with its value; unknown variables stay as written.
     */
    public String expand(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer expanded = new StringBuffer();
        while (matcher.find()) {
            String value = get(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(expanded);
        return expanded.toString();
    }
}
