/*
 * Pairs a body with its source URL; T is only read, hence covariant.
 */
package com.syritra.qukeduo.network.result

class DownloadResult<out T>(val body: T, val url: String)
