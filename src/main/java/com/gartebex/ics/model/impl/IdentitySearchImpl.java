/*
 * Holds the criteria of an identity search (an identity id, an optional property order clause and
 * a flag to include all licences) and turns them into an identitySearch XML element.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.expression.PropertyOrderClause;
import com.gartebex.ics.model.IdentitySearch;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import org.apache.commons.lang.StringUtils;

public class IdentitySearchImpl implements IdentitySearch {

  private PropertyOrderClause orderClause;
  private String identityId;
  /**
   * Defaults to false; a false value is expressed by leaving the attribute out.
   */
  private boolean includeAllLicences = false;

  @Override
  public String getIdentityId() {
    return identityId;
  }

  @Override
  public void setIdentityId(String identityId) {
    this.identityId = identityId;
  }

  @Override
  public boolean isIncludeAllLicences() {
    return includeAllLicences;
  }

  @Override
  public void setIncludeAllLicences(boolean includeAllLicences) {
    this.includeAllLicences = includeAllLicences;
  }

  @Override
  public PropertyOrderClause getPropertyOrderClause() {
    return orderClause;
  }

  @Override
  public void setPropertyOrderClause(PropertyOrderClause orderClause) {
    this.orderClause = orderClause;
  }

  @Override
  public Element buildElement() throws BuildElementException {
    return buildElement(null);
  }

  @Override
  public Element buildElement(String[] excludedProperties)
      throws BuildElementException {

    // isBlank treats null, empty and whitespace-only ids alike, so an id of " " with no order
    // clause is rejected.
    if (StringUtils.isBlank(identityId)
        && this.orderClause == null) {
      throw new BuildElementException(
          "An identity search must contain at least an identity id or an order clause");
    }

    Element element = new Element("identitySearch");

    if (this.isIncludeAllLicences()) {
    	element.addAttribute("allLicenses", "true");
    }

    // This test checks only for null. A blank id therefore passes when an order clause is present
    // and is written as an identityId element with that text.
    if (identityId != null) {
      element.addChildElement(new Element("identityId", identityId));
    }

    if (this.orderClause != null) {
      // The clause builds itself with the no-argument call, so excludedProperties is not passed to
      // it.
      element.addChildElement(this.orderClause.buildElement());
    }

    return element;
  }

}
