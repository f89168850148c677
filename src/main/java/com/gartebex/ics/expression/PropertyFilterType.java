package com.gartebex.ics.expression;

/**
 * An enumeration defining how the filter value of a property filter
 * should be interpreted.
 *
 */
public enum PropertyFilterType {
    /** Filter value is a regex expression. */
    REGEX("regularexpression"),

    /** Filter value is a date. */
    DATE("date"),

    /** Filter value is a time. */
    TIME("time");

    /**
     * Written as the filterType element's text when a filter has a type.
     */
    private String value;

    PropertyFilterType(final String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
