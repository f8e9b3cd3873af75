/*
 * Declares an unchecked exception that hands its optional message to RuntimeException.
 */
package com.syritra.qukeduo.live.broadcast.live.extension

class InitLiveSDKException(msg: String = "") : RuntimeException(msg)
