/*
 * Tests the web reference cache, which is keyed by host and URL. A reference for asset 7 of type
 * Page depends on "asset-7:Page", so invalidating that dependency removes it. A get with a
 * creating function stores what the function returns.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.WebRefCache;
import com.ralbevex.cache.WebReference;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class WebRefCacheTest {

	static WebReference ref(String assetId, String url) {
		WebReference ref = new WebReference();
		ref.setAssetid(assetId);
		ref.setAssettype("Page");
		ref.setResolvedURL(url);
		ref.setHttpstatus(200);
		return ref;
	}

	@Test
	public void referencesByHostAndUrlDependOnTheirAsset() {
		WebRefCache refs = WebRefCacheProvider.getCache();
		refs.clear();
		WebReference home = ref("7", "/home");
		refs.put("example.com", "/home", home);
		assertEquals(home, refs.get("example.com", "/home"));
		// The stored key joins host and URL with a colon, as in "example.com:/home".
		assertEquals(Collections.singleton("example.com:/home"), refs.getKeysByDeps(
				Arrays.asList("asset-7:Page"), WebRefCache.QueryOp.ALL, 0));

		refs.invalidateDependencies(Arrays.asList("asset-7:Page"));
		assertNull(refs.get("example.com", "/home"));

		WebReference about = ref("8", "/about");
		// /about is absent, so the function wraps the reference in a cacheable. The next plain get
		// returns it from the cache.
		assertEquals(about, refs.get("example.com", "/about",
				k -> new WebRefCacheOverObjectCache.WebReferenceCacheable(about)));
		assertEquals(about, refs.get("example.com", "/about"));
	}
}
