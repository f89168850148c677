package com.gartebex.ics.expression;

/**
 * An enumeration of sort orders to be used when searching on field properties.
 *
 */
public enum PropertyOrderType {
    /**
     * The value string becomes the orderBy element's order attribute.
     */
    ASCEND("ascend"),
    DESCEND("descend");

    private String value;

    PropertyOrderType(final String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
