// Stand-in for the maker's shared framework: where the product keeps a user's export password.
package com.calvodex.ads.fw.common.export.adapter;

public interface ExportPasswordAdapter {

	String getPassword(long userId) throws Exception;

	void createOrUpdatePassword(long userId, String hashedPassword) throws Exception;

	void deletePassword(long userId) throws Exception;
}
