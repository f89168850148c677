/*
 * Holds reference data as named groups in a map keyed by group name and answers lookups by group
 * and value, by parent link, by child link and by display text. addEntry keeps each entry in at
 * most one group by taking it out of its previous group first, and creates the target group on
 * first use. loadCache streams XML through a SAX reader whose handler calls back into addGroup on
 * this same cache, so loading adds or replaces groups but never clears the existing ones.
 */
package com.gartebex.ics.lov;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Abstract implementation of the {@link LovCache} interface that stores its data in a Map (of String to LovGroup).
 * It supports caches that are initialised from some arbitary input stream (see {@link #loadCache(InputStream)})
 *
 */
public class AbstractLovCache implements LovCache {

    private static final Logger LOG = Logger.getLogger(AbstractLovCache.class);

    /**
     * Keyed by LovGroup name; addGroup overwrites any group already stored under the same name,
     * dropping its entries.
     */
    public Map<String, LovGroup> groups = new HashMap<String, LovGroup>();

    @Override
    public void addEntry(String groupName, LovEntry entry) {
        // check if old group name changed
        if ((entry.getGroupName() != null) && ! entry.getGroupName().equals(groupName)) {
            // The entry's group name is set by LovGroup.addEntry, so a different name here means
            // the entry is moving; removing it first stops it sitting in two groups.
            LovGroup oldGroup = groups.get(entry.getGroupName());
            if (null != oldGroup) {
                oldGroup.removeEntry(entry);
            }
        }
        // Groups are created lazily, e.g. addEntry("colour", e) with no "colour" group yet creates
        // and registers one.
        LovGroup group = groups.get(groupName);
        if (group == null) {
            group = new LovGroup(groupName);
            addGroup(group);
        }
        group.addEntry(entry);
    }

    @Override
    public LovGroup getGroup(String groupName) {
        return groups.get(groupName);
    }

    @Override
    public void addGroup(LovGroup group) {
        groups.put(group.getName(), group);
    }

    @Override
    public List<LovEntry> getChildren(LovEntry entry) {
        List<LovEntry> children = new ArrayList<LovEntry>();
        // Scans every entry of every group, so cost grows with the total number of entries in the
        // cache.
        for (LovGroup group : groups.values()) {
            for (LovEntry childEntry : group.getUnsortedEntries()) {
                // A child names its parent by group name and value, e.g. an entry in group
                // "country" with value "UK" matches children whose parent group is "country" and
                // parent value is "UK".
                if ((childEntry.getParentGroupName() != null) && (childEntry.getParentEntryValue() != null) &&
                    (childEntry.getParentGroupName().equals(entry.getGroupName())) &&
                    (childEntry.getParentEntryValue().equals(entry.getValue()))) {
                    children.add(childEntry);
                }
            }
        }
        // Children from different groups are merged and ordered by sortOrder alone.
        Collections.sort(children, new LovEntryComparator());
        return children;
    }

    @Override
    public LovEntry getEntry(String groupName, String entryValue) {
        LovGroup group = groups.get(groupName);
        if (null == group) {
            LOG.debug("No group found for " + groupName);
            return null;
        }
        // Still null when the group exists but holds no entry with this value.
        return group.getEntry(entryValue);
    }

    @Override
    public LovEntry getParent(LovEntry entry) {
        // Both parent fields are needed; an entry with only one set has no parent.
        if (entry.getParentEntryValue() != null && entry.getParentGroupName() != null) {
            return getEntry(entry.getParentGroupName(), entry.getParentEntryValue());
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        groups.clear();
    }

    @Override
    public List<LovEntry> findEntries(String groupName, String text) {
        List<LovEntry> lovEntries = new ArrayList<LovEntry>();
        LovGroup group = groups.get(groupName);
        if (null != group) {
            // Unlike findEntry, a missing group yields an empty list rather than null.
            lovEntries = group.findEntries(text);
        } else {
            LOG.debug("No group found for " + groupName);
        }
        return lovEntries;
    }

    @Override
    public LovEntry findEntry(String groupName, String text) {
        LovGroup group = groups.get(groupName);
        if (null != group) {
            // Returns the first text match in sortOrder.
            return group.findEntry(text);
        } else {
            LOG.debug("No group found for " + groupName);
            return null;
        }
    }

    /**
     * Initialise the cache by loading XML data from the supplied input stream.
     * @param inputStream The InputStream containing the XML data.
     * @throws LovException if there is a problem (for example the stream does not contain valid XML)
     */
    public void loadCache(InputStream inputStream) throws LovException {
            try {
                LovUnmarshaller unmarshaller = new LovUnmarshaller(this);
                InputSource inputSource = new InputSource(inputStream);
                XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
                // do not resolve external entities
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Parameter entities are disabled as well as general ones, so no external entity
                // is fetched.
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // The handler adds each group as its lovitem element closes, so groups finished
                // before a parse failure remain in the cache.
                reader.setContentHandler(unmarshaller);
                reader.parse(inputSource);
            } catch (Exception e) {
               // Every failure, including a missing or non-numeric sortOrder, is wrapped in a
               // LovException.
               LOG.error("Error loading cache", e);
               throw new LovException("Error loading cache", e);
            }
    }


}
