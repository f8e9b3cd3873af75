/*
 * Callback contract delivering network choices as a nullable CNetWorkEntity, or an error.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

import com.syritra.qukeduo.live.broadcast.live.entity.CNetWorkEntity

interface IOnGetNetworkChoicesCallback {
    fun onGetChoicesSuccess(network: CNetWorkEntity?)
    fun onGetChoicesError(error: String?)
}
