/*
 * Cached record of one update prompt that decides whether the prompt should be shown again.
 */
package syritra.qukeduo.app.unit.version

import org.joda.time.DateTime
import java.io.Serializable
import java.util.Date

data class SpUpdate(
  var updateRespond: UpdateRespond,
  var isNeverRemind: Boolean,
  var lastTime: Date
) : Serializable {
  fun isShowUpdate(): Boolean {
    return when {
      // A forced update shows every time, whatever the never-remind choice.
      updateRespond.forceUpdate -> true
      updateRespond.recommendUpdate && !isNeverRemind -> {
        // 如果是推荐更新，并且没有点击不再提醒，那么进入时间逻辑，上次时间早于今天才显示
        val now = DateTime.now()
        // Example: last shown 5 March and now 6 March gives 5 < 6 on the day, so it shows; on the
        // same day all three checks fail.
        val sp = DateTime(lastTime)
        (sp.year < now.year || sp.monthOfYear < now.monthOfYear || sp.dayOfMonth < now.dayOfMonth)
      }
      else -> false
    }
  }
}
