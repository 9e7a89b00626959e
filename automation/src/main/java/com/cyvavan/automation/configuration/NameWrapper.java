package com.cyvavan.automation.configuration;

import org.apache.commons.lang.StringUtils;

/**
 * Nested element that carries a single name, such as {@code <dataSet name="..."/>}.
 */
public class NameWrapper {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when no name was given.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(name);
    }
}
