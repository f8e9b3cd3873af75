/*
 * Holds the relative endpoint path that PlayerService requests play authorization from.
 */
package com.syritra.qukeduo.safedownload.api

object Api {
    const val GETPLAYAUTH = "/lesson/getPlayAuth"
}
