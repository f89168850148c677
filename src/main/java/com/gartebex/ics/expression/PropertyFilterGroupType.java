package com.gartebex.ics.expression;

/**
 * An enumeration defining the type of property filters which the result set
 * must match.
 * and describing how to parse the group
 *
 */
public enum PropertyFilterGroupType {
    /** All filters in the group must evaluate to true. */
    AND("and"),

    /** At least one filter in the group must evaluate to true. */
    OR("or"),

    /** The filter in the group must evaluate to false. */
    NOT("not");

    /**
     * These strings become XML element names for groups; changing one changes the XML produced.
     */
    private String value;

    PropertyFilterGroupType(final String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
