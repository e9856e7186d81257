// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
	String value();
}
