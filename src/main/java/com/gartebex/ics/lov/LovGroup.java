package com.gartebex.ics.lov;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups instances of {@link LovEntry} objects together. A group has a name and contains zero or more entries, a LovEntry must be
 * unique by value. The group allows access to its contained entries as both a sorted list and an unsorted collection.
 *
 */
public class LovGroup {

  private String name;
  /**
   * Keyed by entry value. This is what makes entries unique by value within a group.
   */
  private Map<String, LovEntry> entries = new HashMap<String, LovEntry>();

  /**
   * Create an instance of the group with the supplied name.
   * @param name The group name. Must be unique in the cache the group is added to.
   */
  public LovGroup(String name) {
    // The name is also the key under which AbstractLovCache stores the group.
    this.name = name;
  }

  /**
   * Get the entries for the group. The elements in the returned list are sorted by their sortOrder field (see {@link LovEntry#getSortOrder()}).
   * @return the sorted list of entries
   */
  public List<LovEntry> getEntries() {
    // A new list is built and sorted on every call. Changing it does not affect the group.
    List<LovEntry> theEntries = new ArrayList<LovEntry>(entries.values());
    Collections.sort(theEntries, new LovEntryComparator());
    return theEntries;
  }

  /**
   * Return a Collection containing all entries in the group. The elements in the
   * return list are the not sorted.
   * @return the unsorted collection if entries.
   */
  public Collection<LovEntry> getUnsortedEntries() {
      // This is the map's live values view, not a copy. It reflects later additions and removals.
      return entries.values();
  }
  /**
   * Get the entry with the supplied cache  value, or null if no entry
   * with that value in the group.
   * @param value the value to search for.
   * @return the LovEntry if found or null if not.
   */
  public LovEntry getEntry(String value) {
    return entries.get(value);
  }

  /**
   * Get the group name.
   * @return the group name,
   */
  public String getName() {
    return name;
  }

  /**
   * Add an entry into the group. If the entry is already part of the group then it will be replaced.
   * @param entry the Entry to add to the group.
   */
  void addEntry(LovEntry entry) {
    // Records membership on the entry before storing it. An entry with the same value replaces the
    // earlier one, which keeps its old group name.
    entry.setGroupName(getName());
    entries.put(entry.getValue(), entry);
  }

  /**
   * Remove an entry, if contained within the group, from the group.
   * @param entry the entry to remove.
   */
  void removeEntry(LovEntry entry) {
    // Removes by value and clears the entry's group name even if it was not in this group.
    entries.remove(entry.getValue());
    entry.setGroupName(null);
  }

  /**
   * Determine if the group contains the supplied entry value.
   * @param key the value to check for.
   * @return true if the group contains the value, false otherwise.
   */
  public boolean containsKey(String key) {
      return entries.containsKey(key);
  }

    /**
     * Return a list of entries from the group whose display text equals the supplied text. The returned
     * list can be empty if no entries match.
     * @param text the display text to search for.
     * @return a list of matching entries
     */
  public List<LovEntry> findEntries(String text) {
        List<LovEntry> lovEntries = new ArrayList<LovEntry>();
        for (LovEntry lovEntry : entries.values()) {
             // Exact, case-sensitive match on display text. The result is in no particular order.
             if (lovEntry.getText().equals(text)) {
                  lovEntries.add(lovEntry);
             }
        }
        return lovEntries;
    }

    /**
     * Get the first entry (in sort order) from the group whose display text equals the supplied text. If none return null.
     * @param text the text to search for.
     * @return the first matching entry or null if no match
     */
    public LovEntry findEntry(String text) {
        // Sorts the whole group on each call, so "first" means lowest sortOrder. Among equal
        // sortOrders the pick is not fixed.
        List<LovEntry> entries = getEntries();
        for (LovEntry lovEntry : entries) {
            if (lovEntry.getText().equals(text)) {
                return lovEntry;
            }
        }
        return null;
    }

}
