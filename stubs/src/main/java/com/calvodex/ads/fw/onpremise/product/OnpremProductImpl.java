// Stand-in for the maker's shared framework: product-specific text of the on-premise edition. This
// base gives the key back.
package com.calvodex.ads.fw.onpremise.product;

import java.util.Locale;

public class OnpremProductImpl {

	public String getTranslatedText(String module, String key, Locale locale) throws Exception {
		return key;
	}
}
