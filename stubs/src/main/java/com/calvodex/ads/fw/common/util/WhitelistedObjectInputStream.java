// Stand-in for the maker's shared framework: an ObjectInputStream that reads only the classes named
// in its whitelist.
package com.calvodex.ads.fw.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

public class WhitelistedObjectInputStream extends ObjectInputStream {

	private final Set<String> whitelist;

	public WhitelistedObjectInputStream(InputStream in, Set<String> whitelist) throws IOException {
		super(in);
		this.whitelist = whitelist;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!whitelist.contains(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "Class not allowed");
		}
		return super.resolveClass(desc);
	}
}
