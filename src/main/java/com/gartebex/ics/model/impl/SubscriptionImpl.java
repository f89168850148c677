/*
 * Mutable subscription model on top of EntityImplBase, holding product and identity ids, a
 * currency, pre- and post-tax totals, option numbers and costs grouped under string keys. Getters
 * return the held collections themselves, so a caller that modifies them changes this object's
 * state. Setters replace the references outright, and null is accepted.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Cost;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionImpl extends EntityImplBase implements Subscription {

	private static final long serialVersionUID = 5847017917609332593L;

	private Id productId;
	private Id identityId;
	private String currency;
	private BigDecimal preTaxTotal;
	private BigDecimal postTaxTotal;
	/**
	 * Starts as an empty list so a fresh object reports no options rather than null; setOptions
	 * can still replace it with null.
	 */
	private List<Integer> options = new ArrayList<Integer>();
	/**
	 * Starts empty; each string key maps to its own list of costs, filled in by whoever calls
	 * setCosts or modifies the returned map.
	 */
	private Map<String, List<Cost>> costs = new HashMap<String, List<Cost>>();

	public Id getProductId() {
		return productId;
	}

	public void setProductId(Id productId) {
		this.productId = productId;
	}

	public Id getIdentityId() {
		return identityId;
	}

	public void setIdentityId(Id identityId) {
		this.identityId = identityId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getPreTaxTotal() {
		return preTaxTotal;
	}

	public void setPreTaxTotal(BigDecimal preTaxTotal) {
		this.preTaxTotal = preTaxTotal;
	}

	public BigDecimal getPostTaxTotal() {
		return postTaxTotal;
	}

	public void setPostTaxTotal(BigDecimal postTaxTotal) {
		this.postTaxTotal = postTaxTotal;
	}

	public List<Integer> getOptions() {
		return options;
	}

	public void setOptions(List<Integer> options) {
		this.options = options;
	}

	public Map<String, List<Cost>> getCosts() {
		return costs;
	}

	public void setCosts(Map<String, List<Cost>> costs) {
		this.costs = costs;
	}

	public Element buildElement(String[] excludedProperties) throws BuildElementException {
		return null;
	}

}
