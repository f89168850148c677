/*
 * Checks the exact XML that Transformer.toXmlString() produces from the elements built by model
 * and expression objects, declaration included. It covers identities, property expressions, and
 * identity and resource nodes. Each test compares one whole string, so any change in element
 * order, escaping or attribute form fails it. The element and attribute names are the ones
 * IcsStandIn reads from request bodies.
 */
package com.gartebex.ics.xml.util;

import static org.junit.Assert.assertEquals;

import com.gartebex.ics.expression.IdentityPropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterGroup;
import com.gartebex.ics.expression.PropertyFilterGroupType;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.expression.PropertyFilterType;
import com.gartebex.ics.expression.PropertyOrderClause;
import com.gartebex.ics.expression.PropertyOrderType;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.ResourceNode;

import org.junit.Test;

/**
 * The XML request bodies built from the model and expression classes.
 */
public class TransformerTest {

	/**
	 * Every serialised document starts with this UTF-8 declaration and has no whitespace between
	 * elements.
	 */
	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void identityWithAuthenticationsAndPropertiesBuildsSortedEscapedXml() throws Exception {
		Identity identity = ModelFactory.createIdentity();
		identity.setId(ModelFactory.createId("id42"));
		identity.setProperty("type", "individual");
		identity.setProperty("familyName", "O'Brien & Sons");
		identity.setProperty("state", "active");
		Authentication login = ModelFactory.createAuthentication();
		login.setUsername("jo@example.org");
		login.setPassword("<secret>");
		login.setProperty("ICS:passwordIsEncrypted", "false");
		identity.addAuthentication(login);
		Authentication removed = ModelFactory.createAuthentication();
		removed.setId(ModelFactory.createId("auth7"));
		removed.setExternalId("ignored when deleted");
		removed.markForDeletion(true);
		identity.addAuthentication(removed);

		// The names passed to buildElement, state and type, are left out of the properties, so
		// only familyName is written. The characters ', &, < and > are escaped as entities. The
		// authentication without an id carries none, and the one marked for deletion is reduced to
		// its id, with its external id dropped.
		assertEquals(DECLARATION + "<identity><id>id42</id>"
				+ "<properties><property><name>familyName</name><value>O&apos;Brien &amp; Sons</value></property></properties>"
				+ "<authentications><authentication><username>jo@example.org</username><password>&lt;secret&gt;</password>"
				+ "<properties><property><name>ICS:passwordIsEncrypted</name><value>false</value></property></properties>"
				+ "</authentication><authentication><id>auth7</id></authentication></authentications></identity>",
				Transformer.toXmlString(identity.buildElement(new String[] {"state", "type"})));
	}

	@Test
	public void propertyExpressionWithNestedGroupsAndOrderClause() throws Exception {
		PropertyFilterGroup not = new PropertyFilterGroup(PropertyFilterGroupType.NOT);
		not.addPropertyFilter(new PropertyFilter("state", PropertyFilterOperation.EQUALS, "closed"));
		PropertyFilterGroup or = new PropertyFilterGroup(PropertyFilterGroupType.OR);
		or.addPropertyFilter(new PropertyFilter("id", PropertyFilterOperation.EQUALS, "id1"));
		PropertyFilter pattern = new PropertyFilter("name", PropertyFilterOperation.MATCHES, "B.*");
		pattern.setFilterType(PropertyFilterType.REGEX);
		or.addPropertyFilter(pattern);
		PropertyFilterGroup and = new PropertyFilterGroup(PropertyFilterGroupType.AND);
		and.addPropertyFilterGroup(or);
		and.addPropertyFilterGroup(not);
		IdentityPropertyExpression expression = new IdentityPropertyExpression();
		expression.addPropertyFilterGroup(and);
		expression.addPropertyOrderClause(new PropertyOrderClause("name", PropertyOrderType.DESCEND));
		expression.setIncludeAuthentications(true);

		// Groups nest in the order added, so or comes before not. The REGEX filter type follows
		// the filter value as regularexpression, and includeAuthentications becomes an attribute.
		// The order clause comes after the filters, with descend as its order attribute.
		assertEquals(DECLARATION + "<propertyExpression includeAuthentications=\"true\"><and><or>"
				+ "<propertyFilter><propertyName>id</propertyName><operation>equals</operation><filterValue>id1</filterValue></propertyFilter>"
				+ "<propertyFilter><propertyName>name</propertyName><operation>matches</operation><filterValue>B.*</filterValue>"
				+ "<filterType>regularexpression</filterType></propertyFilter></or>"
				+ "<not><propertyFilter><propertyName>state</propertyName><operation>equals</operation><filterValue>closed</filterValue></propertyFilter></not>"
				+ "</and><orderBy order=\"descend\"><propertyName>name</propertyName></orderBy></propertyExpression>",
				Transformer.toXmlString(expression.buildElement()));
	}

	@Test
	public void resourceNodeListsAnAddedParentOnceBesideTheQueuedAddition() throws Exception {
		Resource parent = ModelFactory.createResource();
		parent.setId(ModelFactory.createId("res1"));
		ResourceNode node = ModelFactory.createResourceNode();
		node.addParent(parent);
		node.addParent(parent);

		// A parent added twice is listed once among the node's parents but twice in the add list,
		// so the server receives the duplicate.
		assertEquals(DECLARATION + "<resourceNode><parents><resource><id>res1</id></resource></parents>"
				+ "<parents><add><id>res1</id><id>res1</id></add></parents></resourceNode>",
				Transformer.toXmlString(node.buildElement()));
	}

	@Test
	public void identityNodeWithoutAnIdentitySendsTheAddedParent() throws Exception {
		Identity parent = ModelFactory.createIdentity();
		parent.setId(ModelFactory.createId("id100"));
		IdentityNode node = ModelFactory.createIdentityNode();
		node.addParent(parent);

		// With no identity set, the node holds only the add list for its new parent.
		assertEquals(DECLARATION + "<identityNode><parents><add><id>id100</id></add></parents></identityNode>",
				Transformer.toXmlString(node.buildElement()));
	}
}
