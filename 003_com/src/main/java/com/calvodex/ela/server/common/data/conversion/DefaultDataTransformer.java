package com.calvodex.ela.server.common.data.conversion;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;

/**
 * A log value transformer by its id (ElaTransformConfigurations: TRANSFORM_ID, CLASS). The
 * configured class's transform(Object value, Map data, Map additionalArgs) does the work; with
 * no class configured, or when it fails to load, the value is kept as it is.
 */
public class DefaultDataTransformer {

	private static final Logger LOGGER = Logger.getLogger(DefaultDataTransformer.class.getName());
	private static final String CONFIGURATIONS = "ElaTransformConfigurations"; //No I18N
	private static final Map<Long, DefaultDataTransformer> TRANSFORMERS = new ConcurrentHashMap<>();

	private final Object transformer;
	private final Method transformMethod;

	private DefaultDataTransformer(Object transformer, Method transformMethod) {
		this.transformer = transformer;
		this.transformMethod = transformMethod;
	}

	public static DefaultDataTransformer getTransformer(Long transformerID) {
		if (transformerID == null) {
			return new DefaultDataTransformer(null, null);
		}
		return TRANSFORMERS.computeIfAbsent(transformerID, DefaultDataTransformer::load);
	}

	private static DefaultDataTransformer load(Long transformerID) {
		try {
			Row row = DataAccess.get(CONFIGURATIONS, new Criteria(Column.getColumn(CONFIGURATIONS, "TRANSFORM_ID"), transformerID, QueryConstants.EQUAL)).getFirstRow(CONFIGURATIONS);
			if (row != null && row.get("CLASS") != null) {
				Class<?> transformerClass = Class.forName((String) row.get("CLASS"));
				return new DefaultDataTransformer(transformerClass.getDeclaredConstructor().newInstance(), transformerClass.getMethod("transform", Object.class, Map.class, Map.class));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to load transformer " + transformerID, e); //No I18N
		}
		return new DefaultDataTransformer(null, null);
	}

	public Object transform(Object value, Map<String, Object> data, Map<Object, Object> additionalArgs) throws Exception {
		if (transformMethod == null) {
			return value;
		}
		return transformMethod.invoke(transformer, value, data, additionalArgs);
	}
}
