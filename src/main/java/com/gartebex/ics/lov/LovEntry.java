package com.gartebex.ics.lov;

/**
 * The LovEntry class represents an entry in the cache, which is made up of a value and display text. A LovEntry
 * can also have a single parent, which is specified by the parent group name and entry value (see {@link #getParentEntryValue()}
 * and  {@link #getParentGroupName()}).
 *
 */
public class LovEntry {

    /**
     * The unique cache value for the entry.
     */
    private String value;
    /**
     * The display text for the entry.
     */
    private String text;

    /**
     * Lower values sort first. See LovEntryComparator.
     */
    private int sortOrder;
    /**
     * The parent is referenced by group name and entry value, not by object, and is resolved
     * through the cache on demand. Both must be set for a parent to be found.
     */
    private String parentGroupName;
    private String parentEntryValue;
    /**
     * Set by LovGroup.addEntry and cleared by LovGroup.removeEntry. AbstractLovCache.addEntry uses
     * it to take the entry out of its previous group.
     */
    private String groupName;

    /**
     * Get the value for the entry.
     * @return the unique cache value
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value for the entry.
     * @param value the unique value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the display text for the entry.
     * @return the display text
     */
    public String getText() {
        return text;
    }

    /**
     * Set the display text for the entry.
     * @param text the text to display
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * These accessors are package-private, so only the lov package can change ordering, parent
     * links and group membership.
     */
    int getSortOrder() {
        return sortOrder;
    }

    void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    String getParentGroupName() {
        return parentGroupName;
    }

    void setParentGroupName(String parentGroupName) {
        this.parentGroupName = parentGroupName;
    }

    String getParentEntryValue() {
        return parentEntryValue;
    }

    void setParentEntryValue(String parentEntryValue) {
        this.parentEntryValue = parentEntryValue;
    }

    String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
