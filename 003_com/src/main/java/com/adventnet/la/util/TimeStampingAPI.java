package com.adventnet.la.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Signs archive zips so later tampering shows: the archived files are fed to an RSA signature in
 * chunks of 8192 bytes (the whole buffer each time), and the Base64 signature is stored in the
 * zip. The key pair is made once per installation (conf/archive_sign.key, .pub).
 */
public class TimeStampingAPI {

	private static final Logger LOGGER = Logger.getLogger(TimeStampingAPI.class.getName());
	private static final String ALGORITHM = "SHA256withRSA";
	private static final int CHUNK = 8192;
	private static TimeStampingAPI instance;

	private final PrivateKey privateKey;
	private final PublicKey publicKey;

	private TimeStampingAPI() throws IOException, GeneralSecurityException {
		File conf = new File(System.getProperty("server.home") + File.separator + "conf");
		File privateFile = new File(conf, "archive_sign.key");
		File publicFile = new File(conf, "archive_sign.pub");
		KeyFactory factory = KeyFactory.getInstance("RSA");
		if (!privateFile.exists() || !publicFile.exists()) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			conf.mkdirs();
			Files.write(privateFile.toPath(), pair.getPrivate().getEncoded());
			Files.write(publicFile.toPath(), pair.getPublic().getEncoded());
		}
		privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath())));
		publicKey = factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile.toPath())));
	}

	/** Keys that cannot be read or made leave no way to sign: IllegalStateException. */
	public static synchronized TimeStampingAPI getInstance() {
		if (instance == null) {
			try {
				instance = new TimeStampingAPI();
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("Unable to load the archive signing keys", e);
			}
		}
		return instance;
	}

	public Signature getSignatureObjToSign() {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(privateKey);
			return signature;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Unable to start an archive signature", e);
		}
	}

	public void updateDataIntoSignature(Signature signature, byte[] data) throws GeneralSecurityException {
		signature.update(data);
	}

	public String getSignedString(Signature signature) {
		try {
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (GeneralSecurityException e) {
			LOGGER.log(Level.WARNING, "Unable to sign the archive", e);
			return null;
		}
	}

	/**
	 * 0 when the zip's files match its signature entry, 1 when they do not (its callers read a
	 * positive result as tampered), -1 when it cannot be checked. Read as they were signed: every
	 * entry but the description and the signature, in order, in full 8192-byte buffers.
	 */
	public int verify(ZipFile zipFile, String signFileName) {
		try {
			ZipEntry signEntry = zipFile.getEntry(signFileName);
			if (signEntry == null) {
				return -1;
			}
			byte[] expected;
			try (InputStream in = zipFile.getInputStream(signEntry)) {
				expected = Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
			}
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(publicKey);
			byte[] buffer = new byte[CHUNK];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().equals(signFileName) || entry.getName().endsWith(".sgn") || entry.getName().equals("archivedesc.properties")) {
					continue;
				}
				try (InputStream in = zipFile.getInputStream(entry)) {
					while (true) {
						int read = in.readNBytes(buffer, 0, CHUNK);
						if (read <= 0) {
							break;
						}
						signature.update(buffer);
						if (read < CHUNK) {
							break;
						}
					}
				}
			}
			return signature.verify(expected) ? 0 : 1;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to verify " + zipFile.getName(), e);
			return -1;
		}
	}
}
