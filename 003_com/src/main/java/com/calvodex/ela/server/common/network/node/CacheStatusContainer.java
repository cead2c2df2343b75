package com.calvodex.ela.server.common.network.node;

/**
 * Status values stored in the STATUS column of the node cache (ELANetworkNodeInfo).
 */
public class CacheStatusContainer {

	public enum NodeStatus {
		UNKNOWN(0),
		REACHABLE(1),
		UNREACHABLE(2);

		private final int status;

		NodeStatus(int status) {
			this.status = status;
		}

		/**
		 * The status stored as the given value; UNKNOWN for null or any other value.
		 */
		public static NodeStatus getStatus(Integer value) {
			if (value != null) {
				for (NodeStatus nodeStatus : values()) {
					if (nodeStatus.status == value) {
						return nodeStatus;
					}
				}
			}
			return UNKNOWN;
		}
	}
}
