// Stand-in for the maker's shared framework: where a user's exported files are kept
// (<server.home>/exports/<userId>/).
package com.calvodex.ads.fw.onpremise.file;

import java.io.File;

public class OnPremFileImpl {

	public static String buildFilePath(Long userId, String fileName) {
		File dir = new File(System.getProperty("server.home", "."), "exports" + File.separator + userId);
		dir.mkdirs();
		return new File(dir, fileName).getPath();
	}
}
