package com.adventnet.sa.server.util;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sym.security.server.EventlogpersUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Certificate requests for the web server's HTTPS connector, made with the keytool of the running
 * Java. A key pair is created in the keystore the connector uses (conf/server.keystore under the
 * server home) from the distinguished name in the request: COMMON_NAME (required),
 * ORGANIZATION_UNIT, ORGANIZATION, CITY, STATE, COUNTRY, with the keystore PASSWORD (required),
 * VALIDITY in days (default 365) and KEY_SIZE (default 2048). createCSR then writes the signing
 * request to conf/&lt;COMMON_NAME&gt;.csr for a certificate authority, and a connector on that keystore
 * is given its new password as applySelfSignedCertificate gives it; applySelfSignedCertificate
 * points the connector at the keystore, whose key pair carries a self-signed certificate. The
 * result holds "sSTATUS" on success or "eSTATUS" with the reason; a restart applies the change.
 */
public final class CsrFileGenerator {

	private static final Logger LOGGER = Logger.getLogger(CsrFileGenerator.class.getName());

	private static final String ALIAS = "tomcat"; //No I18N

	private CsrFileGenerator() {
	}

	public static JSONObject createCSR(JSONObject request) throws Exception {
		if (!isValid(request)) {
			return failure("eventlog.connections.message.invalidcsrdetails"); //No I18N
		}
		String password = request.getString("PASSWORD");
		File keystore = newKeystore(request, password);
		if (keystore == null) {
			return failure("eventlog.connections.message.unabletoprocess"); //No I18N
		}
		DerivedXMLHandler serverXml = new DerivedXMLHandler("server.xml"); //No I18N
		String connectorFile = serverXml.getConnectionSettings("scheme", "https", "keystoreFile"); //No I18N
		if (connectorFile != null && new File(connectorFile).getName().equals(EventlogpersUtil.keystoredefaultfile)) {
			serverXml.updateConnectionSettings("scheme", "https", "keystorePass", "${" + EventlogpersUtil.keystorepasswordkey + "}"); //No I18N
			serverXml.writeDocTofile();
			EventlogpersUtil.updateKeystorePwd(password, true);
		}
		String commonName = request.getString("COMMON_NAME").trim();
		File csrFile = new File(keystore.getParentFile(), commonName.replaceAll("[^A-Za-z0-9.\\-_]", "_") + ".csr"); //No I18N
		if (run(keytool("-certreq", "-alias", ALIAS, "-keystore", keystore.getAbsolutePath(), "-storepass", password, "-file", csrFile.getAbsolutePath())) != 0 || !csrFile.isFile()) { //No I18N
			return failure("eventlog.connections.message.unabletoprocess"); //No I18N
		}
		JSONObject result = new JSONObject();
		result.put("sSTATUS", message("eventlog.connections.message.csrcreated")); //No I18N
		result.put("CSR_FILE", csrFile.getAbsolutePath());
		return result;
	}

	public static JSONObject applySelfSignedCertificate(JSONObject request) throws Exception {
		if (!isValid(request)) {
			return failure("eventlog.connections.message.invalidcsrdetails"); //No I18N
		}
		String password = request.getString("PASSWORD");
		if (newKeystore(request, password) == null) {
			return failure("eventlog.connections.error.message.unabletoprocess"); //No I18N
		}
		DerivedXMLHandler serverXml = new DerivedXMLHandler("server.xml"); //No I18N
		if (serverXml.getConnectionSettings("scheme", "https", "keystoreFile") == null) { //No I18N
			return failure("eventlog.connections.message.enablessl"); //No I18N
		}
		serverXml.updateConnectionSettings("scheme", "https", "keystoreFile", "./conf/" + EventlogpersUtil.keystoredefaultfile); //No I18N
		serverXml.updateConnectionSettings("scheme", "https", "keystorePass", "${" + EventlogpersUtil.keystorepasswordkey + "}"); //No I18N
		serverXml.writeDocTofile();
		EventlogpersUtil.updateKeystorePwd(password, true);
		return new JSONObject().put("sSTATUS", message("eventlog.connections.message.selfsignedapplied")); //No I18N
	}

	private static boolean isValid(JSONObject request) {
		return !request.optString("COMMON_NAME", "").trim().isEmpty() && request.optString("PASSWORD", "").length() >= 6; //No I18N
	}

	private static JSONObject failure(String key) {
		return new JSONObject().put("eSTATUS", message(key)); //No I18N
	}

	/**
	 * A new keystore in place of conf/server.keystore (the old one is kept as .bak) holding a key
	 * pair with a self-signed certificate for the request's name; null when keytool fails.
	 */
	private static File newKeystore(JSONObject request, String password) throws Exception {
		File conf = new File(System.getProperty("server.home", "."), "conf"); //No I18N
		if (!conf.isDirectory() && !conf.mkdirs()) {
			return null;
		}
		File keystore = new File(conf, EventlogpersUtil.keystoredefaultfile);
		File created = new File(conf, EventlogpersUtil.keystoredefaultfile + ".new"); //No I18N
		if (created.exists() && !created.delete()) {
			return null;
		}
		List<String> command = keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", String.valueOf(request.optInt("KEY_SIZE", 2048)), //No I18N
				"-validity", String.valueOf(request.optInt("VALIDITY", 365)), "-dname", distinguishedName(request), "-keystore", created.getAbsolutePath(), //No I18N
				"-storetype", "PKCS12", "-storepass", password); //No I18N
		if (run(command) != 0 || !created.isFile()) {
			return null;
		}
		if (keystore.exists()) {
			File backup = new File(conf, EventlogpersUtil.keystoredefaultfile + ".bak"); //No I18N
			if (backup.exists()) {
				backup.delete();
			}
			if (!keystore.renameTo(backup)) {
				return null;
			}
		}
		return created.renameTo(keystore) ? keystore : null;
	}

	private static String distinguishedName(JSONObject request) {
		StringBuilder name = new StringBuilder("CN=").append(escape(request.optString("COMMON_NAME", "").trim())); //No I18N
		append(name, "OU", request.optString("ORGANIZATION_UNIT", null)); //No I18N
		append(name, "O", request.optString("ORGANIZATION", null)); //No I18N
		append(name, "L", request.optString("CITY", null)); //No I18N
		append(name, "ST", request.optString("STATE", null)); //No I18N
		append(name, "C", request.optString("COUNTRY", null)); //No I18N
		return name.toString();
	}

	private static void append(StringBuilder name, String key, String value) {
		if (value != null && !value.trim().isEmpty()) {
			name.append(", ").append(key).append('=').append(escape(value.trim()));
		}
	}

	/** Escapes the characters with a meaning in a distinguished name. */
	private static String escape(String value) {
		return value.replaceAll("([,+\"\\\\<>;=])", "\\\\$1"); //No I18N
	}

	private static List<String> keytool(String... arguments) {
		List<String> command = new ArrayList<String>();
		String executable = System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? "keytool.exe" : "keytool"; //No I18N
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + executable); //No I18N
		command.add("-noprompt"); //No I18N
		command.addAll(Arrays.asList(arguments));
		return command;
	}

	private static int run(List<String> command) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		StringBuilder output = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line).append('\n');
			}
		}
		int exit = process.waitFor();
		if (exit != 0) {
			LOGGER.log(Level.WARNING, "keytool {0} ended with {1} : {2}", new Object[] { command.get(2), exit, output }); //No I18N
		}
		return exit;
	}

	private static String message(String key) {
		return ProductBundle.getInstance().getString(key);
	}
}
