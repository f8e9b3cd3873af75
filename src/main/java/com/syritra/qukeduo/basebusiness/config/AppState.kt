/*
 * Process-wide mutable flag, reached from Java as static members of AppState; starts false.
 */
@file:JvmName("AppState")

package com.syritra.qukeduo.basebusiness.config

var flag: Boolean = false
