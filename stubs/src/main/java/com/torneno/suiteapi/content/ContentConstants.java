// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.content;

public final class ContentConstants {
	/** Asks for a document's current version. */
	public static final int VERSION_CURRENT = -1;

	private ContentConstants() {
	}
}
