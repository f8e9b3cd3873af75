/*
 * Runs the update prompt and download through AllenVersionChecker with a custom UpdateDialog.
 * Cancelling or choosing never-remind saves an SpUpdate through CacheManager, keyed by latest
 * version code. shouldShowUpdate reads that record back, puts in the fresh server response and
 * lets SpUpdate decide.
 */
package com.syritra.qukeduo.update.manager

import android.app.Dialog
import android.content.Context
import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.ui.UIActivity
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.update.data.UpdateRespond
import com.syritra.qukeduo.update.dialog.UpdateDialog
import java.util.Date

object UpdateManager {


    private fun saveUpdate(respond: UpdateRespond, isNeverRemind: Boolean) {
        // Keying by version code means a newer version finds no record; Date() starts the
        // once-per-day count.
        CacheManager.putObject("latestVersionCode_${respond.latestVersionCode}", SpUpdate(respond, isNeverRemind, Date()))
    }

    fun shouldShowUpdate(updateRespond: UpdateRespond): Boolean {
        // With no saved record for this version code, the result is true.
        return CacheManager.getObject("latestVersionCode_${updateRespond.latestVersionCode}", SpUpdate::class.java)?.apply {
            // Fresh server flags replace the cached ones, while isNeverRemind and lastTime stay as
            // saved.
            this.updateRespond = updateRespond
            //每天以及强制提示
        }?.isShowUpdate() ?: true
    }

    /**
     * With saveOnDismiss false, cancelling writes no record, so the next check still shows the
     * prompt.
     */
    fun download(ctx: Context, updateRespond: UpdateRespond, saveOnDismiss: Boolean = true) {
        AllenVersionChecker
                .getInstance()
                .downloadOnly(UIData.create().setDownloadUrl(updateRespond.downloadUrl))
                .setForceRedownload(true)
                .setOnCancelListener(CancelListener(updateRespond, saveOnDismiss))
                .setCustomVersionDialogListener(DialogListener(updateRespond))
                .executeMission(ctx)
    }

    fun cancelDownload() {
        AllenVersionChecker.getInstance().cancelAllMission()
    }

    private class CancelListener(private val respond: UpdateRespond,
                                 private val saveOnDismiss: Boolean) : OnCancelListener {

        override fun onCancel() {
            if (saveOnDismiss) {
                // Saves with isNeverRemind false, so only lastTime holds the prompt back until the
                // next day.
                saveUpdate(respond, false)
            }
        }
    }

    private class DialogListener(private val respond: UpdateRespond) : CustomVersionDialogListener {

        override fun getCustomVersionDialog(context: Context, versionBundle: UIData): Dialog {
            return createDialog(context, versionBundle)
        }

        fun createDialog(context: Context, versionBundle: UIData): UpdateDialog {
            return UpdateDialog(context).apply {
                bind(respond)
                // Muting stops recommended prompts for this version code, but forced ones still
                // show.
                onNeverRemind = {
                    saveUpdate(respond, true)
                    dismiss()
                    val activity = context as? UIActivity
                    if (activity != null) {
                        // Only when the dialog is hosted in the library's UIActivity are its
                        // missions cancelled and that activity closed as well.
                        AllenVersionChecker.getInstance().cancelAllMission()
                        activity.finish()
                    }
                }
            }
        }
    }
}
