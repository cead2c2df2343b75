package com.calvodex.ela.server.common.ember.transformer.config;

public class TransformerUtil {
	
}
