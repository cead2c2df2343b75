package com.calvodex.ela.server.common.metrack;

/**
 * Product modules whose usage is recorded.
 */
public enum Modules {
	COMPLIANCE
}
