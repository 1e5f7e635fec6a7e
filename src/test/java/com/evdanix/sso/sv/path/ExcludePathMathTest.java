/*
 * Checks the exclude-path matcher. A rule ending in * matches paths that start with the text
 * before the star, and a rule without * must equal the whole path. An empty rule list matches
 * nothing.
 */
package com.evdanix.sso.sv.path;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ExcludePathMathTest {

	@Test
	public void starRuleMatchesTheWholePathOnly() {
		ExcludePathMath match = new ExcludePathMath();
		match.setExcludeUrl(Arrays.asList("/static*", "/login"));

		assertTrue(match.pathMatch("/static/app.js"));
		assertTrue(match.pathMatch("/login"));
		// The rule anchors at the path's start, so "static" later in the path does not count.
		assertFalse(match.pathMatch("/page/static"));
		assertFalse(match.pathMatch("/login/x"));
	}

	@Test
	public void emptyRulesMatchNothing() {
		ExcludePathMath match = new ExcludePathMath();
		match.setExcludeUrl(Collections.<String>emptyList());

		assertFalse(match.pathMatch("/static/app.js"));
	}
}
