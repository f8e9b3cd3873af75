/*
 * Saves and reads per-version prompt records in CacheManager and starts the download dialog flow.
 * Records are keyed by the latest version code, so a new version starts with no record.
 */
package syritra.qukeduo.app.unit.version

import android.content.Context
import app.cache.CacheManager
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import java.util.Date

object UpdateManager {
  const val SP_VERSION_CODE = "latestVersionCode_"
  /**
   * 刷新弹框状态
   * @param isNeverRemind 是否不再提醒
   */
  internal fun refreshUpdateDialog(respond: UpdateRespond, isNeverRemind: Boolean) {
    // Stamps the current time for SpUpdate's day check; version code 12 is saved under
    // latestVersionCode_12.
    CacheManager.instance.put("$SP_VERSION_CODE${respond.latestVersionCode}",
        SpUpdate(respond, isNeverRemind, Date())
    )
  }

  /**
   * 是否显示更新弹框
   */
  fun isShowUpdateDialog(updateRespond: UpdateRespond): Boolean {
    val spUpdate = CacheManager.instance.get("$SP_VERSION_CODE${updateRespond.latestVersionCode}", SpUpdate::class.java)
    // Swaps in the fresh response so the force and recommend flags are current, while the cached
    // never-remind choice and time are kept; with no record the dialog is shown.
    spUpdate?.updateRespond = updateRespond
    return spUpdate?.isShowUpdate() ?: true
  }

  /**
   * 更新版本
   */
  fun updateVersion(ctx: Context, updateRespond: UpdateRespond, isRefreshSp: Boolean = true) {
    AllenVersionChecker
        .getInstance()
        .downloadOnly(UIData.create().setDownloadUrl(updateRespond.downloadUrl))
        .setForceRedownload(true)
        .setOnCancelListener(UpdateVersionCancelListener(updateRespond, isRefreshSp))
        .setCustomVersionDialogListener(UpdateVersionDialogListener(updateRespond))
        .executeMission(ctx)
  }
}
