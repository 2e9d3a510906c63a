/*
 * Checks that each name source returns a non-empty name equal to one entry of its comma-separated
 * NAMES string.
 */
package com.dorrador.util.name;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NameSourceTest {

	@Test
	public void eachSourceGivesANameFromItsList() {
		assertListed(new MongabayFemaleNameSource(), MongabayFemaleNameSource.NAMES);
		assertListed(new PDNamesFemaleNameSource(), PDNamesFemaleNameSource.NAMES);
	}

	private static void assertListed(INameSource source, String names) {
		String name = source.getOneName();
		assertFalse(name.isEmpty());
		// Entries come from a bare split on commas, so the name must match one entry exactly,
		// including any spaces.
		assertTrue(name, Arrays.asList(names.split(",")).contains(name));
	}
}
