package com.adventnet.sa.server.imp;

import java.io.IOException;

/**
 * 128-bit AES for archive files.
 */
public class EncryptionAPI extends AbstractEncryptionHandler {

	private EncryptionAPI(String fileName) throws IOException {
		super(fileName, 16);
	}

	/** The handler for the archive file of this name. */
	public static EncryptionAPI getInstance(String fileName) throws IOException {
		return new EncryptionAPI(fileName);
	}
}
