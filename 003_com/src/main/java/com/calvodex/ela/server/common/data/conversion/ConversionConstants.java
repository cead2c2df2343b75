package com.calvodex.ela.server.common.data.conversion;

/**
 * Keys of the extra-arguments map handed to the transform methods.
 */
public class ConversionConstants {

	/**
	 * Under this key the caller puts the Column[] that a transform method reads by position.
	 */
	public static final String DEFAULT_ARGS = "defaultargs"; //No I18N
}
