package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a group of property filters to be used in an expression.
 *
 */
public class PropertyFilterGroup implements PropertyExpressionItem, Serializable {

    private static final long serialVersionUID = 7508776919911694919L;

    /** Type of filter group. */
    private PropertyFilterGroupType type = null;

    /** Group filter items contained in this group. */
    private List<PropertyExpressionItem> items = new ArrayList<PropertyExpressionItem>();

    /**
     * This constructor is private in order to force the use of the public
     * constructor in order to set the type of the group.
     */
    private PropertyFilterGroup() {
        // Leaves type null. Adding an item or building would then throw NullPointerException.
        super();
    }

    /**
     * Create a new PropertyFilterGroup.
     * @param type
     * @see PropertyFilterGroupType
     */
    public PropertyFilterGroup(final PropertyFilterGroupType type) {
        // A null type is accepted here but makes the add methods and buildElement throw
        // NullPointerException.
        this.type = type;
    }

    public PropertyFilterGroupType getType() {
        return this.type;
    }

    public void setType(final PropertyFilterGroupType type) {
        this.type = type;
    }

    public List<PropertyExpressionItem> getItems() {
        return this.items;
    }

    /**
     * Add a property filter to this filter group.
     * @param propertyFilter
     * @see PropertyFilter
     */
    public void addPropertyFilter(final PropertyFilter propertyFilter)
        throws PropertyExpressionException {
        // A NOT group holds exactly one item. The second add is refused, whether a filter or a
        // group.
        if (this.type.equals(PropertyFilterGroupType.NOT)
                && this.items.size() > 0) {
            throw new PropertyExpressionException("NOT filter group already contains an item.");
        }
        this.items.add(propertyFilter);
    }

    /**
     * Add a property filter group to this filter group.
     * @param propertyFilterGroup
     * @see PropertyFilterGroup
     */
    public void addPropertyFilterGroup(final PropertyFilterGroup propertyFilterGroup)
        throws PropertyExpressionException {
        if (this.type.equals(PropertyFilterGroupType.NOT)
                && this.items.size() > 0) {
            throw new PropertyExpressionException("NOT filter group already contains an item.");
        }
        this.items.add(propertyFilterGroup);
    }

    /**
     * Build XML for this group.
     */
    public Element buildElement() throws BuildElementException {
        // Only the top-level group is checked here; nested empty groups produce an empty element
        // instead of an exception.
        if (this.items.isEmpty()) {
            throw new BuildElementException("Filter group is empty");
        }
        // Unnamed until addFilterGroup sets the name from the group type, for example "and".
        final Element element = new Element();
        this.addFilterGroup(element, this);
        return element;
    }

    /**
     * Helper method for building XML for child groups (starts recursion for all children).
     * @param groupElement the current 'parent' element in the recursion
     * @param filterGroup the current 'parent' object in the recursion
     * @throws BuildElementException
     */
    private void addFilterGroup(final Element groupElement, final PropertyFilterGroup filterGroup)
        throws BuildElementException {
        // The element name is the group type's value, for example AND gives
        // <and><propertyFilter>…</propertyFilter></and>.
        groupElement.setName(filterGroup.getType().value());
        for (int i = 0; i < filterGroup.getItems().size(); i++) {
            final PropertyExpressionItem groupItem = filterGroup.getItems().get(i);
            // Child groups recurse through addFilterGroup rather than buildElement, so their
            // emptiness is never checked.
            if (groupItem instanceof PropertyFilterGroup) {
                final Element childGroup = new Element();
                groupElement.addChildElement(childGroup);
                this.addFilterGroup(childGroup, (PropertyFilterGroup) groupItem);
            } else if (groupItem instanceof PropertyFilter) {
                // Items that are neither a filter nor a group, such as one added through getItems,
                // are skipped silently.
                groupElement.addChildElement(groupItem.buildElement());
            }
        }
    }
}
