/*
 * Checks replication between two cache nodes running the cluster configuration. Each node listens
 * on its own free port, names the other's port as its peer, and gets its own disk directory. Node
 * B runs main in a child JVM and acts as a line protocol over stdin and stdout. The test drives
 * node A in-process through ObjectCache, PageCache and the propagator. Every check writes one line
 * to B and reads exactly one reply, so requests and replies stay in step.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.PageCache;
import com.ralbevex.cache.PageCacheBean;
import com.ralbevex.cache.PageCacheBeanFactory;
import com.ralbevex.cache.PageCachePropagater;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

/** Two nodes started with the cluster config: node A in this JVM, node B in a JVM of its own. */
public class ClusterTest {

	static final String CONFIG = "src/main/resources/cs-cache-cluster.xml";

	/**
	 * These system properties are process-wide and are set before start, so one JVM can hold only
	 * one node configured this way.
	 */
	static ObjectCache startNode(String port, String peerPort, String disk) {
		System.setProperty("cs.cache.port", port);
		System.setProperty("cs.cache.peer.port", peerPort);
		System.setProperty("cs.cache.disk", new File("target/test-tmp/" + disk).getAbsolutePath());
		Properties props = new Properties();
		props.setProperty("CONFIG_NAME", CONFIG);
		ObjectCache cache = CacheProvider.getCache("cs-cache");
		cache.start(null, props);
		// Each node starts with pageByQry empty, so lookups see only what this run stored.
		cache.clear("pageByQry");
		return cache;
	}

	/** Node B: answers "KEY" with the query of its page there, and "regions" with its regions. */
	public static void main(String[] args) throws Exception {
		// args[0] is B's own port and args[1] is its peer's, matching the test passing portB then
		// portA.
		ObjectCache cache = startNode(args[0], args[1], "node-b");
		// The parent blocks on this line before it starts node A.
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Reads until the parent closes the pipe, and prints exactly one reply per line.
		for (String line; null != (line = in.readLine());) {
			PageCacheBean page = "regions".equals(line) ? null
					: (PageCacheBean) cache.get("pageByQry", line);
			// A missing page prints "null", which is what println writes for a null reference. The
			// regions collection prints through its toString, for example "[pageByQry]".
			System.out.println("regions".equals(line) ? cache.getRegions()
					: null == page ? null : page.getQuery());
		}
		cache.shutdown();
	}

	static String freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			// Binding port 0 lets the OS pick a free port. The socket is closed on return, which
			// releases the port for a node to bind.
			return String.valueOf(s.getLocalPort());
		}
	}

	static PageCacheBean page(String query) {
		return PageCacheBeanFactory.newBean(query, "h", "UTF-8", query.getBytes(),
				Arrays.asList("dep-" + query));
	}

	@Test
	public void changesOnOneNodeReachTheOther() throws Exception {
		final String portA = freePort(), portB = freePort();
		// Starts B with the same java binary and class path. Stderr is inherited, so B's errors
		// appear in the test output.
		Process nodeB = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ClusterTest.class.getName(), portB, portA)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			BufferedReader fromB = new BufferedReader(new InputStreamReader(nodeB.getInputStream()));
			PrintStream toB = new PrintStream(nodeB.getOutputStream(), true);
			assertEquals("ready", fromB.readLine());

			ObjectCache nodeA = startNode(portA, portB, "node-a");
			PageCache pages = PageCacheProvider.getCache("cs-cache");
			PageCachePropagater propagater = PageCacheProvider.getCachePropagatorFor("cs-cache");

			pages.put("q1", page("q1"));
			// put stores the page on A only. propagate sends it to B, which B's reply "q1"
			// confirms.
			propagater.propagate("q1", pages.get("q1"));
			toB.println("q1");
			assertEquals("q1", fromB.readLine());

			// Page q1 depends on dep-q1, so invalidating that dependency on A makes B answer
			// "null" for q1.
			nodeA.invalidateDependencies(new InvalidationData(Arrays.asList("dep-q1"), new Date()));
			toB.println("q1");
			assertEquals("null", fromB.readLine());

			pages.put("q2", page("q2"));
			pages.put("q3", page("q3"));
			// Both keys go in one batch; reading q3 on B shows the batch arrived.
			propagater.propagateInBatch(Arrays.asList("q2", "q3"));
			toB.println("q3");
			assertEquals("q3", fromB.readLine());

			toB.println("regions");
			// URLCache exists on B at first. After A removes it, B lists pageByQry as its only
			// region.
			assertTrue(fromB.readLine().contains("URLCache"));
			nodeA.removeRegion("URLCache");
			toB.println("regions");
			assertEquals("[pageByQry]", fromB.readLine());
			nodeA.shutdown();
		} finally {
			// Runs even when an assertion fails, so the child JVM does not outlive the test.
			nodeB.destroy();
		}
	}
}
