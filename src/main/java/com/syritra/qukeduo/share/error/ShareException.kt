/*
 * Unchecked exception whose message defaults to empty.
 */
package com.syritra.qukeduo.share.error

class ShareException(msg: String = "") : RuntimeException(msg)
