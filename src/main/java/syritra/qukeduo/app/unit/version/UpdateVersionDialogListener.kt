/*
 * Supplies the custom update dialog for the download mission, bound to the given response.
 */
package syritra.qukeduo.app.unit.version

import android.content.Context
import app.update.dialog.UpdateDialog
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.ui.UIActivity

class UpdateVersionDialogListener(private val updateRespond: UpdateRespond) : CustomVersionDialogListener {
    override fun getCustomVersionDialog(context: Context, data: UIData?): UpdateDialog {
        return UpdateDialog(context).apply {

            bindUpdate(updateRespond)

            // Confirming saves never-remind as true, so a recommended but not forced update for
            // this version code stops prompting. The dialog then closes; when it is hosted in
            // UIActivity, every mission is cancelled and that activity finished.
            setOnConfirm {
                //设置不再提醒
                UpdateManager.refreshUpdateDialog(updateRespond, true)


                // 点击下载后将整个Activity杀死
                dismiss()
                (context as? UIActivity)?.let {
                    AllenVersionChecker.getInstance().cancelAllMission()
                    it.finish()
                }
            }
        }
    }

}
