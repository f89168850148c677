package com.gartebex.ics.lov;

import java.util.Comparator;

/**
 * A Comparator implementation for LovEntry objects. Used to compare (and therefore sort)
 * entires by their sortOrder value.
 *
 */
public class LovEntryComparator implements Comparator<LovEntry> {

    @Override
    public int compare(LovEntry entry1, LovEntry entry2) {
        // Ascending sortOrder, and equal orders compare as 0. Collections.sort is stable, but
        // entries come from HashMap values in no defined order, so ties have no fixed order.
        return entry1.getSortOrder() - entry2.getSortOrder();
    }
}
