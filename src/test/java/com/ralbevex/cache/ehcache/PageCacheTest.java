/*
 * Tests the page cache obtained without an invalidation memory: storing beans by query, the get
 * overload with a generating function and a filter, and serving a stale page while it is
 * regenerated. The cache is cleared only once, at class start. Each test therefore uses its own
 * keys and dependencies (q1, q3/d3, q4/d4) so the tests do not disturb one another.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.PageCache;
import com.ralbevex.cache.PageCacheBean;
import com.ralbevex.cache.PageCacheBeanFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

public class PageCacheTest {

	static PageCache pages;

	@BeforeClass
	public static void start() {
		pages = PageCacheProvider.getCacheNoInvalidationMemory(new Properties());
		pages.clear();
	}

	static PageCacheBean bean(String query, String body, String dep) {
		return PageCacheBeanFactory.newBean(query, "Content-Type: text/html",
				"UTF-8", body.getBytes(), Collections.singletonList(dep));
	}

	static void invalidate(String dep) {
		pages.invalidateDependencies(new InvalidationData(Arrays.asList(dep), new Date()));
	}

	@Test
	public void pageBeansAreStoredByQuery() throws Exception {
		// The body is ISO-8859-1 bytes and the bean keeps that encoding, so getBodyAsString
		// decodes "café" and the stream holds 4 bytes, one per character. A null dependency list
		// is accepted.
		pages.put("q1", PageCacheBeanFactory.newBean("q1", "Content-Type: text/html",
				"ISO-8859-1", "caf\u00e9".getBytes("ISO-8859-1"), null));
		PageCacheBean page = pages.get("q1");
		assertEquals("q1", page.getQuery());
		assertEquals("Content-Type: text/html", page.getHeaders());
		assertEquals("ISO-8859-1", page.getEncoding());
		assertEquals("caf\u00e9", page.getBodyAsString());
		assertEquals(4, page.getBodyStream().available());
		assertTrue(pages.keys().contains("q1"));
	}

	@Test
	public void accessFunctionMakesWhatIsMissingOrInvalid() {
		final AtomicInteger calls = new AtomicInteger();
		// q3 is absent, so the function runs. The second get finds the stored bean, so "again" is
		// never built and calls stays at 1.
		assertEquals("gen", ((PageCacheBean) pages.get("q3", k -> {
			calls.incrementAndGet();
			return bean(k, "gen", "d3");
		}, null)).getBodyAsString());
		assertEquals("gen", ((PageCacheBean) pages.get("q3", k -> {
			calls.incrementAndGet();
			return bean(k, "again", "d3");
		}, null)).getBodyAsString());
		assertEquals(1, calls.get());
		assertEquals("gen", pages.get("q3").getBodyAsString());

		// invalid, and the filter does not let it be served stale
		invalidate("d3");
		// Once d3 is invalidated, a filter that returns false refuses the stale page, so the
		// function's result is returned and replaces the entry.
		assertEquals("new", ((PageCacheBean) pages.get("q3", k -> bean(k, "new", "d3"),
				(k, created, born, now) -> false)).getBodyAsString());
		assertEquals("new", pages.get("q3").getBodyAsString());
	}

	@Test
	public void invalidEntryIsServedStaleWhileRegeneratedInBackground() throws Exception {
		pages.put("q4", bean("q4", "old", "d4"));
		invalidate("d4");
		// A filter that returns true lets the invalid old page be returned at once. The fresh page
		// arrives later, and a plain get yields null until then, so the loop polls every 100 ms
		// for up to 50 tries.
		assertEquals("old", ((PageCacheBean) pages.get("q4", k -> bean(k, "fresh", "d4"),
				(k, created, born, now) -> true)).getBodyAsString());
		for (int i = 0; i < 50 && null == pages.get("q4"); i++)
			Thread.sleep(100);
		assertEquals("fresh", pages.get("q4").getBodyAsString());
	}
}
