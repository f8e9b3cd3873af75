// Stand-in for the CC live SDK (not served).
package com.bokecc.common.logger;

public class Logger {
}
