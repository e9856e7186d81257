// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.process.exceptions;

public class SmartServiceException extends Exception {
	private static final long serialVersionUID = 1L;
}
