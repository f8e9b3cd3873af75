/*
 * Holds a version string in a static field that is not final, so any caller can reassign it.
 */
package com.zalrerex.common.consts;

public class Consts {
    public static String VERSION = "1.0.2";
}
