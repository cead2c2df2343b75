package com.calvodex.ela.server.common.delegation;

/**
 * The roles a technician can hold.
 */
public class DelegationRoleContainer {

	public enum UserRole {
		ADMIN(1, "Administrator"), //No I18N
		OPERATOR(2, "Operator"), //No I18N
		GUEST(3, "Guest"); //No I18N

		private final int roleID;
		private final String roleString;

		UserRole(int roleID, String roleString) {
			this.roleID = roleID;
			this.roleString = roleString;
		}

		public int getRoleID() {
			return roleID;
		}

		public String getRoleString() {
			return roleString;
		}

		/**
		 * Matches the role name ignoring case; any other name is a guest, as at login.
		 */
		public static UserRole getRole(String roleString) {
			for (UserRole role : values()) {
				if (role.roleString.equalsIgnoreCase(roleString)) {
					return role;
				}
			}
			return GUEST;
		}
	}
}
