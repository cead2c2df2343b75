// Stand-in for the maker's log search library (com.adventnet.logsearch): the result of counting the
// values of one field among found logs, most frequent first.
package com.adventnet.logsearch.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacetingImpl {

	private FacetingImpl() {
	}

	public static class FacetHitsResultStorer {

		private final List<String> keys = new ArrayList<>();
		private final List<Integer> counts = new ArrayList<>();

		void add(String key, int count) {
			keys.add(key);
			counts.add(count);
		}

		/** The field values, most frequent first. */
		public List<String> getStorerKeyList() {
			return Collections.unmodifiableList(keys);
		}

		/** The number of logs of each value, in the order of getStorerKeyList. */
		public List<Integer> getStorerHitsCountList() {
			return Collections.unmodifiableList(counts);
		}
	}
}
