// Stand-in for the maker's shared framework: reflection limited to what the caller allows. A class
// loads only when it is, or extends, one of the classes allowed; a method is found only when its
// name is one of those allowed.
package com.calvodex.ads.fw.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WhitelistedReflectionHandler {

	private Class<?> loadedClass;

	public Class<?> forName(String className, String... allowedClasses) throws ClassNotFoundException {
		Class<?> candidate = Class.forName(className, false, WhitelistedReflectionHandler.class.getClassLoader());
		for (String allowed : allowedClasses) {
			if (allowed.equals(className) || Class.forName(allowed, false, WhitelistedReflectionHandler.class.getClassLoader()).isAssignableFrom(candidate)) {
				loadedClass = Class.forName(className);
				return loadedClass;
			}
		}
		throw new SecurityException("Class not allowed: " + className);
	}

	public Constructor<?> getConstructor(Class<?>[] parameterTypes) throws NoSuchMethodException {
		return loadedClass.getConstructor(parameterTypes);
	}

	public Method getDeclaredMethod(String methodName, String... allowedMethods) throws NoSuchMethodException {
		for (String allowed : allowedMethods) {
			if (allowed.equals(methodName)) {
				return loadedClass.getDeclaredMethod(methodName);
			}
		}
		throw new SecurityException("Method not allowed: " + methodName);
	}
}
