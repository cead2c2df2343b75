package com.adventnet.la.util.dm;

/**
 * One process of a data management task: its name and the DMProcessHandler class that runs it.
 */
public class DMProcessConfig {

	private final String name;
	private final String className;

	public DMProcessConfig(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}
}
