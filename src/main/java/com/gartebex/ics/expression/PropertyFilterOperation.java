package com.gartebex.ics.expression;

/**
 * An enumeration defining operations that can be performed on property filters.
 *
 */
public enum PropertyFilterOperation {
    /** Check whether a customer data item exists (value is not used). */
    EXISTS("exists"),

    /** Check whether a customer data item is equal to the provided value. */
    EQUALS("equals"),

    /** Check whether a customer data item is equal to the provided value (case insensitive). */
    EQUALS_IGNORE_CASE("equalsIgnoreCase"),

    /** Check whether a customer data item is greater than the provided value. */
    GREATER_THAN("greaterThan"),

    /** Check whether a customer data item is greater than or equal to the provided value. */
    GREATER_THAN_OR_EQUALS("greaterThanOrEqualTo"),

    /** Check whether a customer data item is less than the provided value. */
    LESS_THAN("lessThan"),

    /** Check whether a customer data item is less than or equal to the provided value. */
    LESS_THAN_OR_EQUALS("lessThanOrEqualTo"),

    /** Check whether a customer data item matches a regular expression specified in the value. */
    MATCHES("matches");

    /**
     * These strings are written as the operation element's text; changing one changes the XML
     * produced.
     */
    private String value;

    PropertyFilterOperation(final String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

}
