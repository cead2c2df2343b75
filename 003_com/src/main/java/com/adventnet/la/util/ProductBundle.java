package com.adventnet.la.util;

import com.adventnet.la.i18n.LocaleThreadLocal;
import com.adventnet.la.i18n.ResourceBundleMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The product's strings: the resources/MessageResources bundle of each locale, with the
 * rebranding values of server/conf/Rebranding.txt laid over the rebrandable keys.
 * A key that no bundle holds is returned as it is.
 */
public class ProductBundle {

	private static final Logger LOGGER = Logger.getLogger(ProductBundle.class.getName());
	private static final String BASE_NAME = "resources.MessageResources";
	private static ProductBundle instance;

	private final Map<Locale, ResourceBundle> bundles = new ConcurrentHashMap<Locale, ResourceBundle>();
	private Hashtable<Object, Object> rebrandingHash;

	public static synchronized ProductBundle getInstance() {
		if (instance == null) {
			instance = new ProductBundle();
			instance.populateRebrandingHash();
		}
		return instance;
	}

	public ResourceBundle getBundle() {
		Locale locale = LocaleThreadLocal.get();
		return getBundle(locale != null ? locale : ResourceBundleMgr.getInstance().getServerLocale());
	}

	public ResourceBundle getServerBundle() {
		return getBundle(ResourceBundleMgr.getInstance().getServerLocale());
	}

	public ResourceBundle getBundle(Locale locale) {
		if (locale == null) {
			locale = ResourceBundleMgr.getInstance().getServerLocale();
		}
		ResourceBundle bundle = bundles.get(locale);
		if (bundle == null) {
			bundle = new KeyFallbackBundle(load(locale), locale);
			bundles.put(locale, bundle);
		}
		return bundle;
	}

	public String getString(String key) {
		return getBundle().getString(key);
	}

	public String getString(Locale locale, String key) {
		return getBundle(locale).getString(key);
	}

	public String getString(Locale locale, String key, Object... args) {
		return MessageFormat.format(getString(locale, key), args);
	}

	/** Value of a rebranding key (CompanyName, BrandName, ...): Rebranding.txt first, then the bundle. */
	public String getRebrandingString(String key) {
		if (rebrandingHash != null && rebrandingHash.get(key) != null) {
			return rebrandingHash.get(key).toString();
		}
		return getServerBundle().getString(key);
	}

	public Hashtable<Object, Object> getRebrandingHash() {
		return rebrandingHash;
	}

	/** Re-reads Rebranding.txt; null when there is none. */
	public synchronized void populateRebrandingHash() {
		File file = new File(System.getProperty("server.home") + File.separator + "server" + File.separator + "conf" + File.separator + "Rebranding.txt");
		if (!file.exists()) {
			rebrandingHash = null;
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
			rebrandingHash = new Hashtable<Object, Object>(props);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read " + file, e);
		}
	}

	/** Drops the loaded bundles and rebranding values so they are read again. */
	public synchronized void refreshString() {
		bundles.clear();
		ResourceBundle.clearCache();
		populateRebrandingHash();
	}

	private ResourceBundle load(Locale locale) {
		try {
			return ResourceBundle.getBundle(BASE_NAME, locale);
		} catch (MissingResourceException e) {
			LOGGER.log(Level.FINE, "No bundle " + BASE_NAME + " for " + locale);
			return null;
		}
	}

	private static class KeyFallbackBundle extends ResourceBundle {
		private final ResourceBundle bundle;
		private final Locale locale;

		KeyFallbackBundle(ResourceBundle bundle, Locale locale) {
			this.bundle = bundle;
			this.locale = locale;
		}

		@Override
		protected Object handleGetObject(String key) {
			if (bundle != null && bundle.containsKey(key)) {
				return bundle.getObject(key);
			}
			return key;
		}

		@Override
		public Enumeration<String> getKeys() {
			return bundle != null ? bundle.getKeys() : Collections.<String>emptyEnumeration();
		}

		@Override
		public Locale getLocale() {
			return locale;
		}
	}
}
