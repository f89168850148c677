package com.gartebex.ics.lov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The list-of-values cache loaded from file: and http: URLs; the http: URLs are served on this
 * machine by the test.
 */
public class UrlBasedLovCacheTest {

	private static final String FILE_URL = UrlBasedLovCacheTest.class.getResource("lov.xml").toString();
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void serve() throws Exception {
		final byte[] lov = Files.readAllBytes(Paths.get(UrlBasedLovCacheTest.class.getResource("lov.xml").toURI()));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/lov.xml") ? lov
					: path.equals("/nosortorder.xml") ? "<lov><lovitem id=\"a\"><lovproperty value=\"x\" displayName=\"X\"/></lovitem></lov>".getBytes("UTF-8")
					: path.equals("/broken.xml") ? "<lov><lovitem id=\"a\">".getBytes("UTF-8") : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void loadsFromFileAndHttpUrls() throws Exception {
		assertCacheContents(new UrlBasedLovCache(FILE_URL));
		assertCacheContents(new UrlBasedLovCache(base + "lov.xml"));
	}

	private static void assertCacheContents(UrlBasedLovCache cache) {
		assertEquals("France", cache.getEntry("country", "FR").getText());
		assertNull(cache.getEntry("country", "DE"));
		assertNull(cache.getEntry("nogroup", "FR"));
		assertEquals("[GB, FR, UK]", values(cache.getGroup("country").getEntries()));

		LovEntry wales = cache.getEntry("region", "WAL");
		assertEquals("GB", cache.getParent(wales).getValue());
		assertNull(cache.getParent(cache.getEntry("country", "GB")));
		assertEquals("[SCO, WAL]", values(cache.getChildren(cache.getEntry("country", "GB"))));
		assertTrue(cache.getChildren(wales).isEmpty());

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
		cache.addEntry("other", germany);
		assertSame(germany, cache.getEntry("other", "DE"));
		cache.addEntry("country", germany);
		assertNull(cache.getEntry("other", "DE"));
		assertSame(germany, cache.findEntry("country", "Germany"));

		cache.addGroup(new LovGroup("country"));
		assertTrue(cache.getGroup("country").getEntries().isEmpty());
		cache.clear();
		assertNull(cache.getGroup("region"));
	}

	@Test
	public void badDocumentsAndMissingUrlsGiveLovException() {
		for (String url : new String[] {base + "nosortorder.xml", base + "broken.xml", base + "missing.xml", "file:/nonexistent/lov.xml"}) {
			try {
				new UrlBasedLovCache(url);
				fail(url);
			} catch (LovException expected) {
				assertEquals(url.endsWith("nosortorder.xml"), expected.getCause() instanceof NumberFormatException);
			}
		}
	}

	private static String values(List<LovEntry> entries) {
		List<String> values = new ArrayList<String>();
		for (LovEntry entry : entries) {
			values.add(entry.getValue());
		}
		return values.toString();
	}
}
