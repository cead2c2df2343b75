package com.calvodex.ela.server.common.client.datasource;

import java.util.Objects;

/**
 * A field of a client table or index: its key, the type (table or index) it belongs to, and its
 * id when it is a stored field. Two FieldInfos are equal when key and type are.
 */
public class FieldInfo<T> {

	protected T fieldKey = null;
	protected String fieldType = null;
	protected Long fieldID = null;

	public T getFieldKey() {
		return fieldKey;
	}

	public FieldInfo<T> setFieldKey(T fieldKey) {
		this.fieldKey = fieldKey;
		return this;
	}

	public FieldInfo<T> setFieldType(String fieldType) {
		this.fieldType = fieldType;
		return this;
	}

	public Long getFieldID() {
		return fieldID;
	}

	public void setFieldID(Long fieldID) {
		this.fieldID = fieldID;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		FieldInfo<?> other = (FieldInfo<?>) obj;
		return Objects.equals(fieldKey, other.fieldKey) && Objects.equals(fieldType, other.fieldType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fieldKey, fieldType);
	}

	@Override
	public String toString() {
		return String.valueOf(fieldKey);
	}
}
