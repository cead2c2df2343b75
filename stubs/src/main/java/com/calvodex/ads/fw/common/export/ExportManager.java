// Stand-in for the maker's shared framework: the zip settings (zip4j) of an exported file.
package com.calvodex.ads.fw.common.export;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ExportManager {

	/** Deflate-compressed entry of that name, AES-256 encrypted with the password when one is given. */
	public static ZipParameters getZipParams(String fileNameInZip, String password) {
		ZipParameters params = new ZipParameters();
		params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		params.setSourceExternalStream(true);
		params.setFileNameInZip(fileNameInZip);
		if (password != null && !password.isEmpty()) {
			params.setEncryptFiles(true);
			params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			params.setPassword(password);
		}
		return params;
	}
}
