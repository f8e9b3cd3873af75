/*
 * Logs one permission result, named by a: a true b gives the granted message, and otherwise c
 * picks the plain denial message or the denial-with-never-ask-again message.
 */
package syritra.qukeduo.app.unit.player.playback

import app.util.LogUtil
import i.y.a.a_2
import j.b.a0.f_2

/**
 * 动态申请权限的结果回调
 */
object PermissionResultConsumer : f_2<a_2> {
    override fun accept(permission: a_2) {
        when (permission.b) {
            true -> LogUtil.instance.info("${permission.a}同意")
            false -> when (permission.c) {
                true -> LogUtil.instance.info("${permission.a}拒绝了")
                false -> LogUtil.instance.info("${permission.a}拒绝了，并且勾选了永远不再询问")
            }
        }
    }
}
