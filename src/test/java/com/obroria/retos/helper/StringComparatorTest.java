/*
 * Checks that answer matching ignores case, accents and spaces, and that levenshteinDistance
 * counts single-character edits over the given index ranges, with a fresh map for each call.
 */
package com.obroria.retos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class StringComparatorTest {

	@Test
	public void answersMatchIgnoringCaseAccentsAndSpaces() {
		assertTrue(StringComparator.equalIgnoreCaseAccentsSpaces("Canción Uno", "cancionuno"));
		assertTrue(StringComparator.equalIgnoreCaseAccentsSpaces("PINGÜINO", "pinguino"));
		assertFalse(StringComparator.equalIgnoreCaseAccentsSpaces("Amor de Río", "Amor de Mar"));
	}

	@Test
	public void levenshteinCountsEdits() {
		String s = "jaimi camil", t = "Jaime Camil";
		// "jaimi camil" to "Jaime Camil" needs three substitutions (j→J, i→e, c→C); "ab" to an
		// empty range needs two deletions.
		assertEquals(3, StringComparator.levenshteinDistance(new HashMap<String, Integer>(), s, 0, s.length(), t, 0, t.length()));
		assertEquals(2, StringComparator.levenshteinDistance(new HashMap<String, Integer>(), "ab", 0, 2, "", 0, 0));
	}
}
