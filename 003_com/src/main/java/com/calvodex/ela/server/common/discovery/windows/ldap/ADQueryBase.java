package com.calvodex.ela.server.common.discovery.windows.ldap;

/**
 * The LDAP filters of the Active Directory objects a domain discovery reads.
 */
public class ADQueryBase {

	private static final String COMPUTER = "(objectCategory=computer)"; //No I18N
	private static final String SERVER_OS = "(operatingSystem=*Server*)"; //No I18N
	private static final String OU = "(objectCategory=organizationalUnit)"; //No I18N
	private static final String CONTAINER = "(objectCategory=container)"; //No I18N

	public static String getWindowsServers() {
		return "(&" + COMPUTER + SERVER_OS + ")"; //No I18N
	}

	public static String getWorkstations() {
		return "(&" + COMPUTER + "(!" + SERVER_OS + "))"; //No I18N
	}

	public static String getAllComputers() {
		return COMPUTER;
	}

	public static String getAllOUs() {
		return OU;
	}

	public static String getAllContainers() {
		return CONTAINER;
	}

	public static String getAllOUsAndContainers() {
		return "(|" + OU + CONTAINER + ")"; //No I18N
	}

	public static String getAllUsers() {
		return "(&(objectCategory=person)(objectClass=user))"; //No I18N
	}

	public static String getAllGroups() {
		return "(objectCategory=group)"; //No I18N
	}
}
