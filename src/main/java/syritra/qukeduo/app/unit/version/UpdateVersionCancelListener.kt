/*
 * On cancel, when refreshing is on, saves a record with never-remind off and today's date, so a
 * recommended update waits until a later day.
 */
package syritra.qukeduo.app.unit.version

import com.allenliu.versionchecklib.callback.OnCancelListener

class UpdateVersionCancelListener(private val updateRespond: UpdateRespond, private val isRefreshSp: Boolean) :
        OnCancelListener {
    override fun onCancel() {
        // 如果是取消重新下载的话，就刷新一下spUpdate
        if (isRefreshSp) {
            UpdateManager.refreshUpdateDialog(updateRespond, false)
        }
    }

}
