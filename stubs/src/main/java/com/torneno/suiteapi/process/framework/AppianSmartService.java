// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.process.exceptions.SmartServiceException;

/** Base of a smart service: the host calls validate, then run. */
public abstract class AppianSmartService {

	public abstract void run() throws SmartServiceException;

	public abstract void validate(MessageContainer messages);
}
