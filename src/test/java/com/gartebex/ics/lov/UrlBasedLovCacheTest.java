/*
 * Loads UrlBasedLovCache from a lov.xml resource beside this class and from temporary files. It
 * checks lookups by group and value, parent and child links and search by display text. It then
 * checks in-memory changes and the failures raised when loading.
 */
package com.gartebex.ics.lov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The list-of-values cache loaded from file: URLs.
 */
public class UrlBasedLovCacheTest {

	/**
	 * The resource's URL string, so the cache reads it through its URL loading path.
	 */
	private static final String FILE_URL = UrlBasedLovCacheTest.class.getResource("lov.xml").toString();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsFromFileUrl() throws Exception {
		assertCacheContents(new UrlBasedLovCache(FILE_URL));
	}

	private static void assertCacheContents(UrlBasedLovCache cache) {
		assertEquals("France", cache.getEntry("country", "FR").getText());
		assertNull(cache.getEntry("country", "DE"));
		assertNull(cache.getEntry("nogroup", "FR"));
		// Entries of a group come back in the fixed order GB, FR, UK for this resource.
		assertEquals("[GB, FR, UK]", values(cache.getGroup("country").getEntries()));

		LovEntry wales = cache.getEntry("region", "WAL");
		// Region entries link to a country parent, and a top-level country has none. Children of
		// GB come back as SCO, WAL.
		assertEquals("GB", cache.getParent(wales).getValue());
		assertNull(cache.getParent(cache.getEntry("country", "GB")));
		assertEquals("[SCO, WAL]", values(cache.getChildren(cache.getEntry("country", "GB"))));
		assertTrue(cache.getChildren(wales).isEmpty());

		// findEntries matches by display text and can return several entries, 2 for "United
		// Kingdom". findEntry returns GB for that text and null when nothing matches.
		assertEquals(2, cache.findEntries("country", "United Kingdom").size());
		assertTrue(cache.findEntries("nogroup", "France").isEmpty());
		assertEquals("GB", cache.findEntry("country", "United Kingdom").getValue());
		assertNull(cache.findEntry("country", "Germany"));
	}

	@Test
	public void addEntryMovesBetweenGroupsAddGroupReplacesAndClearEmpties() throws Exception {
		UrlBasedLovCache cache = new UrlBasedLovCache(FILE_URL);
		LovEntry germany = new LovEntry();
		germany.setValue("DE");
		germany.setText("Germany");
		// Adding the same entry object to a second group moves it, so it is no longer found under
		// "other".
		cache.addEntry("other", germany);
		assertSame(germany, cache.getEntry("other", "DE"));
		cache.addEntry("country", germany);
		assertNull(cache.getEntry("other", "DE"));
		assertSame(germany, cache.findEntry("country", "Germany"));

		// A group added under an existing name replaces it with the new, empty group. clear
		// removes every group, so getGroup returns null.
		cache.addGroup(new LovGroup("country"));
		assertTrue(cache.getGroup("country").getEntries().isEmpty());
		cache.clear();
		assertNull(cache.getGroup("region"));
	}

	@Test
	public void badDocumentsAndMissingUrlsGiveLovException() throws Exception {
		// Each URL must fail with LovException: a lovitem without a sort order, a document cut off
		// mid-element, and a missing file. Only the first is expected to carry a
		// NumberFormatException as its cause, showing that a missing sort order fails when parsed
		// as a number.
		for (String url : new String[] {file("nosortorder.xml", "<lov><lovitem id=\"a\"><lovproperty value=\"x\" displayName=\"X\"/></lovitem></lov>"),
				file("broken.xml", "<lov><lovitem id=\"a\">"), "file:/nonexistent/lov.xml"}) {
			try {
				new UrlBasedLovCache(url);
				fail(url);
			} catch (LovException expected) {
				assertEquals(url.endsWith("nosortorder.xml"), expected.getCause() instanceof NumberFormatException);
			}
		}
	}

	/**
	 * Writes UTF-8 content into the rule's temporary folder, which JUnit removes after the test,
	 * and returns a file: URI for the cache.
	 */
	private String file(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file.toURI().toString();
	}

	private static String values(List<LovEntry> entries) {
		List<String> values = new ArrayList<String>();
		for (LovEntry entry : entries) {
			values.add(entry.getValue());
		}
		return values.toString();
	}
}
