/*
 * Writable subscription model that collects identity and product ids, option numbers, a licence
 * expiry date, four country and currency codes, a status and a free flag through plain setters.
 * buildElement then turns these into a restSubscription Element. The setters can be called in any
 * order, but buildElement throws BuildElementException unless at least one id has a non-blank
 * value, all four codes are set and status is set. The free flag is stored, but buildElement never
 * writes it.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.UpdateableSubscription;
import com.gartebex.ics.util.PropertyConverter;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class UpdateableSubscriptionImpl extends EntityImplBase implements UpdateableSubscription {

	private static final long serialVersionUID = 959939769482925516L;

	private Id identityId;
	private Id productId;
	/**
	 * The caller's array is stored as is, not copied, so later changes to that array show up in
	 * toString and buildElement.
	 */
	private int[] options;
	private Date licenseExpiryDate;
	private String sourceCountryCode;
	private String targetCountryCode;
	private String targetCurrencyCode;
	private String sourceCurrencyCode;
	private String status;
	private boolean free;

	public Id getIdentityId() {
		return identityId;
	}

	public void setIdentityId(Id identityId) {
		this.identityId = identityId;
	}

	public int[] getOptions() {
		return options;
	}

	public void setOptions(int[] options) {
		this.options = options;
	}

	public Id getProductId() {
		return productId;
	}

	public void setProductId(Id productId) {
		this.productId = productId;
	}

	public Date getLicenseExpiryDate() {
		return licenseExpiryDate;
	}

	public void setLicenseExpiryDate(Date licenseExpiryDate) {
		this.licenseExpiryDate = licenseExpiryDate;
	}

	public String getSourceCountryCode() {
		return sourceCountryCode;
	}

	public void setSourceCountryCode(String sourceCountryCode) {
		this.sourceCountryCode = sourceCountryCode;
	}

	public String getTargetCountryCode() {
		return targetCountryCode;
	}

	public void setTargetCountryCode(String targetCountryCode) {
		this.targetCountryCode = targetCountryCode;
	}

	public String getTargetCurrencyCode() {
		return targetCurrencyCode;
	}

	public void setTargetCurrencyCode(String targetCurrencyCode) {
		this.targetCurrencyCode = targetCurrencyCode;
	}

	public String getSourceCurrencyCode() {
		return sourceCurrencyCode;
	}

	public void setSourceCurrencyCode(String sourceCurrencyCode) {
		this.sourceCurrencyCode = sourceCurrencyCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	@Override
	public String toString() {
		// Builds the options text as braces with comma-space separators, e.g. {3, 7}, or {} when
		// options is null or empty; only the two ids and the options are printed.
		StringBuffer optionsBuffer = new StringBuffer("{");
		for (int i = 0; options != null && i < options.length; i++) {
			if (i > 0) {
				optionsBuffer.append(", ");
			}
			optionsBuffer.append(options[i]);
		}
		optionsBuffer.append("}");
		return "Quotation [identityId=" + identityId + ", productId=" + productId + ", options=" + optionsBuffer + "]";
	}

	public Element buildElement(String[] excludedProperties) throws BuildElementException {

		// Passes when any one of the inherited id, identityId or productId is non-null with a
		// non-blank value; the others may then be null or blank, and a non-null identityId or
		// productId with a blank value is still written as a child.
		if ((id != null && !StringUtils.isBlank(id.getValue())) || (identityId != null && !StringUtils.isBlank(identityId.getValue())) || (productId != null && !StringUtils.isBlank(productId.getValue()))) {
			Element element = new Element("restSubscription");
			if (identityId != null) {
				element.addChildElement(new Element("identityId", identityId.getValue()));
			}
			if (productId != null) {
				element.addChildElement(new Element("productId", productId.getValue()));
			}

			if (licenseExpiryDate != null) {
				element.addChildElement(new Element("licenseExpiryDate", PropertyConverter.dateTimeToString(licenseExpiryDate)));
			}

			// Each option becomes its own repeated options child in array order, e.g. {3, 7}
			// yields options 3 then options 7; a null or empty array adds none.
			if (options != null && options.length > 0) {
				for (int i = 0; options != null && i < options.length; i++) {
					element.addChildElement(new Element("options", String.valueOf(options[i])));
				}
			}

			// All four codes must be non-null together, while empty strings pass; a missing one
			// throws even after earlier children were added, so no partial element is ever
			// returned.
			if (sourceCountryCode != null && targetCountryCode != null && targetCurrencyCode != null && sourceCurrencyCode != null) {
				Element countryContextElement = new Element("countryContext");
				element.addChildElement(countryContextElement);
				countryContextElement.addChildElement(new Element("sourceCountry", sourceCountryCode));
				countryContextElement.addChildElement(new Element("targetCountry", targetCountryCode));
				countryContextElement.addChildElement(new Element("targetCurrency", targetCurrencyCode));
				countryContextElement.addChildElement(new Element("sourceCurrency", sourceCurrencyCode));
			} else {
				throw new BuildElementException("A country context element must contain a source country, a target country, a target currency, and a source currency");
			}

			// Status is required and written as given; null throws before any properties are
			// added.
			if (status != null) {
				element.addChildElement(new Element("status", status));
			} else {
				throw new BuildElementException("A rest subscription element must contain a status element");
			}

			// Properties are appended last, after status, with excludedProperties passed on to the
			// inherited helper.
			addPropertiesElement(element, excludedProperties);
			return element;
		}

		throw new BuildElementException("A subscription must contain an identity id and a product id");
	}
}
