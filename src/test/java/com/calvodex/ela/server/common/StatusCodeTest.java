package com.calvodex.ela.server.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import org.junit.Test;

/** A status matches the codes it is checked against by its code, whatever text it was thrown with. */
public class StatusCodeTest {

	@Test
	public void statusMatchesByCode() {
		BaseStatusCode thrown = BaseStatusCode.getBaseStatusCode(11003, "ela.archive.location.notexist");
		assertTrue(CommonUtil.checkBaseStatusCodesInPossibleStatusCodes(thrown, 11001, 11003));
		assertFalse(CommonUtil.checkBaseStatusCodesInPossibleStatusCodes(thrown, 11001, 11002));
	}
}
