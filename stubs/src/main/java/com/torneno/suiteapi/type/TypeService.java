// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.type;

public class TypeService {
}
