package com.adventnet.sa.server.imp;

import java.io.IOException;

/**
 * 256-bit AES for archive files ("_256_enc").
 */
public class Encryption256Bit extends AbstractEncryptionHandler {

	private Encryption256Bit(String fileName) throws IOException {
		super(fileName, 32);
	}

	/** The handler for the archive file of this name. */
	public static Encryption256Bit getInstance(String fileName) throws IOException {
		return new Encryption256Bit(fileName);
	}
}
