package com.calvodex.ela.server.common.license;

/**
 * Products this one integrates with, by the name they are registered under.
 */
public enum ProductsAndComponents {
	LOG360("Log360"); //No I18N

	private final String productName;

	ProductsAndComponents(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}
}
