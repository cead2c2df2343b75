// Stand-in for the maker's shared framework: a locale's resource bundle. It reads the product's
// resources/MessageResources properties (through ProductBundle); a key no bundle holds comes back as it is.
package com.calvodex.ads.fw.common.i18n;

import com.adventnet.la.util.ProductBundle;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class ADSResourceBundle extends ResourceBundle {

	private final ResourceBundle bundle;
	private final Locale locale;

	public ADSResourceBundle(Locale locale) {
		this.locale = locale;
		this.bundle = ProductBundle.getInstance().getBundle(locale);
	}

	@Override
	protected Object handleGetObject(String key) {
		return bundle.getObject(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	/** The value of the key with {0}, {1}... filled from the arguments. */
	public String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}

	/** The value of the key with {0}, {1}... filled from the arguments. */
	public Object handleGetObject(String key, String[] args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}
}
