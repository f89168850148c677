package com.gartebex.ics.lov;

import java.util.List;

/**
 * Interface for a cache of reference data (lov data), simlar to a key / value pair mapping. It organises data into groups of entries, each
 * group has a name and contains zero or more entries. Entries in a group must be unique by value. All entry operations work on the full set
 * of value (in other words caches are not hierarchial).
 *
 */
public interface LovCache  {

    /**
     * Returns null if either the group or the value is unknown.
     */
    LovEntry getEntry(String groupName, String entryValue);

    LovEntry getParent(LovEntry entry);

    List<LovEntry> getChildren(LovEntry entry);

    LovGroup getGroup(String groupName);

    void addEntry(String groupName, LovEntry entry);

    void addGroup(LovGroup group);

    void clear();

    /**
     * In AbstractLovCache, pageId is looked up as a group name, and text is matched exactly
     * against display text.
     */
    List<LovEntry> findEntries(String pageId, String text);

    LovEntry findEntry(String pageId, String text);


}
