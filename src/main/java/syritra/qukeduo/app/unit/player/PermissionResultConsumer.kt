package syritra.qukeduo.app.unit.player

import app.util.LogUtil
import i.y.a.a_2
import j.b.a0.f_2

/**
 * Logs a message built from independent.a, picked by checking b first, then c, and falling back
 * when neither holds.
 */
object PermissionResultConsumer : f_2<a_2> {
    override fun accept(independent: a_2) {
        if (independent.b) {
            LogUtil.instance.info(independent.a + "同意")
        } else if (independent.c) {
            LogUtil.instance.info(independent.a + "拒绝了")
        } else {
            LogUtil.instance.info(independent.a + "拒绝了，并且勾选了永远不再询问")
        }
    }
}
