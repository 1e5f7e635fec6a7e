/*
 * Checks that Permission.toCode joins menu, operation and sku with colons, and gives null for a
 * blank or null part.
 */
package com.evdanix.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PermissionTest {

	@Test
	public void codeJoinsThePartsAndABlankPartGivesNull() {
		assertEquals("user:edit:0", new Permission("user", "edit", "0").toCode());
		assertNull(new Permission("user", " ", "0").toCode());
		assertNull(new Permission("user", "edit", null).toCode());
	}
}
