/*
 * RxPermissions consumer that only logs the outcome, prefixed by the permission name. The three
 * outcomes are granted, denied while a rationale may still be shown, or denied with no rationale
 * allowed.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.log.core.Logger
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

internal object PermissionResultConsumer : Consumer<Permission> {
    override fun accept(t: Permission) {
        logResult(t)
    }

    private fun logResult(t: Permission) {
        when {
            t.granted -> Logger.info(t.name + "同意")
            t.shouldShowRequestPermissionRationale -> Logger.info(t.name + "拒绝了")
            else -> Logger.info(t.name + "拒绝了，并且勾选了永远不再询问")
        }
    }
}
