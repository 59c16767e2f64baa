/*
 * Runs the invalidation servlet without a container. Dynamic proxies stand in for ServletConfig
 * and HttpServletRequest, and each test calls doGet or doPost and then checks the cache directly.
 * The servlet and the cache handle are static, so every test shares one initialised instance. The
 * @Before method reseeds the same three pages in one region before each test, so every test starts
 * from a known key set. The response argument is always null, so only effects on the cache and
 * thrown exceptions are checked.
 */
package com.ralbevex.cache;

import static org.junit.Assert.*;

import com.ralbevex.cache.ehcache.CacheProvider;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The servlet as its container calls it: init with the init-params of web.xml, then doGet and doPost. */
public class InCacheManagerTest {

	/**
	 * Region that holds the seeded pages and that every assertion reads.
	 */
	static final String R = "pageByQry";

	static final InCacheManager servlet = new InCacheManager();

	/**
	 * Looked up under the same name the servlet was initialised with.
	 */
	static ObjectCache cache;

	/** Answers a call with one String argument from params, any other call by its name from answers. */
	static <T> T proxy(Class<T> type, final Map<String, String> params, Object... answers) {
		// Answers are read as name/value pairs: an even index holds a method name and the next
		// index holds what that method returns. An odd count throws
		// ArrayIndexOutOfBoundsException.
		final Map<String, Object> byName = new HashMap<String, Object>();
		for (int i = 0; i < answers.length; i += 2)
			byName.put((String) answers[i], answers[i + 1]);
		// Calls are matched in this order. Any method whose name ends in "ParameterNames"
		// enumerates the keys of params. Any call whose first argument is a String is looked up in
		// params, so getHeader("x") is answered from params too. Anything else is answered by
		// method name. An unlisted method gets null, which fails on unboxing if its return type is
		// primitive.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, method, args) -> method.getName().endsWith("ParameterNames")
						? Collections.enumeration(params.keySet())
						: null != args && args[0] instanceof String ? params.get(args[0])
								: byName.get(method.getName())));
	}

	static Map<String, String> params(String... pairs) {
		// LinkedHashMap keeps the pairs in the given order, so the parameter-name enumeration
		// follows the order of the call.
		Map<String, String> ret = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			ret.put(pairs[i], pairs[i + 1]);
		return ret;
	}

	/** A GET, or a form POST: the container hands the parameters over as a map. */
	static HttpServletRequest form(String method, String... pairs) {
		// Each value is wrapped in a one-element array, the shape getParameterMap returns. The
		// same pairs also answer getParameter through the proxy.
		Map<String, String[]> paramMap = new HashMap<String, String[]>();
		for (Map.Entry<String, String> e : params(pairs).entrySet())
			paramMap.put(e.getKey(), new String[] { e.getValue() });
		return proxy(HttpServletRequest.class, params(pairs), "getMethod", method,
				"getContentType", "application/x-www-form-urlencoded", "getParameterMap", paramMap);
	}

	/**
	 * Builds a multipart POST with boundary B and one part per pair, named after its key. The
	 * proxy's params are empty, so the servlet can only find the values by parsing the input
	 * stream.
	 */
	static HttpServletRequest multipart(String... pairs) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			body.append("--B\r\nContent-Disposition: form-data; name=\"").append(pairs[i])
					.append("\"\r\n\r\n").append(pairs[i + 1]).append("\r\n");
		// The closing delimiter "--B--" ends the body. getContentLength reports bytes.length, so
		// the declared length matches the stream.
		final byte[] bytes = body.append("--B--\r\n").toString().getBytes();
		final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		return proxy(HttpServletRequest.class, params(), "getMethod", "POST",
				"getContentType", "multipart/form-data; boundary=B", "getContentLength", bytes.length,
				"getInputStream", new ServletInputStream() {
					// Returns -1 once the buffer is exhausted, which marks the end of the body.
					public int read() {
						return in.read();
					}
				});
	}

	@BeforeClass
	public static void init() throws Exception {
		// The config proxy answers getInitParameter("cachename") with cs-cache. Other getters,
		// such as getServletContext, return null.
		servlet.init(proxy(ServletConfig.class, params("cachename", "cs-cache")));
		cache = CacheProvider.getCache("cs-cache");
	}

	@Before
	public void pages() {
		// Earlier tests remove these entries, so clearing and reseeding keeps the asset-3 and
		// key-count assertions independent of test order.
		cache.clear(R);
		// Each page's only dependency is its own key, so invalidating "asset-1:Page" hits exactly
		// that entry.
		for (String asset : new String[] { "asset-1:Page", "asset-2:Page", "asset-3:Page" })
			cache.put(R, asset, PageCacheBeanFactory.newBean(asset, "h", "UTF-8", new byte[0],
					Arrays.asList(asset)));
	}

	@Test
	public void invalidatesDependenciesByGetAndMultipartPost() throws Exception {
		// One invalidate request should raise the generation by one, even when it names two
		// dependencies.
		final int gen = cache.getCurrentDepGenCount();
		servlet.doGet(form("GET", "command", "invalidate", "cachename", "cs-cache",
				"deps", "asset-1:Page,asset-2:Page"), null);
		assertEquals(gen + 1, cache.getCurrentDepGenCount());
		assertNull(cache.get(R, "asset-1:Page"));
		assertNull(cache.get(R, "asset-2:Page"));
		assertNotNull(cache.get(R, "asset-3:Page"));

		// Sending the same command as multipart shows the servlet also reads parameters from a
		// multipart body.
		servlet.doPost(multipart("command", "invalidate", "cachename", "cs-cache",
				"deps", "asset-3:Page"), null);
		assertEquals(gen + 2, cache.getCurrentDepGenCount());
		assertNull(cache.get(R, "asset-3:Page"));
	}

	@Test
	public void resetClearsAKnownRegionOnly() throws Exception {
		// A reset naming a region the cache lacks throws nothing and leaves all three seeded keys
		// in place.
		servlet.doPost(form("POST", "command", "invalidate", "cachename", "cs-cache",
				"reset", "true", "region", "unknown"), null);
		assertEquals(3, cache.keys(R).size());
		servlet.doPost(form("POST", "command", "invalidate", "cachename", "cs-cache",
				"reset", "true", "region", R), null);
		assertTrue(cache.keys(R).isEmpty());
	}

	@Test
	public void requestWithoutCachenameFails() {
		try {
			// fail() throws AssertionError, which the ServletException catch does not swallow, so
			// the test fails if no exception is thrown.
			servlet.doGet(form("GET", "command", "invalidate", "deps", "asset-1:Page"), null);
			fail();
		} catch (ServletException expected) {
			assertTrue(expected.getMessage().contains("cachename is not specified"));
		}
	}
}
