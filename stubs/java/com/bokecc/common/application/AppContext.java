// Stand-in for the CC live SDK (not served).
package com.bokecc.common.application;

public class AppContext {
}
