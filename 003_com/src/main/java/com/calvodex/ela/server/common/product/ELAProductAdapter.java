/*
 * Translates text for the DELEGATION module through RoleInfoUtil and returns the key unchanged for
 * any other module; a null module throws NullPointerException.
 */
package com.calvodex.ela.server.common.product;

import com.calvodex.ads.fw.onpremise.product.OnpremProductImpl;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;

import java.util.Locale;

public class ELAProductAdapter extends OnpremProductImpl
{
	public String getTranslatedText(String module, String key,Locale locale) throws Exception
	{
		if(module.equals("DELEGATION"))
		{
			return RoleInfoUtil.getTranslatedText(key, locale);
		}
		return key;
	}
}
