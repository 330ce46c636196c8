package com.obroria.retos.helper;

import android.util.Log;

import com.obroria.retosnovelas.NovelasActivity;

import java.util.HashMap;
import java.util.Map;

public class StringComparator {

	String[] testStrings = { "haimi camil", "jami camel", "jaimi camil",
			"jaime cameel", "jaimme caimil", "jaimie cammil", "jaime camill",
			"aoetnuh noethu ntahoe nuth aoeu", "Jaime Camil" };

	/**
	 * Memoized recursive Levenshtein distance between the substring of s
	 * starting at i with length n and the substring of t starting at j with
	 * length m.
	 */
	public static int levenshteinDistance(Map<String, Integer> memo, String s,
			int i, int n, String t, int j, int m) {
		// First, check if value has been memoized
		String key = new StringBuilder().append(i).append(",").append(n)
				.append(",").append(j).append(",").append(m).toString();
		// The memo is checked before the base cases, and the base-case results are never stored in
		// it.
		if (memo.containsKey(key)) {
			return memo.get(key);
		}

		// An exhausted s leaves m insertions, and an exhausted t leaves n deletions.
		if (n == 0) {
			return m;
		}

		if (m == 0) {
			return n;
		}

		int a = 0, b = 0, c = 0;

		// increment sub count if characters are different
		int subCount = (s.charAt(i) == t.charAt(j)) ? 0 : 1;

		// recursively try all combinations of inserts, deletes, and subs
		a = levenshteinDistance(memo, s, i + 1, n - 1, t, j, m) + 1;
		// Skipping a character of t costs one insertion, and skipping one of s above costs one
		// deletion.
		b = levenshteinDistance(memo, s, i, n, t, j + 1, m - 1) + 1;
		c = levenshteinDistance(memo, s, i + 1, n - 1, t, j + 1, m - 1)
				+ subCount;

		// Return the minumum value of all three options
		a = (a < b) ? a : b;
		a = (a < c) ? a : c;

		memo.put(key, a);

		return a;
	}

	private void test() {
		for (String test : testStrings) {
			// Memo keys only hold indices, so each comparison needs its own memo
			Map<String, Integer> memo = new HashMap<String, Integer>();
			// Logs the distance divided by the tested string's length, so 2 edits on 11 characters
			// logs about 0.18.
			Log.d(NovelasActivity.TAG,
					"Comparing "
							+ test
							+ " "
							+ ((1.0 * compare2Strings(test,
									"Jaime Camil", memo)) / test
									.length()));
		}
	}

	private int compare2Strings(String s1, String s2,
			Map<String, Integer> memo) {
		return levenshteinDistance(memo, s1, 0, s1.length(), s2, 0,
				s2.length());
	}

	public static boolean equalIgnoreCaseAccentsSpaces(String myTitle,
			String anotherTitle) {
		// Matches when both titles are equal ignoring case once the listed accents and spaces are
		// removed, e.g. "Canción Uno" and "cancion uno".
		return getUnaccentedUnspacedString(myTitle).equalsIgnoreCase(
				getUnaccentedUnspacedString(anotherTitle));
	}

	private static String getUnaccentedUnspacedString(String str) {
		// Lowered first, so that uppercase accented vowels are replaced too.
		str = str.toLowerCase();
		str = str.replaceAll("á", "a");
		str = str.replaceAll("é", "e");
		str = str.replaceAll("í", "i");
		str = str.replaceAll("ó", "o");
		str = str.replaceAll("[úü]", "u");
		// Only the plain space character is removed; other whitespace stays.
		str = str.replaceAll(" ", "");
		return str;
	}

}
