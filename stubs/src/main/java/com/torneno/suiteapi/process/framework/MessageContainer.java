// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.process.framework;

import java.util.ArrayList;
import java.util.List;

/** Collects the errors that validate reports, each as "field: key". */
public class MessageContainer {
	private final List<String> errors = new ArrayList<>();

	public void addError(String field, String key) {
		errors.add(field + ": " + key);
	}

	public List<String> getErrors() {
		return errors;
	}
}
