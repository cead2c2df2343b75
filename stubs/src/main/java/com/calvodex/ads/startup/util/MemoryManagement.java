// Stand-in for the maker's start-up tools: the machine's physical memory.
package com.calvodex.ads.startup.util;

import java.lang.management.ManagementFactory;

public class MemoryManagement {

	public static long getSystemRamSizeinMB() {
		return ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize() / (1024 * 1024);
	}
}
