/*
 * Captures standard output around FBuild.main and checks that the printed text contains the
 * expected build identification.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FBuildTest {

	@Test
	public void mainPrintsTheVersion() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			FBuild.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps later tests writing to the real stream even if
			// main throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("11.1.1.8.0 GA Build Date: 2014-01-29 16:05:33"));
	}
}
