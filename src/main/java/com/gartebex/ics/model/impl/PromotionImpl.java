/*
 * Holds a promotion's product, subscription count, revenue, rule names, pricing overrides and
 * groups, and serializes them to a promotion element. buildElement requires both the inherited id
 * and a product id. It always writes id, productId and subscriptionCount, adds each optional value
 * only when it is non-null, then appends one element per pricing override and finally the
 * properties. The groups list is held and exposed but is not written by buildElement.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.PricingOverrides;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionImpl extends EntityImplBase implements Promotion {

    private static final long serialVersionUID = 1924620670984754559L;

    private Id productId;
    /**
     * As an int it defaults to 0 and is always written, so an unset count serializes as "0".
     */
    private int subscriptionCount;
    private String revenueCurrency;
    private BigDecimal revenueAmount;
    private String identityRuleName;
    private String contextRuleName;
    private String expirationRuleName;

    /**
     * The setters replace these references. A null pricingOverrides list makes the loop in
     * buildElement throw NullPointerException.
     */
    private List<PricingOverrides> pricingOverrides = new ArrayList<PricingOverrides>();
    private List<Id> groups = new ArrayList<Id>();

    @Override
    public Id getProductId() {
        return productId;
    }

    @Override
    public void setProductId(Id productId) {
        this.productId = productId;
    }

    @Override
    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    @Override
    public void setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    @Override
    public String getRevenueCurrency() {
        return revenueCurrency;
    }

    @Override
    public void setRevenueCurrency(String revenueCurrency) {
        this.revenueCurrency = revenueCurrency;
    }

    @Override
    public BigDecimal getRevenueAmount() {
        return revenueAmount;
    }

    @Override
    public void setRevenueAmount(BigDecimal revenueAmount) {
        this.revenueAmount = revenueAmount;
    }

    @Override
    public String getIdentityRuleName() {
        return identityRuleName;
    }

    @Override
    public void setIdentityRuleName(String identityRuleName) {
        this.identityRuleName = identityRuleName;
    }

    @Override
    public String getContextRuleName() {
        return contextRuleName;
    }

    @Override
    public void setContextRuleName(String contextRuleName) {
        this.contextRuleName = contextRuleName;
    }

    @Override
    public String getExpirationRuleName() {
        return expirationRuleName;
    }

    @Override
    public void setExpirationRuleName(String expirationRuleName) {
        this.expirationRuleName = expirationRuleName;
    }

    @Override
    public List<PricingOverrides> getPricingOverrides() {
        return pricingOverrides;
    }

    @Override
    public void setPricingOverrides(List<PricingOverrides> pricingOverrides) {
        this.pricingOverrides = pricingOverrides;
    }

    @Override
    public List<Id> getGroups() {
        return groups;
    }

    @Override
    public void setGroups(List<Id> groups) {
        this.groups = groups;
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        // Only null is checked here, so an id or product id with a blank value still passes.
        if (id != null && productId != null) {

            Element element = new Element("promotion");

            element.addChildElement(new Element("id", id.getValue()));
            element.addChildElement(new Element("productId", productId
                    .getValue()));
            // Concatenating with "" gives the decimal text, for example 3 becomes "3".
            element.addChildElement(new Element("subscriptionCount", ""
                    + subscriptionCount));

            if (revenueCurrency != null) {
                element.addChildElement(new Element("revenueCurrency",
                        revenueCurrency));
            }
            if (revenueAmount != null) {
                // BigDecimal.toString can use exponent notation; for example, new
                // BigDecimal("1E+3") is written as "1E+3", not "1000".
                element.addChildElement(new Element("revenueAmount",
                        revenueAmount.toString()));
            }
            if (identityRuleName != null) {
                element.addChildElement(new Element("identityRuleName",
                        identityRuleName));
            }
            if (contextRuleName != null) {
                element.addChildElement(new Element("contextRuleName",
                        contextRuleName));
            }
            if (expirationRuleName != null) {
                element.addChildElement(new Element("expirationRuleName",
                        expirationRuleName));
            }

            // Overrides are written in list order, after the rule names and before the properties.
            // Each one uses the no-argument buildElement, so excludedProperties is not passed on.
            for (PricingOverrides pricingOverride : pricingOverrides) {
                element.addChildElement(pricingOverride.buildElement());
            }

            addPropertiesElement(element, excludedProperties);

            return element;

        } else {
            throw new BuildElementException(
                    "Promotion must contain an ID and a product ID");
        }
    }

}
