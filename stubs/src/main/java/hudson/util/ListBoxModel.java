/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): the options of a select box in a form.
 */
package hudson.util;

import java.util.ArrayList;

public class ListBoxModel extends ArrayList<ListBoxModel.Option> {

    public ListBoxModel add(String name, String value) {
        add(new Option(name, value));
        return this;
    }

    public static final class Option {
        /**
         * The label shown.
         */
        public final String name;
        /**
         * The value submitted.
         */
        public final String value;

        public Option(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
