// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.module;

public class ModuleConfig {
}
