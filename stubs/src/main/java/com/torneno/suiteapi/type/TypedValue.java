// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.type;

/** A value with its type id (for example 94 dictionary, 13 document id, 113 list of document ids). */
public class TypedValue {
	private final Long instanceType;
	private final Object value;

	public TypedValue(Long instanceType, Object value) {
		this.instanceType = instanceType;
		this.value = value;
	}

	public Long getInstanceType() {
		return instanceType;
	}

	public Object getValue() {
		return value;
	}
}
